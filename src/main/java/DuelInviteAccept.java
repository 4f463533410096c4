/**
 * Takes a duel invitation.
 */
final class DuelInviteAccept implements Action {
    private final Char inviter;

    DuelInviteAccept(NetworkManager manager, Char inviter) {
        this.inviter = inviter;
    }

    public final void run() {
        GameCanvas.hideDialog();
        // Closes the dialog and accepts with the inviting character's id, read at the moment it
        // runs.
        GameService.getInstance().answerDuel(true, inviter.id);
    }
}
