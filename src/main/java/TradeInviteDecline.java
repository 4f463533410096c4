/**
 * Turns down a trade invitation.
 */
final class TradeInviteDecline implements Action {
    TradeInviteDecline(NetworkManager manager) {
    }

    public final void run() {
        GameCanvas.hideDialog();
        // A refusal carries player id 0 in place of an inviter's id.
        GameService.getInstance().answerTrade(false, 0);
    }
}
