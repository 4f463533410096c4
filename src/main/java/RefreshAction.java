final class RefreshAction implements Action {
   private GameScreen state;

   RefreshAction(GameScreen state) {
      this.state = state;
   }

   /**
    * Reloads through the state given at construction.
    */
   public final void run() {
      this.state.reloadGame();
   }
}
