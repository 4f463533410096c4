final class ReleaseItemAction implements Action {
   private GameState state;
   private final ItemSlot slot;

   ReleaseItemAction(GameState state, ItemSlot slot) {
      this.state = state;
      this.slot = slot;
   }

   /**
    * Empties the selected bag slot and returns the item to the player slot at its ownerId.
    */
   public final void run() {
      GameState.bagSlots[GameState.selectedIndex] = null;
      Player.current().slots[this.slot.ownerId] = this.slot;
      GameScreen screen = this.state;
      this.state.detailSlot = null;
      screen.detailItem = null;
      this.state.refreshScreen();
   }
}
