/**
 * Turns down a boss invitation.
 */
final class BossInviteDecline implements Action {
    private final int bossId;

    BossInviteDecline(NetworkManager manager, int bossId) {
        this.bossId = bossId;
    }

    public final void run() {
        GameCanvas.hideDialog();
        // Closes the dialog, then sends false with the stored boss id through the same call
        // accepting uses.
        GameService.getInstance().answerBoss(false, bossId);
    }
}
