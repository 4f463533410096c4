final class EmptyAction implements Action {
   EmptyAction(GameState state) {
   }

   public final void run() {
      // Only closes the menu; no state is held.
      Game.closeMenu();
   }
}
