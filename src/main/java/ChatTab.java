/*
 * Holds one tab's name and its chat lines, which ChatManager appends as strings.
 */
import java.util.Vector;

/**
 * One tab of the chat: its name (a channel, or the friend talked to) and its lines.
 */
public final class ChatTab {
    public String name;
    public Vector lines = new Vector();

    public ChatTab(String name) {
        this.name = name;
    }
}
