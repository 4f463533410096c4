final class SetSkillAction implements Action {
   private GameScreen state;
   private final int index;
   private final Skill effect;

   SetSkillAction(GameScreen state, int index, Skill effect) {
      this.state = state;
      this.index = index;
      this.effect = effect;
   }

   /**
    * Stores the effect in the chosen skill slot, then refreshes. index must lie within
    * activeSkills.
    */
   public final void run() {
      GameScreen.activeSkills[this.index] = this.effect;
      GameScreen.refreshSkills();
   }
}
