/**
 * Takes a party invitation.
 */
final class PartyInviteAccept implements Action {
    private final String inviter;

    PartyInviteAccept(NetworkManager manager, String inviter) {
        this.inviter = inviter;
    }

    public final void run() {
        GameCanvas.hideDialog();
        // Closes the dialog first, then answers yes with the inviter's name kept from
        // construction.
        GameService.getInstance().answerParty(true, inviter);
    }
}
