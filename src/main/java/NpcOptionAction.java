import java.util.Vector;

/**
 * An option of an NPC template's own menu: sends the NPC and the option's place in that menu. An
 * option with sub-options shows them as a menu instead; a sub-option sends its place as well.
 */
final class NpcOptionAction implements Action {
    /**
     * The template's own menu row: caption at index 0, then its sub-options.
     */
    private final String[] option;
    // The sub-option's place among the option's sub-options, or -1 for the option itself.
    private final int sub;

    NpcOptionAction(NetworkManager manager, String[] option) {
        this(option, -1);
    }

    /**
     * Private, so only this class uses it: with -1 for the option and k - 1 for a sub-option.
     */
    private NpcOptionAction(String[] option, int sub) {
        this.option = option;
        this.sub = sub;
    }

    public final void run() {
        Npc npc = Char.getPlayer().npcFocus;
        // With no focused NPC the loop never runs and nothing happens.
        for (int i = 0; npc != null && i < npc.template.menu.length; i++) {
            // Matching is by reference, so option must be the very array held in template.menu; an
            // equal copy matches nothing.
            if (npc.template.menu[i] != option) {
                continue;
            }
            if (sub >= 0) {
                GameService.getInstance().npcOption(npc.template.id, i, sub);
            } else if (option.length > 1) {
                Vector items = new Vector();
                for (int k = 1; k < option.length; k++) {
                    // option[0] is the caption, so sub-options count from 0: {"Buy", "Sword",
                    // "Shield"} gives "Sword" as 0 and "Shield" as 1.
                    items.addElement(new MenuItem(option[k], new NpcOptionAction(option, k - 1)));
                }
                GameCanvas.menu.showMenu(items);
            } else {
                GameService.getInstance().npcOption(npc.template.id, i);
            }
        }
    }
}
