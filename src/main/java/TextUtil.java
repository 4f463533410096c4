/*
 * String helpers built on indexOf and substring. replace() collects its output in a StringBuffer,
 * and split() gathers the pieces in a Vector and copies them into an array.
 */
import java.util.Vector;

public final class TextUtil {
    // Every occurrence of what in text, replaced by with.
    public static String replace(String text, String what, String with) {
        StringBuffer out = new StringBuffer();
        int from = 0;
        int at;
        // Matches do not overlap: replacing "aa" by "b" in "aaa" gives "ba".
        while ((at = text.indexOf(what, from)) >= 0) {
            out.append(text.substring(from, at)).append(with);
            from = at + what.length();
        }
        return out.append(text.substring(from)).toString();
    }

    // The pieces of text between separators, starting at index from.
    public static String[] split(String text, String separator, int from) {
        Vector parts = new Vector();
        int at;
        while ((at = text.indexOf(separator, from)) >= 0) {
            parts.addElement(text.substring(from, at));
            from = at + separator.length();
        }
        // The tail is always added, so split("a,b,", ",", 0) gives "a", "b", "", and a text with
        // no separator gives one piece.
        parts.addElement(text.substring(from));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
