/**
 * A character part (head, body, legs): its frames. With no art, each part holds blank frames.
 */
public final class Part {
    public PartFrame[] frames;

    public Part() {
        // Every frame slot gets its own PartFrame, so no entry is ever null.
        frames = new PartFrame[CharacterSprite.FRAMES];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new PartFrame();
        }
    }
}
