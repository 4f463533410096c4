final class SaveAction implements Action {
   private GameState state;

   SaveAction(GameState state) {
      this.state = state;
   }

   public final void run() {
      // Persists through the GameState given at construction.
      this.state.persist();
   }
}
