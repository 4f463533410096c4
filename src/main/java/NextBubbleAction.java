/**
 * Moves the current chat bubble to its next line by building a new bubble that carries over the
 * lines, duration, owner and action. Past the last line it clears both the owner's bubble and
 * ChatBubble.current.
 */
final class NextBubbleAction implements Action {

    public final void run() {
        int nextIndex = ChatBubble.current.lineIndex + 1;
        if (nextIndex >= ChatBubble.current.allLines.length) {
            ChatBubble.current.owner.bubble = null;
            ChatBubble.current = null;
            return;
        }

        ChatBubble bubble = ChatBubble.create(ChatBubble.current.allLines[nextIndex], ChatBubble.current.duration, ChatBubble.current.owner);
        bubble.lineIndex = nextIndex;
        bubble.allLines = ChatBubble.current.allLines;
        bubble.action = ChatBubble.current.action;
        ChatBubble.current = bubble;
    }
}
