final class AcceptItemAction implements Action {
   private MenuAction menu;
   private final ItemSlot slot;

   AcceptItemAction(MenuAction menu, ItemSlot slot) {
      this.menu = menu;
      this.slot = slot;
   }

   /**
    * Empties the selected bag slot and puts the item back at its ownerId, used as the player slot
    * index.
    */
   public final void run() {
      GameState.bagSlots[GameState.selectedIndex] = null;
      Player.current().slots[this.slot.ownerId] = this.slot;
      GameScreen screen = this.menu.state;
      this.menu.state.detailSlot = null;
      screen.detailItem = null;
      this.menu.state.refreshScreen();
   }
}
