public class Mob {}
