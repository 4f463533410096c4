final class ConfirmAcceptAction implements Action {
   private ConfirmAction action;

   ConfirmAcceptAction(ConfirmAction action) {
      this.action = action;
   }

   public final void run() {
      GameCanvas.closeMenu();
      // screen and state are one object; both detail fields are cleared before the redraw.
      GameScreen screen = this.action.state;
      this.action.state.detailSlot = null;
      screen.detailItem = null;
      this.action.state.refreshScreen();
   }
}
