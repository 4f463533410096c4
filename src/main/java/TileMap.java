public class TileMap {}
