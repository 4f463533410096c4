/**
 * One option of a skill: its template, which names it, and its param.
 */
public final class SkillOption {
    public short param;
    public SkillOptionTemplate template;
}
