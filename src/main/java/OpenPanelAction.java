final class OpenPanelAction implements Action {
   OpenPanelAction(GameState state) {
   }

   public final void run() {
      // Delegates to the shared PanelManager; no state is held.
      PanelManager.instance().openPanel();
   }
}
