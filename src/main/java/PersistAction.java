final class PersistAction implements Action {
   private GameState state;

   PersistAction(GameState state) {
      this.state = state;
   }

   public final void run() {
      // Persists through the GameState given at construction.
      this.state.persist();
   }
}
