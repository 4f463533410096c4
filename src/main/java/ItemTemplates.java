/*
 * A static registry keyed by a template's short id; adding an id again replaces the earlier
 * template, and unknown ids give null.
 */
import java.util.Hashtable;

/**
 * All item templates by id.
 */
public final class ItemTemplates {
    private static Hashtable templates = new Hashtable();

    public static void add(ItemTemplate template) {
        templates.put(new Short(template.id), template);
    }

    public static ItemTemplate get(short id) {
        return (ItemTemplate) templates.get(new Short(id));
    }
}
