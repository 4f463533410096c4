final class ReleaseItemAction implements Action {
   private GameScreen state;
   private final ItemSlot slot;

   ReleaseItemAction(GameScreen state, ItemSlot slot) {
      this.state = state;
      this.slot = slot;
   }

   /**
    * Empties the selected bag slot and returns the item to the player slot at its index.
    */
   public final void run() {
      GameScreen.bagSlots[GameScreen.selectedIndex] = null;
      Char.getPlayer().inventory[this.slot.index] = this.slot;
      this.state.detailSlot = null;
      this.state.detailItem = null;
      this.state.refreshScreen();
   }
}
