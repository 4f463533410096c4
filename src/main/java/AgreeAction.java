/**
 * "Đồng ý" of the server's popup: tells the server, with the NPC it came from.
 */
final class AgreeAction implements Action {
    private final short npcId;

    AgreeAction(NetworkManager manager, short npcId) {
        this.npcId = npcId;
    }

    public final void run() {
        // The popup closes first, then the answer is sent with the NPC id this action was built
        // with.
        GameCanvas.hideDialog();
        GameService.getInstance().agree(npcId);
    }
}
