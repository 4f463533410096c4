final class SetPotionAction implements Action {
   private GameScreen state;
   private final int index;
   private final Skill effect;

   SetPotionAction(GameScreen state, int index, Skill effect) {
      this.state = state;
      this.index = index;
      this.effect = effect;
   }

   /**
    * Stores the effect in the chosen potion slot, then refreshes. index must lie within
    * activePotions.
    */
   public final void run() {
      GameScreen.activePotions[this.index] = this.effect;
      GameScreen.refreshPotions();
   }
}
