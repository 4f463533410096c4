/**
 * An option of a server's menu: sends its option id.
 */
final class MenuOptionAction implements Action {
    private final short optionId;

    MenuOptionAction(NetworkManager manager, short optionId) {
        this.optionId = optionId;
    }

    public final void run() {
        // Only the option id goes to the server; the manager passed to the constructor is not
        // kept.
        GameService.getInstance().menuOption(optionId);
    }
}
