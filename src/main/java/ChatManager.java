/*
 * Creates chat tabs on demand by name and appends lines to them; the one shared instance is made
 * on first use. Lookups never fail, because an unknown name gets a new tab.
 */
import java.util.Vector;

/**
 * Keeps the chat tabs and their lines. hideFriendNotice and hideWorldNotice keep friend and world
 * lines out of the info line.
 */
public final class ChatManager {
    private static ChatManager instance;
    public static boolean hideFriendNotice;
    public static boolean hideWorldNotice;
    public Vector tabs = new Vector();
    public int currentTab;

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * A linear search by exact name; a miss adds a new tab at the end.
     */
    public final ChatTab findTab(String name) {
        for (int i = 0; i < tabs.size(); i++) {
            ChatTab tab = (ChatTab) tabs.elementAt(i);
            if (tab.name.equals(name)) {
                return tab;
            }
        }
        ChatTab tab = new ChatTab(name);
        tabs.addElement(tab);
        return tab;
    }

    public final void addMessage(String tabName, String who, String text) {
        // Each line is stored as a single "who: text" string.
        findTab(tabName).lines.addElement(who + ": " + text);
    }

    public final ChatTab getCurrentTab() {
        // An out-of-range currentTab falls back to the public tab, creating it if it is missing.
        return currentTab < tabs.size() ? (ChatTab) tabs.elementAt(currentTab) : findTab("Công cộng");
    }
}
