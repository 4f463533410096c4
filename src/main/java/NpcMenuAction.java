/**
 * An entry of a menu the server sends for the NPC the player talks to: sends the NPC and the
 * entry's place in the menu.
 */
final class NpcMenuAction implements Action {
    NpcMenuAction(NetworkManager manager) {
    }

    public final void run() {
        Npc npc = Char.getPlayer().npcFocus;
        // Without a focused NPC nothing is sent.
        if (npc != null) {
            // The index is read from the menu at run time, so it is the row that was selected when
            // "Chọn" ran.
            GameService.getInstance().npcOption(npc.template.id, GameCanvas.menu.selected);
        }
    }
}
