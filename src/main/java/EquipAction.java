final class EquipAction implements Action {
   final GameScreen state;

   EquipAction(GameScreen state) {
      this.state = state;
   }

   public final void run() {
      // Only basic-tier items with a positive upgrade can be split; others get a dialog.
      if (!Char.getPlayer().inventory[GameScreen.selectedIndex].hasOptions() || Char.getPlayer().inventory[GameScreen.selectedIndex].upgrade <= 0) {
         GameCanvas.dialog.show(GameTextStrings.canSplitMessage, null, new MenuItem("Đóng", new ConfirmCloseAction(this)), null);
         GameCanvas.currentDialog = GameCanvas.dialog;
      } else {
         // If an item is already held, it goes back to the slot at its index and the new pick
         // takes its place.
         if (GameScreen.selectedItem == null) {
            GameScreen.selectedItem = Char.getPlayer().inventory[GameScreen.selectedIndex];
            Char.getPlayer().inventory[GameScreen.selectedIndex] = null;
         } else {
            ItemSlot picked = Char.getPlayer().inventory[GameScreen.selectedIndex];
            Char.getPlayer().inventory[GameScreen.selectedIndex] = null;
            Char.getPlayer().inventory[GameScreen.selectedItem.index] = GameScreen.selectedItem;
            GameScreen.selectedItem = picked;
         }

         if (GameScreen.selectedItem != null) {
            // total sums the first upgrade entries of the bonus table for the type group.
            // Types 10–15 match no group and yield no results. upgrade must not exceed the table
            // length.
            int total = 0;
            if (GameScreen.selectedItem.isTypeEvenSet()) {
               for(int i = 0; i < GameScreen.selectedItem.upgrade; i++) {
                  total += GameScreen.attackBonus[i];
               }
            } else if (GameScreen.selectedItem.isTypeOddSet()) {
               for(int i = 0; i < GameScreen.selectedItem.upgrade; i++) {
                  total += GameScreen.defenseBonus[i];
               }
            } else if (GameScreen.selectedItem.isTypeOne()) {
               for(int i = 0; i < GameScreen.selectedItem.upgrade; i++) {
                  total += GameScreen.magicBonus[i];
               }
            }

            // Half the total is paid out greedily, starting from the last cost. With costs 1, 5,
            // 10 and 23 remaining, this gives 10, 10, 1, 1, 1. Each cost must be positive, and at
            // most 24 pieces fit.
            int remaining = total / 2;
            int resultCount = 0;
            GameScreen.splitResults = new ItemSlot[24];

            for(int costIndex = GameScreen.splitCosts.length - 1; costIndex >= 0; costIndex--) {
               if (remaining >= GameScreen.splitCosts[costIndex]) {
                  GameScreen.splitResults[resultCount] = new ItemSlot();
                  GameScreen.splitResults[resultCount].typeUI = 3;
                  // The cost index doubles as the catalog id; an expireTime of -1 displays as
                  // permanent.
                  GameScreen.splitResults[resultCount].template = ItemTemplates.get((short)costIndex);
                  GameScreen.splitResults[resultCount].isLocked = GameScreen.selectedItem.isLocked;
                  GameScreen.splitResults[resultCount].expireTime = -1L;
                  remaining -= GameScreen.splitCosts[costIndex];
                  // cancels the loop's decrement so the same cost is tried again
                  ++costIndex;
                  ++resultCount;
               }
            }
         }

         this.state.detailSlot = null;
         this.state.detailItem = null;
         this.state.refreshScreen();
      }
   }
}
