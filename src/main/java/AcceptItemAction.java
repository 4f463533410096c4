final class AcceptItemAction implements Action {
   private MenuAction menu;
   private final ItemSlot slot;

   AcceptItemAction(MenuAction menu, ItemSlot slot) {
      this.menu = menu;
      this.slot = slot;
   }

   /**
    * Empties the selected bag slot and puts the item back at its index, used as the player slot
    * index.
    */
   public final void run() {
      GameScreen.bagSlots[GameScreen.selectedIndex] = null;
      Char.getPlayer().inventory[this.slot.index] = this.slot;
      this.menu.state.detailSlot = null;
      this.menu.state.detailItem = null;
      this.menu.state.refreshScreen();
   }
}
