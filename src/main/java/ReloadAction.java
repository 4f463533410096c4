final class ReloadAction implements Action {
   private GameScreen state;

   ReloadAction(GameScreen state) {
      this.state = state;
   }

   public final void run() {
      // Starts the open panel's work through the state given at construction.
      this.state.startPanelWork();
   }
}
