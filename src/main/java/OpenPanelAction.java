final class OpenPanelAction implements Action {
   OpenPanelAction(GameScreen state) {
   }

   public final void run() {
      // Delegates to the shared GameScreen; no state is held.
      GameScreen.getInstance().openPanel();
   }
}
