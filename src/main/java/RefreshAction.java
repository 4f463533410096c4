final class RefreshAction implements Action {
   private GameScreen state;

   RefreshAction(GameScreen state) {
      this.state = state;
   }

   /**
    * Starts the open panel's work through the state given at construction.
    */
   public final void run() {
      this.state.startPanelWork();
   }
}
