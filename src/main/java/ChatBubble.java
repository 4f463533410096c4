/*
 * Shows speech bubbles over characters. show splits the text on newlines, and create wraps the
 * first part to the bubble width, links the bubble to its owner and adds it to the overlay list.
 * tick keeps the bubble above the owner and counts it down, and paint draws the box, a tail sprite
 * and the lines centered on the owner's x.
 */
import javax.microedition.lcdui.Graphics;

public final class ChatBubble extends Overlay {
   /**
    * Box width in pixels: 100 by default and 64 for text under 10 characters. A 128-pixel-wide
    * screen forces 128, overriding the short-text case.
    */
   private int width = 100;
   public int duration;
   public static ChatBubble current;
   /**
    * Starts at 7 and drops by one per tick down to 1. paint adds it to every y, so a new bubble
    * slides up 6 pixels.
    */
   private int timer;
   private String[] lines;
   private int anchorX;
   private int anchorY;
   private int offsetY;
   public Char owner;
   private boolean dirty = false;
   int lineIndex;
   String[] allLines;
   public MenuItem action;

   public static void show(String text, int duration, Char owner) {
      String[] parts;
      // show always passes 1000 as the duration. With several parts, the bubble starts at
      // lineIndex 0, keeps every part and carries a menu item that runs NextBubbleAction.
      if ((parts = TextUtil.split(text, "\n", 0)).length == 1) {
         create(parts[0], 1000, owner);
      } else {
         (current = create(parts[0], 1000, owner)).lineIndex = 0;
         current.allLines = parts;
         current.action = new MenuItem("Tiếp", new NextBubbleAction());
      }

   }

   public static ChatBubble create(String text, int duration, Char owner) {
      ChatBubble bubble = new ChatBubble();
      if (text.length() < 10) {
         bubble.width = 64;
      }

      if (GameCanvas.screenWidth == 128) {
         bubble.width = 128;
      }

      // Lines are wrapped 10 pixels narrower than the box, so a 64-wide bubble wraps at 54.
      bubble.lines = Fonts.wrapFont.wrap(text, bubble.width - 10);
      bubble.duration = duration;
      bubble.owner = owner;
      bubble.anchorX = owner.x;
      bubble.anchorY = owner.y;
      owner.bubble = bubble;
      bubble.timer = 7;
      overlays.addElement(bubble);
      return bubble;
   }

   public final void tick() {
      if (this.owner != null) {
         this.anchorX = this.owner.x;
         this.anchorY = this.owner.y;
         this.offsetY = this.owner.height + 10;
      }

      if (this.duration > 0) {
         this.duration--;
      }

      if (this.timer > 1) {
         this.timer--;
      }

      // The bubble is removed when its owner points to another bubble, when the owner has none, or
      // when duration reaches 0. A bubble with no owner leaves only through duration.
      if (this.owner != null && this.owner.bubble != null && this.owner.bubble != this || this.owner != null && this.owner.bubble == null || this.duration == 0) {
         visibleOverlays.removeElement(this);
         overlays.removeElement(this);
      }

   }

   public final void paint(Graphics g) {
      int x = this.anchorX;
      int y = this.anchorY;
      g.setColor(16777215);
      // With two lines the box is 37 pixels tall, (2+1)*12+1. Its top sits 34 pixels, 2*12+10,
      // above the tail base, which is y - offsetY - 15 + timer.
      g.fillRoundRect(x - this.width / 2 - 1, y - this.offsetY - 15 + this.timer - this.lines.length * 12 - 10, this.width + 2, (this.lines.length + 1) * 12 + 1, 12, 12);
      g.setColor(0);
      g.drawRoundRect(x - this.width / 2 - 1, y - this.offsetY - 15 + this.timer - this.lines.length * 12 - 10, this.width + 1, (this.lines.length + 1) * 12, 12, 12);
      SpriteRenderer.draw(g, 941, x - 3, y - this.offsetY - 15 + this.timer + 2, 0, 17);

      for(int i = 0; i < this.lines.length; i++) {
         Fonts.textFont.drawString(g, this.lines[i], x, y - this.offsetY - 15 + this.timer + i * 12 - this.lines.length * 12 - 4, 2);
      }

   }
}
