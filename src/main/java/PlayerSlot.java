/**
 * Holds a party-list entry with a name, an icon id mapped from icon types 0–6, and a linked Char.
 * The static helpers walk GameScreen.partyMembers to relink or unlink those Chars.
 */
public final class PlayerSlot {
   public short iconId;
   public Char player;
   public String name;
   public int id;
   public boolean isSelf;
   public boolean isLocked;

   public PlayerSlot(byte iconType, int playerId, String name) {
      // An icon type outside 0–6 leaves iconId at 0.
      switch(iconType) {
      case 0:
         this.iconId = 647;
         break;
      case 1:
         this.iconId = 1182;
         break;
      case 2:
         this.iconId = 1181;
         break;
      case 3:
         this.iconId = 643;
         break;
      case 4:
         this.iconId = 645;
         break;
      case 5:
         this.iconId = 676;
         break;
      case 6:
         this.iconId = 1119;
         break;
      default:
         break;
      }

      // This constructor sets neither id nor player, so id stays 0.
      this.name = name;
   }

   public PlayerSlot(int id, byte iconType, String name, boolean isSelf) {
      this.id = id;
      this.isSelf = isSelf;
      switch(iconType) {
      case 0:
         this.iconId = 647;
         break;
      case 1:
         this.iconId = 1182;
         break;
      case 2:
         this.iconId = 1181;
         break;
      case 3:
         this.iconId = 643;
         break;
      case 4:
         this.iconId = 645;
         break;
      case 5:
         this.iconId = 676;
         break;
      case 6:
         this.iconId = 1119;
         break;
      default:
         break;
      }

      this.name = name;
      // The local player's own entry links directly; any other entry is looked up with findChar.
      if (id == Char.getPlayer().id) {
         this.player = Char.getPlayer();
      } else {
         this.player = GameScreen.findChar(id);
      }

   }

   /**
    * Relinks every entry except the local player's, whose link is left as set.
    */
   public static void refreshAll() {
      for(int i = 0; i < GameScreen.partyMembers.size(); i++) {
         PlayerSlot slot;
         if ((slot = (PlayerSlot)GameScreen.partyMembers.elementAt(i)).id != Char.getPlayer().id) {
            slot.player = GameScreen.findChar(slot.id);
         }
      }

   }

   public static void assignPlayer(Char player) {
      for(int i = 0; i < GameScreen.partyMembers.size(); i++) {
         PlayerSlot slot;
         // Only the first entry with a matching id is linked.
         if ((slot = (PlayerSlot)GameScreen.partyMembers.elementAt(i)).id == player.id) {
            slot.player = player;
            break;
         }
      }

   }

   public static void clearPlayer(int playerId) {
      for(int i = 0; i < GameScreen.partyMembers.size(); i++) {
         PlayerSlot slot;
         // Only the first match is unlinked; the entry stays in the list.
         if ((slot = (PlayerSlot)GameScreen.partyMembers.elementAt(i)).id == playerId) {
            slot.player = null;
            break;
         }
      }

   }
}
