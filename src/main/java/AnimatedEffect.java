/*
 * Plays a short sprite animation as a game object, either at a fixed point or attached to a
 * character. Each spawn method picks a frame set from GameScreen.effectImages and adds the effect
 * to the shared GameObject.objects list; the effect removes itself from that list when it is done.
 * update advances one frame per call and decides removal, and paint draws the current frame at the
 * position. A followed character's position is copied into x and y on every paint, so the drawn
 * spot tracks the character.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimatedEffect extends GameObject {

    private Inventory frames;
    private int frameIndex;
    private int x;
    private int y;
    private Char follow;
    /**
     * Passes left before removal; a count-based effect is removed when this reaches zero or below
     * after a full pass.
     */
    private short loops = 0;
    /**
     * Zero marks a count-based effect; any other value is the wall-clock time in milliseconds at
     * which a timed effect ends.
     */
    private long expireTime = 0L;

    public static void spawnAt(int groupIndex, int x, int y, int height) {
        AnimatedEffect effect = new AnimatedEffect();
        effect.frames = GameScreen.effectImages[groupIndex];
        effect.x = x;
        effect.y = y;
        effect.loops = 1;
        GameObject.objects.addElement(effect);
    }

    public static void spawnFollow(int groupIndex, Char target, int repeats) {
        AnimatedEffect effect = new AnimatedEffect();
        effect.frames = GameScreen.effectImages[groupIndex];
        effect.follow = target;
        effect.loops = (short) repeats;
        GameObject.objects.addElement(effect);
    }

    public static void spawnTimed(int groupIndex, Char target, int seconds) {
        AnimatedEffect effect = new AnimatedEffect();
        effect.frames = GameScreen.effectImages[groupIndex];
        effect.follow = target;
        // For example, 3 seconds becomes now plus 3000 ms; loops stays 0, so only the clock ends
        // this effect.
        effect.expireTime = System.currentTimeMillis() + (long) (seconds * 1000);
        GameObject.objects.addElement(effect);
    }

    public final void paint(Graphics g) {
        int drawX, drawY;
        // The position is refreshed here, in paint, before the frame offset is added.
        if (follow != null) {
            x = follow.x;
            y = follow.y;
        }

        drawX = x + frames.items[frameIndex].offsetX;
        drawY = y + frames.items[frameIndex].offsetY;

        if (GameCanvas.isOnScreen(drawX, drawY)) {
            SpriteRenderer.draw(g, frames.items[frameIndex].spriteIndex, drawX, drawY, 0, Layer.EFFECT);
        }
    }

    public final void update() {
        // A timed effect wraps its frames endlessly and is removed on the first update after the
        // clock passes expireTime.
        if (expireTime != 0L) {
            frameIndex++;
            if (frameIndex >= frames.items.length) {
                frameIndex = 0;
            }
            if (System.currentTimeMillis() - expireTime > 0L) {
                GameObject.objects.removeElement(this);
            }
        } else {
            frameIndex++;
            if (frameIndex >= frames.items.length) {
                // One full pass done: with loops 2 the frames play twice, then the effect is
                // removed instead of restarting.
                loops--;
                if (loops <= 0) {
                    GameObject.objects.removeElement(this);
                } else {
                    frameIndex = 0;
                }
            }
        }

        // Drop effects whose followed actor has left the scene.
        if (GameCanvas.frame % 11 == 0 && follow != null && follow != Char.getPlayer() && !GameScreen.chars.contains(follow)) {
            // The scene check runs only every 11th frame, and an effect on the player is never
            // dropped by it.
            GameObject.objects.removeElement(this);
        }
    }
}
