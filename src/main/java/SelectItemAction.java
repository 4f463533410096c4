final class SelectItemAction implements Action {
   private GameState state;

   SelectItemAction(GameState state) {
      this.state = state;
   }

   public final void run() {
      // The selected slot is read when run, not when the action is built.
      this.state.selectSlot(3, Player.current().slots[GameState.selectedIndex]);
   }
}
