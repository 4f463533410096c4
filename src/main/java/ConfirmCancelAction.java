/**
 * Closes the menu, then redraws the wrapped ConfirmAction's screen without touching its detail
 * fields.
 */
final class ConfirmCancelAction implements Action {
   private ConfirmAction action;

   ConfirmCancelAction(ConfirmAction action) {
      this.action = action;
   }

   public final void run() {
      GameCanvas.closeMenu();
      this.action.state.refreshScreen();
   }
}
