/**
 * Takes a boss invitation.
 */
final class BossInviteAccept implements Action {
    private final int bossId;

    BossInviteAccept(NetworkManager manager, int bossId) {
        this.bossId = bossId;
    }

    public final void run() {
        GameCanvas.hideDialog();
        // Closes the invitation dialog, then answers true with the boss id stored at construction.
        GameService.getInstance().answerBoss(true, bossId);
    }
}
