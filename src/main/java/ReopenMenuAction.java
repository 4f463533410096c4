/**
 * Starts panel work on the GameScreen held by the wrapped MenuAction.
 */
final class ReopenMenuAction implements Action {
   private MenuAction menu;

   ReopenMenuAction(MenuAction menu) {
      this.menu = menu;
   }

   public final void run() {
      this.menu.state.startPanelWork();
   }
}
