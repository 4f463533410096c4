final class PersistAction implements Action {
   private GameScreen state;

   PersistAction(GameScreen state) {
      this.state = state;
   }

   public final void run() {
      // Persists through the GameScreen given at construction.
      this.state.persist();
   }
}
