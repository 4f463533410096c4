final class ReloadAction implements Action {
   private GameState state;

   ReloadAction(GameState state) {
      this.state = state;
   }

   public final void run() {
      // Reloads through the state given at construction.
      this.state.reloadGame();
   }
}
