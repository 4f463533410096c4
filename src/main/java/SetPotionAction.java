final class SetPotionAction implements Action {
   private GameScreen state;
   private final int index;
   private final Skill skill;

   SetPotionAction(GameScreen state, int index, Skill skill) {
      this.state = state;
      this.index = index;
      this.skill = skill;
   }

   /**
    * Stores the skill in the chosen potion slot, then refreshes. index must lie within
    * activePotions.
    */
   public final void run() {
      GameScreen.activePotions[this.index] = this.skill;
      GameScreen.refreshPotions();
   }
}
