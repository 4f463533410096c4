final class SaveAction implements Action {
   private GameScreen state;

   SaveAction(GameScreen state) {
      this.state = state;
   }

   public final void run() {
      // Persists through the GameScreen given at construction.
      this.state.persist();
   }
}
