final class ConfirmCloseAction implements Action {
   private EquipAction action;

   ConfirmCloseAction(EquipAction action) {
      this.action = action;
   }

   public final void run() {
      Game.closeMenu();
      this.action.state.refreshScreen();
   }
}
