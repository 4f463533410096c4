final class SortBagAction implements Action {
   private GameScreen state;

   SortBagAction(GameScreen state) {
      this.state = state;
   }

   public final void run() {
      // Sorting is static on GameScreen; the stored state is not consulted.
      GameScreen.sortBag();
   }
}
