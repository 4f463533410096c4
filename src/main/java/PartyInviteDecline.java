/**
 * Turns down a party invitation.
 */
final class PartyInviteDecline implements Action {
    PartyInviteDecline(NetworkManager manager) {
    }

    public final void run() {
        GameCanvas.hideDialog();
        // Declines with an empty name, while accept sends the inviter's name.
        GameService.getInstance().answerParty(false, "");
    }
}
