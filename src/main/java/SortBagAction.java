final class SortBagAction implements Action {
   private GameState state;

   SortBagAction(GameState state) {
      this.state = state;
   }

   public final void run() {
      // Sorting is static on GameState; the stored state is not consulted.
      GameState.sortBag();
   }
}
