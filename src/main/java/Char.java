public class Char {}
