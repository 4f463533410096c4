/**
 * Turns down a duel invitation.
 */
final class DuelInviteDecline implements Action {
    DuelInviteDecline(NetworkManager manager) {
    }

    public final void run() {
        GameCanvas.hideDialog();
        // Declines with id 0, since no inviter is kept here.
        GameService.getInstance().answerDuel(false, 0);
    }
}
