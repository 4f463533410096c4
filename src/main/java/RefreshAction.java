final class RefreshAction implements Action {
   private GameState state;

   RefreshAction(GameState state) {
      this.state = state;
   }

   /**
    * Reloads through the state given at construction.
    */
   public final void run() {
      this.state.reloadGame();
   }
}
