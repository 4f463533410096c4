/**
 * Closes the menu, then redraws the screen held by the wrapped EquipAction.
 */
final class ConfirmCloseAction implements Action {
   private EquipAction action;

   ConfirmCloseAction(EquipAction action) {
      this.action = action;
   }

   public final void run() {
      GameCanvas.closeMenu();
      this.action.state.refreshScreen();
   }
}
