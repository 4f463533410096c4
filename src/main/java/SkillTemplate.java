/**
 * Shared data of one skill kind, with its icon, description lines and skills.
 */
public final class SkillTemplate {
    public byte id;
    public String name;
    public byte maxPoint;
    public byte type;
    public short iconId;
    public String[] description;
    public Skill[] skills;
}
