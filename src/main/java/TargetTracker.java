/*
 * Moves an on-screen marker from its current spot towards the owner's focused mob or character and
 * draws it as an arrow pointing at the target. update eases x and y towards the target with a
 * velocity that keeps a small remainder between frames, and calls reset once the marker is close
 * enough, the delay has run out or there is no focus. reset zeroes all motion state and tells the
 * owner to drop its pending target and movement. paint turns the remaining offset into an angle
 * and picks the arrow sprite and transform from the static tables.
 */
import javax.microedition.lcdui.Graphics;

public final class TargetTracker {

    public int x;
    public int y;
    /**
     * Counts down once per update while a target exists; at 0 the next update resets, so with
     * delay 0 the marker stops after one step.
     */
    public int delay = 0;
    private Char owner;
    private int targetX;
    private int targetY;
    private int deltaX;
    private int deltaY;
    private int velX;
    private int velY;
    private LookupTables tables = null;

    /**
     * Indexed by the arrow frame chosen in paint, which runs 0 to 15; spriteIndexes picks the
     * entry in tables.values and transforms the drawing transform.
     */
    private static byte[] spriteIndexes = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
    private static int[] thresholds = new int[] {0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
    private static int[] transforms = new int[] {0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};

    public TargetTracker(Char owner, LookupTables tables) {
        this.owner = owner;
        this.tables = tables;
    }

    // Eases the marker towards the target; resets once the delay ran out or the marker reached the target.
    public final void update() {
        // The mob focus wins when both are set; the target point is raised by a quarter of the
        // target's height.
        if (owner.mobFocus != null || owner.charFocus != null) {
            if (owner.mobFocus != null) {
                targetX = owner.mobFocus.x;
                targetY = owner.mobFocus.y - owner.mobFocus.height / 4;
            } else if (owner.charFocus != null) {
                targetX = owner.charFocus.x;
                targetY = owner.charFocus.y - owner.charFocus.height / 4;
            }

            // A nearer target uses a smaller shift, so the marker covers a larger share of the
            // remaining distance per frame.
            int dist = MathUtil.abs(targetX - x) + MathUtil.abs(targetY - y);
            int damping = 4;
            if (dist < 30) {
                damping = 2;
            } else if (dist < 60) {
                damping = 3;
            }

            // Within 4 pixels the marker snaps onto the target to end the approach.
            if (x != targetX) {
                if (targetX - x > 0 && targetX - x < 5) {
                    x = targetX;
                } else if (targetX - x < 0 && targetX - x > -5) {
                    x = targetX;
                } else {
                    // Example: x 0, target 100, damping 4: velX becomes 400, x moves 400 >> 4 = 25
                    // pixels, and the mask leaves 400 & 15 = 0 for the next frame.
                    deltaX = (targetX - x) << 2;
                    velX += deltaX;
                    x += velX >> damping;
                    // Only the low four bits are carried over, so the speed comes from the current
                    // distance each frame rather than building up.
                    velX &= 15;
                }
            }

            if (y != targetY) {
                if (targetY - y > 0 && targetY - y < 5) {
                    y = targetY;
                } else if (targetY - y < 0 && targetY - y > -5) {
                    y = targetY;
                } else {
                    deltaY = (targetY - y) << 2;
                    velY += deltaY;
                    y += velY >> damping;
                    velY &= 15;
                }
            }

            int leftBound = 0;
            int rightBound = 0;
            int topBound = 0;
            int bottomBound = 0;
            if (owner.mobFocus != null) {
                // The end box is half the target's width and height, centered on the raised target
                // point.
                leftBound = targetX - owner.mobFocus.width / 4;
                rightBound = targetX + owner.mobFocus.width / 4;
                topBound = targetY - owner.mobFocus.height / 4;
                bottomBound = targetY + owner.mobFocus.height / 4;
            } else if (owner.charFocus != null) {
                leftBound = targetX - owner.charFocus.width / 4;
                rightBound = targetX + owner.charFocus.width / 4;
                topBound = targetY - owner.charFocus.height / 4;
                bottomBound = targetY + owner.charFocus.height / 4;
            }

            if (delay > 0) delay--;

            // Keeps tracking only while the delay is still running and the marker is outside the
            // box; either condition ending falls through to reset.
            if (delay != 0 && (x < leftBound || x > rightBound || y < topBound || y > bottomBound)) {
                return;
            }
        }

        reset();
    }

    private void reset() {
        // The marker position is zeroed as well, so the next approach starts from the origin.
        velY = deltaY = targetY = y = velX = deltaX = targetX = x = 0;
        owner.pendingTarget = null;
        owner.clearMove();
        if (owner.needsRefresh) {
            owner.onMoveStop();
        }
    }

    public final void paint(Graphics g) {
        int angle = MathUtil.angle(targetX - x, -(targetY - y));
        int arrowFrame = 0;

        // Takes the first band whose two bounds enclose the angle; an angle matching no band keeps
        // frame 0.
        for (int i = 0; i < thresholds.length - 1; i++) {
            if (angle >= thresholds[i] && angle <= thresholds[i + 1]) {
                // Indexes 16 and above wrap to frame 0, keeping the index inside transforms.
                arrowFrame = i >= 16 ? 0 : i;
                break;
            }
        }

        SpriteRenderer.draw(g, tables.values[spriteIndexes[arrowFrame]], x, y, transforms[arrowFrame], Layer.EFFECT);
    }
}
