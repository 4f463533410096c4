final class ConfirmAcceptAction implements Action {
   private ConfirmAction action;

   ConfirmAcceptAction(ConfirmAction action) {
      this.action = action;
   }

   public final void run() {
      GameCanvas.closeMenu();
      // Both detail fields are cleared before the redraw.
      this.action.state.detailSlot = null;
      this.action.state.detailItem = null;
      this.action.state.refreshScreen();
   }
}
