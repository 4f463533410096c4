/**
 * An option of an NPC template's own menu: sends the NPC and the option's place in that menu.
 */
final class NpcOptionAction implements Action {
    private final String[] option;

    NpcOptionAction(NetworkManager manager, String[] option) {
        this.option = option;
    }

    public final void run() {
        Npc npc = Char.getPlayer().npcFocus;
        for (int i = 0; npc != null && i < npc.template.menu.length; i++) {
            if (npc.template.menu[i] == option) {
                GameService.getInstance().npcOption(npc.template.id, i);
            }
        }
    }
}
