/**
 * Turns down a clan invitation.
 */
final class ClanInviteDecline implements Action {
    ClanInviteDecline(NetworkManager manager) {
    }

    public final void run() {
        GameCanvas.hideDialog();
        // Declining sends false with an empty name, as no inviter is kept.
        GameService.getInstance().answerClan(false, "");
    }
}
