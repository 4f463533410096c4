/**
 * Takes a trade invitation.
 */
final class TradeInviteAccept implements Action {
    private final int playerId;

    TradeInviteAccept(NetworkManager manager, int playerId) {
        this.playerId = playerId;
    }

    public final void run() {
        GameCanvas.hideDialog();
        // The dialog closes first, and the answer carries the inviter's id given at construction.
        GameService.getInstance().answerTrade(true, playerId);
    }
}
