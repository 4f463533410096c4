public class GameScreen {}
