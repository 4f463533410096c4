/**
 * The kind of a skill option, shown by its name.
 */
public final class SkillOptionTemplate {
    public String name;
}
