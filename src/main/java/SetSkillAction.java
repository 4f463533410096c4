final class SetSkillAction implements Action {
   private GameScreen state;
   private final int index;
   private final Skill skill;

   SetSkillAction(GameScreen state, int index, Skill skill) {
      this.state = state;
      this.index = index;
      this.skill = skill;
   }

   /**
    * Stores the skill in the chosen skill slot, then refreshes. index must lie within
    * activeSkills.
    */
   public final void run() {
      GameScreen.activeSkills[this.index] = this.skill;
      GameScreen.refreshSkills();
   }
}
