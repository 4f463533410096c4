public final class MathUtil {
    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    // The direction of (dx, dy) in whole degrees, 0 to 359, counter-clockwise from the x axis.
    public static int angle(int dx, int dy) {
        int degrees = (int) Math.toDegrees(Math.atan2(dy, dx));
        return degrees < 0 ? degrees + 360 : degrees;
    }
}
