/*
 * Holds a skill's values (template, level, mana, options, cooldown) and draws its icon. draw()
 * compares System.currentTimeMillis() with startTime, so startTime must be set when the skill is
 * used and coolDown must be in milliseconds.
 */
import javax.microedition.lcdui.Graphics;

public final class Skill {

    public SkillTemplate template;
    public short skillId;
    public int x;
    public int y;
    public int coolDown;
    public long startTime;
    public boolean flashing = false;
    public int maxWidth = 150;
    public int maxHeight = 150;
    public int layer;
    public int priority;
    public SkillOption[] options;
    public int tag;
    public byte point;
    public byte level;
    public short manaUse;
    public byte maxFight;

    // Draws the icon and, while the cooldown runs, a shade that shrinks from the top.
    public final void draw(int drawX, int drawY, Graphics g) {
        SpriteRenderer.draw(g, template.iconId, drawX, drawY, 0, Layer.EFFECT);
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        if (elapsed < coolDown) {
            g.setColor(3355443);
            if (flashing && GameCanvas.frame % 6 > 2) {
                g.setColor(4473924);
            }

            // barHeight grows from 0 to 18 across the cooldown. With coolDown 3000 and elapsed
            // 1500 it is 9, so the lower 9 of the 18 pixels around the centre stay shaded.
            int barHeight = (int) ((elapsed * 18L) / coolDown);
            g.fillRect(drawX - 9, drawY - 9 + barHeight, 18, 18 - barHeight);
        } else {
            flashing = false;
        }
    }
}
