/**
 * Integer helpers: abs, and angle, which finds a direction by stepping through whole degrees with
 * Math.tan.
 */
public final class MathUtil {
    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    // The direction of (dx, dy) in whole degrees, 0 to 359, counter-clockwise from the x axis.
    // CLDC 1.1 has no atan: the angle within the quadrant is the last whole degree whose tan stays
    // under |dy| / |dx|, then turned into the quadrant of (dx, dy).
    public static int angle(int dx, int dy) {
        int degrees = 0;
        while (degrees < 90 && Math.tan(Math.toRadians(degrees + 1)) * abs(dx) < abs(dy)) {
            degrees++;
        }
        degrees = dx < 0 ? 180 - degrees : degrees;
        // For dx 100 and dy -1 the loop stops at 0, 360 - 0 gives 360, and % 360 brings it back to
        // 0.
        return (dy < 0 ? 360 - degrees : degrees) % 360;
    }
}
