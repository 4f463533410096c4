final class EquipAction implements Action {
   final GameState state;

   EquipAction(GameState state) {
      this.state = state;
   }

   public final void run() {
      // Only basic-tier items with a positive size can be split; others get a dialog.
      if (!Player.current().slots[GameState.selectedIndex].isBasicTier() || Player.current().slots[GameState.selectedIndex].size <= 0) {
         Game.dialog.show(GameTextStrings.canSplitMessage, null, new MenuItem("Đóng", new ConfirmCloseAction(this)), null);
         Game.currentDialog = Game.dialog;
      } else {
         // If an item is already held, it goes back to the slot at its ownerId and the new pick
         // takes its place.
         if (GameState.selectedItem == null) {
            GameState.selectedItem = Player.current().slots[GameState.selectedIndex];
            Player.current().slots[GameState.selectedIndex] = null;
         } else {
            ItemSlot picked = Player.current().slots[GameState.selectedIndex];
            Player.current().slots[GameState.selectedIndex] = null;
            Player.current().slots[GameState.selectedItem.ownerId] = GameState.selectedItem;
            GameState.selectedItem = picked;
         }

         if (GameState.selectedItem != null) {
            // total sums the first size entries of the bonus table for the category group.
            // Categories 10–15 match no group and yield no results. size must not exceed the table
            // length.
            int total = 0;
            if (GameState.selectedItem.isTierEvenSet()) {
               for(int i = 0; i < GameState.selectedItem.size; i++) {
                  total += GameState.attackBonus[i];
               }
            } else if (GameState.selectedItem.isTierOddSet()) {
               for(int i = 0; i < GameState.selectedItem.size; i++) {
                  total += GameState.defenseBonus[i];
               }
            } else if (GameState.selectedItem.isTierOne()) {
               for(int i = 0; i < GameState.selectedItem.size; i++) {
                  total += GameState.magicBonus[i];
               }
            }

            // Half the total is paid out greedily, starting from the last cost. With costs 1, 5,
            // 10 and 23 remaining, this gives 10, 10, 1, 1, 1. Each cost must be positive, and at
            // most 24 pieces fit.
            int remaining = total / 2;
            int resultCount = 0;
            GameState.splitResults = new ItemSlot[24];

            for(int costIndex = GameState.splitCosts.length - 1; costIndex >= 0; costIndex--) {
               if (remaining >= GameState.splitCosts[costIndex]) {
                  GameState.splitResults[resultCount] = new ItemSlot();
                  GameState.splitResults[resultCount].kind = 3;
                  // The cost index doubles as the catalog id; an expireTime of -1 displays as
                  // permanent.
                  GameState.splitResults[resultCount].template = ItemCatalog.get((short)costIndex);
                  GameState.splitResults[resultCount].isBound = GameState.selectedItem.isBound;
                  GameState.splitResults[resultCount].expireTime = -1L;
                  remaining -= GameState.splitCosts[costIndex];
                  // cancels the loop's decrement so the same cost is tried again
                  ++costIndex;
                  ++resultCount;
               }
            }
         }

         GameScreen screen = this.state;
         this.state.detailSlot = null;
         screen.detailItem = null;
         this.state.refreshScreen();
      }
   }
}
