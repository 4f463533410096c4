/*
 * Builds the menu for a bag item. The first entry returns the item through AcceptItemAction. A
 * second entry, which starts panel work, appears only if some bag slot is occupied.
 */
import java.util.Vector;

final class MenuAction implements Action {
   final GameScreen state;
   private final ItemSlot slot;

   MenuAction(GameScreen state, ItemSlot slot) {
      this.state = state;
      this.slot = slot;
   }

   public final void run() {
      Vector items = new Vector();
      items.addElement(new MenuItem("Bỏ ra", new AcceptItemAction(this, this.slot)));

      // The break keeps the second entry to a single copy however many slots are filled.
      for(int i = 0; i < GameScreen.bagSlots.length; i++) {
         if (GameScreen.bagSlots[i] != null) {
            items.addElement(new MenuItem("Bắt đầu", new ReopenMenuAction(this)));
            break;
         }
      }

      GameCanvas.menu.showMenu(items);
   }
}
