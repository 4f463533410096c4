/**
 * Moves the player's inventory item at GameScreen.selectedIndex into the first free bag slot, then
 * clears the detail view and redraws. A full bag or a wrong item type opens a dialog whose close
 * action is chosen per case.
 */
final class ConfirmAction implements Action {
   final GameScreen state;

   ConfirmAction(GameScreen state) {
      this.state = state;
   }

   public final void run() {
      // Only type 26 items can go into the bag; any other type gets a refusal dialog.
      if (Char.getPlayer().inventory[GameScreen.selectedIndex].template.type == 26) {
         // The first null slot wins, so a bag of [A, null, null] takes the item at index 1.
         for(int i = 0; i < GameScreen.bagSlots.length; i++) {
            if (GameScreen.bagSlots[i] == null) {
               GameScreen.bagSlots[i] = Char.getPlayer().inventory[GameScreen.selectedIndex];
               Char.getPlayer().inventory[GameScreen.selectedIndex] = null;
               this.state.detailSlot = null;
               this.state.detailItem = null;
               this.state.refreshScreen();
               return;
            }
         }

         // Reached only when every bag slot is occupied. Closing runs ConfirmAcceptAction, which
         // also clears the detail fields.
         GameCanvas.dialog.show(GameTextStrings.stoneQuantityFullMessage, null, new MenuItem("Đóng", new ConfirmAcceptAction(this)), null);
         GameCanvas.currentDialog = GameCanvas.dialog;
      } else {
         // This close action only closes and redraws, so the detail view stays as it was.
         GameCanvas.dialog.show(GameTextStrings.stoneTrainOnlyMessage, null, new MenuItem("Đóng", new ConfirmCancelAction(this)), null);
         GameCanvas.currentDialog = GameCanvas.dialog;
      }
   }
}
