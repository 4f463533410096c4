/*
 * A static lookup of skills by skillId, boxed as a Short. A repeated id replaces the earlier
 * skill, and an unknown id gives null.
 */
import java.util.Hashtable;

/**
 * Every skill of every class, by skill id.
 */
public final class SkillTable {
    private static Hashtable skills = new Hashtable();

    public static void addSkill(Skill skill) {
        skills.put(new Short(skill.skillId), skill);
    }

    public static Skill getSkill(short skillId) {
        return (Skill) skills.get(new Short(skillId));
    }
}
