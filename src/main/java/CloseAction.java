final class CloseAction implements Action {
   CloseAction(NetworkManager screen) {
   }

   public final void run() {
      // Only closes the menu; the shop screen is not stored.
      GameCanvas.closeMenu();
   }
}
