final class CloseAction implements Action {
   CloseAction(ShopScreen screen) {
   }

   public final void run() {
      // Only closes the menu; the shop screen is not stored.
      Game.closeMenu();
   }
}
