final class ConfirmAction implements Action {
   final GameState state;

   ConfirmAction(GameState state) {
      this.state = state;
   }

   public final void run() {
      // Only category 26 items can go into the bag; any other category gets a refusal dialog.
      if (Player.current().slots[GameState.selectedIndex].template.category == 26) {
         // Moves the item into the first free bag slot, clears the detail view and stops.
         for(int i = 0; i < GameState.bagSlots.length; i++) {
            if (GameState.bagSlots[i] == null) {
               GameState.bagSlots[i] = Player.current().slots[GameState.selectedIndex];
               Player.current().slots[GameState.selectedIndex] = null;
               GameScreen screen = this.state;
               this.state.detailSlot = null;
               screen.detailItem = null;
               this.state.refreshScreen();
               return;
            }
         }

         // Reached only when no bag slot is free; nothing has moved.
         Game.dialog.show(GameTextStrings.stoneQuantityFullMessage, null, new MenuItem("Đóng", new ConfirmAcceptAction(this)), null);
         Game.currentDialog = Game.dialog;
      } else {
         Game.dialog.show(GameTextStrings.stoneTrainOnlyMessage, null, new MenuItem("Đóng", new ConfirmCancelAction(this)), null);
         Game.currentDialog = Game.dialog;
      }
   }
}
