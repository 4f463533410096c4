public class Npc extends Char {}
