/**
 * Build-wide settings. mode 1 is the build that ends at the settings menu's leave instead of
 * going back to the login screen.
 */
public final class Config {
    /**
     * Starts at 0, the build that goes back to the login screen.
     */
    public static int mode = 0;
}
