public class SettingsMenu {}
