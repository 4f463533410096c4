/**
 * "Website / Diễn đàn": the platform opens the game's site (the "Website-URL" property).
 */
final class WebsiteAction implements Action {
    WebsiteAction(LoginScreen screen) {
    }

    public final void run() {
        // getAppProperty gives null when Website-URL is absent from the descriptor, and openUrl()
        // then receives null.
        GameMidlet.openUrl(GameMidlet.instance.getAppProperty("Website-URL"));
    }
}
