final class CloseAction implements Action {
   CloseAction(NetworkManager manager) {
   }

   public final void run() {
      // Only closes the menu; the manager is not stored.
      GameCanvas.closeMenu();
   }
}
