/**
 * A character class and the skills it can learn.
 */
public final class CharClass {
    public int id;
    public String name;
    /**
     * The skill templates this class can learn, one entry per skill.
     */
    public SkillTemplate[] templates;
}
