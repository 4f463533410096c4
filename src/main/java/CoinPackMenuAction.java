/*
 * Shows a two-entry menu whose items carry the numeric codes 11048 and 11049 rather than actions.
 */
import java.util.Vector;

final class CoinPackMenuAction implements Action {
   CoinPackMenuAction(GameScreen state) {
   }

   public final void run() {
      Vector items = new Vector();
      items.addElement(new MenuItem("Sắp xếp", 11048));
      items.addElement(new MenuItem("Rút xu", 11049));
      GameCanvas.menu.showMenu(items);
   }
}
