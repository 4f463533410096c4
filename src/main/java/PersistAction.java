final class PersistAction implements Action {
   private GameScreen state;

   PersistAction(GameScreen state) {
      this.state = state;
   }

   public final void run() {
      // Persists through the GameState given at construction.
      this.state.persist();
   }
}
