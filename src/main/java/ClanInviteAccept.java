/**
 * Takes a clan invitation.
 */
final class ClanInviteAccept implements Action {
    private final String inviter;

    ClanInviteAccept(NetworkManager manager, String inviter) {
        this.inviter = inviter;
    }

    public final void run() {
        GameCanvas.hideDialog();
        // Closes the dialog and answers true with the inviter's name stored when the dialog was
        // built.
        GameService.getInstance().answerClan(true, inviter);
    }
}
