/*
 * Shows a two-entry menu whose items carry the numeric codes 110221 and 11050 rather than actions.
 */
import java.util.Vector;

final class GoldPackMenuAction implements Action {
   GoldPackMenuAction(GameScreen state) {
   }

   public final void run() {
      Vector items = new Vector();
      items.addElement(new MenuItem("Sắp xếp", 110221));
      items.addElement(new MenuItem("Cất xu", 11050));
      GameCanvas.menu.showMenu(items);
   }
}
