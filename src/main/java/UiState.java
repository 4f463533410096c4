/**
 * Soft keys that stand in for the active screen's own while a panel of the game screen is open.
 */
public final class UiState {
    private static UiState instance;
    public boolean overrideKeys;
    public MenuItem leftOverride;
    public MenuItem rightOverride;

    /**
     * The first call creates the instance with overrideKeys false and both overrides null; every
     * later call returns that same object.
     */
    public static UiState instance() {
        if (instance == null) {
            instance = new UiState();
        }
        return instance;
    }
}
