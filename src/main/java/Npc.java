/**
 * A character the server places in the map from a template; the player talks to it. state 15 is
 * an NPC being escorted, and chatPopup its speech bubble.
 */
public final class Npc extends Char {
    /**
     * Must be loaded before any Npc is built; the constructor indexes it with templateId.
     */
    public static NpcTemplate[] templates;
    public NpcTemplate template;
    public int index;
    public ChatBubble chatPopup;

    public Npc(int index, byte state, short x, short y, byte templateId) {
        this.index = index;
        this.state = state;
        this.x = x;
        this.y = y;
        this.template = templates[templateId];
        // Name and head, body and leg parts are copied from the template once, here.
        this.name = template.name;
        this.headPart = template.headId;
        this.bodyPart = template.bodyId;
        this.legPart = template.legId;
    }

    // After a quest change: the NPC the player is talking to shows the quest's current step.
    public static void refreshQuestNpcs() {
        Char me = Char.getPlayer();
        // Every part of the guard must hold: a focused NPC, a quest, a step inside steps and
        // non-null step text. Otherwise the bubble is left as it is.
        if (me.npcFocus != null && me.quest != null && me.quest.step < me.quest.steps.length && me.quest.steps[me.quest.step] != null) {
            me.npcFocus.chatPopup = ChatBubble.create(me.quest.steps[me.quest.step], 100, me.npcFocus);
        }
    }
}
