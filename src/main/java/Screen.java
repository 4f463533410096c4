import javax.microedition.lcdui.Graphics;

public abstract class Screen {
   MenuItem leftKey;
   MenuItem centerKey;
   MenuItem rightKey;

   public void paint(Graphics g) {
      // Undoes any leftover translation and clip so the frame is drawn from the screen origin.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      GameCanvas.paintBackground(g);
      GameCanvas.paintSoftKeys(g, this.leftKey, this.centerKey, this.rightKey);
   }

   public void handleKey(int keyCode) {
      // Two raw codes feed each slot, setting both held and pressed. update reads slot 12 for the
      // left key, 13 for the right and 5 for the center.
      switch(keyCode) {
      case -39:
      case -2:
         GameCanvas.keyHeld[8] = true;
         GameCanvas.keyPressed[8] = true;
         return;
      case -38:
      case -1:
         GameCanvas.keyHeld[2] = true;
         GameCanvas.keyPressed[2] = true;
         return;
      case -22:
      case -7:
         GameCanvas.keyHeld[13] = true;
         GameCanvas.keyPressed[13] = true;
         return;
      case -21:
      case -6:
         GameCanvas.keyHeld[12] = true;
         GameCanvas.keyPressed[12] = true;
         return;
      case -5:
      case 10:
         GameCanvas.keyHeld[5] = true;
         GameCanvas.keyPressed[5] = true;
         return;
      default:
      }
   }

   public void update() {
      // The center key is checked before the left and the right. Each consumes its own flag and clears drag, repeat
      // and pressed state before running.
      if (this.centerKey != null && (GameCanvas.keyPressed[5] || SoftKeyBar.isTriggered(this.centerKey))) {
         GameCanvas.keyPressed[5] = false;
         GameCanvas.dragging = false;
         SoftKeyBar.hoverIndex = -1;
         GameCanvas.repeating = false;
         if (this.centerKey != null) {
            this.centerKey.run();
         }

         // Cleared again after the action, which may have set it.
         SoftKeyBar.hoverIndex = -1;
      }

      if (this.leftKey != null && (GameCanvas.keyPressed[12] || SoftKeyBar.isTriggered(this.leftKey))) {
         GameCanvas.keyPressed[12] = false;
         GameCanvas.dragging = false;
         SoftKeyBar.hoverIndex = -1;
         GameCanvas.repeating = false;
         if (this.leftKey != null) {
            this.leftKey.run();
         }

         SoftKeyBar.hoverIndex = -1;
      }

      if (this.rightKey != null && (GameCanvas.keyPressed[13] || SoftKeyBar.isTriggered(this.rightKey))) {
         GameCanvas.keyPressed[13] = false;
         GameCanvas.dragging = false;
         GameCanvas.repeating = false;
         SoftKeyBar.hoverIndex = -1;
         if (this.rightKey != null) {
            this.rightKey.run();
         }

         SoftKeyBar.hoverIndex = -1;
      }

      // Runs even when no action fired.
      GameCanvas.clearKeyPressed();
      GameCanvas.clearPointerEvents();
   }
}
