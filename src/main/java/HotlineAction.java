/**
 * "Gọi Hotline": the platform calls the hotline (the "Hotline" property).
 */
final class HotlineAction implements Action {
    HotlineAction(LoginScreen screen) {
    }

    public final void run() {
        String number = GameMidlet.instance.getAppProperty("Hotline");
        // Without the property, openUrl gets null rather than a bare "tel:"; otherwise the number
        // is appended.
        GameMidlet.openUrl(number == null ? null : "tel:" + number);
    }
}
