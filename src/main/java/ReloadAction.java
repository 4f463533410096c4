final class ReloadAction implements Action {
   private GameScreen state;

   ReloadAction(GameScreen state) {
      this.state = state;
   }

   public final void run() {
      // Reloads through the state given at construction.
      this.state.reloadGame();
   }
}
