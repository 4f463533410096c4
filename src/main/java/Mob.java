/*
 * A map monster whose status the server sets and update advances each tick: the death fall, the
 * walk to exitTarget and the short attack nudge. templates is one static table indexed by
 * templateId, and the constructor already reads it, so it must be loaded before any Mob is built.
 * Death waits until no skill from injuredBy is still flying, then becomes a 16-tick fall ending at
 * status 0. paint uses the template's first image, else a box coloured by state, and adds flags,
 * an hp bar, the pet line and the name.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A monster of the map (or a character's pet). status: 0 gone, 1 falling dead, 3 walking off to
 * its exit landmark, 4 and 5 alive.
 */
public final class Mob {
    public static MobTemplate[] templates;

    public byte index;
    public byte templateId;
    public int level;
    public byte levelBoss;
    public int hp;
    public int maxHp;
    public int x;
    public int y;
    public int xFirst;
    public int yFirst;
    public int dir = 1;
    public int width = 24;
    public int height = 24;
    public byte status;
    public boolean isDead;
    public boolean isStatic;
    public boolean isFire;
    public boolean isIce;
    public boolean isWind;
    public boolean isStunned;
    public boolean isSlowed;
    // The character whose skill is still flying at this mob; its death waits for the hit.
    public Char injuredBy;
    public int speedX;
    public int speedY;
    public int dieFrame;
    public int damage;
    public int mpDamage;
    public Landmark exitTarget;
    public int moveState;
    public Mob petTarget;
    private int attackTicks;

    /**
     * x and y are also kept as xFirst and yFirst.
     */
    public Mob(byte index, boolean isStunned, boolean isSlowed, boolean isFire, boolean isIce, boolean isWind, byte templateId, int level, int hp, int maxHp, short x, short y, byte status, byte levelBoss) {
        this.index = index;
        this.isStunned = isStunned;
        this.isSlowed = isSlowed;
        this.isFire = isFire;
        this.isIce = isIce;
        this.isWind = isWind;
        this.templateId = templateId;
        this.level = level;
        this.hp = hp;
        this.maxHp = maxHp;
        this.x = this.xFirst = x;
        this.y = this.yFirst = y;
        this.status = status;
        this.levelBoss = levelBoss;
        // isStatic is fixed here from the template's type and is not recomputed if templateId
        // changes later.
        this.isStatic = getTemplate().type == 0;
    }

    public final MobTemplate getTemplate() {
        return templates[templateId];
    }

    // Strikes the target: the mob turns to it and the target loses damage hp, and mpDamage mp, which
    // only -11's hit on the player sets and this one hit uses up.
    public final void attack(Char target) {
        dir = target.x < x ? -1 : 1;
        // For the next 5 ticks paint shifts the mob 3 px toward dir.
        attackTicks = 5;
        target.takeDamage(damage, mpDamage);
        mpDamage = 0;
    }

    public final void update() {
        // The hold ends once the character no longer has a pendingTarget.
        if (injuredBy != null && injuredBy.pendingTarget == null) {
            injuredBy = null;
        }
        // A death starts only from a live or walking-off status (above 1) and only when no skill
        // is still in flight.
        if (isDead && status > 1 && injuredBy == null) {
            status = 1;
            speedX = -5;
            // This is (-dir) << 2: -4 when facing right, 4 when facing left, so the fall starts
            // upward or downward.
            speedY = -dir << 2;
            dieFrame = 0;
        }
        if (status == 1) {
            x += speedX;
            y += speedY;
            // Gravity: speedY -4 moves the mob by -4, -3, -2 and so on each tick; status 0 comes
            // on the 16th tick.
            speedY++;
            if (++dieFrame > 15) {
                status = 0;
            }
        } else if (status == 3 && exitTarget != null) {
            int dx = exitTarget.x - x;
            int dy = exitTarget.y - y;
            dir = dx < 0 ? -1 : 1;
            // Each axis moves at most 4 px a tick: dx 10 gives +4, dx -2 gives -2.
            x += dx > 4 ? 4 : dx < -4 ? -4 : dx;
            y += dy > 4 ? 4 : dy < -4 ? -4 : dy;
            // dx and dy are measured before the move, so status becomes 0 on the tick after the
            // mob reaches the landmark.
            if (dx == 0 && dy == 0) {
                status = 0;
            }
        } else if (petTarget != null && petTarget.status == 0) {
            petTarget = null;
        }
        if (attackTicks > 0) {
            attackTicks--;
        }
    }

    public final void paint(Graphics g) {
        if (status == 0) {
            return;
        }
        int left = x - width / 2 + (attackTicks > 0 ? dir * 3 : 0);
        Image[] images = getTemplate().images;
        if (images != null && images.length > 0 && images[0] != null) {
            // The image is anchored bottom-centre, so y is where the mob's feet are.
            g.drawImage(images[0], left + width / 2, y, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            g.setColor(status == 1 ? 0x804040 : isFire ? 0xff6000 : isIce ? 0x60c0ff : 0xc04040);
            g.fillRect(left, y - height, width, height);
            g.setColor(0xffffff);
            g.drawRect(left, y - height, width - 1, height - 1);
        }
        String flags = (isWind ? "W" : "") + (isStunned ? "S" : "") + (isSlowed ? "L" : "");
        Fonts.small.drawString(g, flags, x, y - height + 2, 2);
        if (maxHp > 0 && status != 1) {
            g.setColor(0x00ff00);
            // The bar is out of 24 px: hp 30 of maxHp 120 gives 6 px. maxHp > 0 avoids dividing by
            // zero, and Math.max keeps the width from going negative.
            g.fillRect(x - 12, y - height - 5, 24 * Math.max(0, hp) / maxHp, 3);
        }
        if (petTarget != null) {
            g.setColor(0xffff00);
            g.drawLine(x, y - height / 2, petTarget.x, petTarget.y - petTarget.height / 2);
        }
        Fonts.small.drawString(g, getTemplate().name, x, y - height - 7 - Fonts.small.getHeight(), 2);
    }
}
