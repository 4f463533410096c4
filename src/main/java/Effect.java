public final class Effect {

    public SpriteSet sprite;
    public short frameIndex;
    public int x;
    public int y;
    public int duration;
    public long startTime;
    public boolean flashing = false;
    public int maxWidth = 150;
    public int maxHeight = 150;
    public int layer;
    public int priority;
    public Glyph[] glyphs;
    public int tag;

    // Draws the icon and, while the cooldown runs, a shade that shrinks from the top.
    public final void draw(int drawX, int drawY, GfxContext g) {
        SpriteRenderer.draw(g, sprite.image, drawX, drawY, 0, Layer.EFFECT);
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        if (elapsed < duration) {
            g.setColor(3355443);
            if (flashing && Game.frame % 6 > 2) {
                g.setColor(4473924);
            }

            int barHeight = (int) ((elapsed * 18L) / duration);
            g.fillRect(drawX - 9, drawY - 9 + barHeight, 18, 18 - barHeight);
        } else {
            flashing = false;
        }
    }
}
