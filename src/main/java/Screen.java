public abstract class Screen {
   MenuItem okAction;
   MenuItem cancelAction;
   MenuItem extraAction;

   public void paint(Painter g) {
      // Undoes any leftover translation and clip so the frame is drawn from the screen origin.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      Ui.drawFrame(g);
      Ui.drawButtons(g, this.okAction, this.cancelAction, this.extraAction);
   }

   public void handleKey(int keyCode) {
      // Two raw codes feed each slot, setting both held and pressed. update reads slot 12 for ok,
      // 13 for extra and 5 for cancel.
      switch(keyCode) {
      case -39:
      case -2:
         Game.keyHeld[8] = true;
         Game.keyPressed[8] = true;
         return;
      case -38:
      case -1:
         Game.keyHeld[2] = true;
         Game.keyPressed[2] = true;
         return;
      case -22:
      case -7:
         Game.keyHeld[13] = true;
         Game.keyPressed[13] = true;
         return;
      case -21:
      case -6:
         Game.keyHeld[12] = true;
         Game.keyPressed[12] = true;
         return;
      case -5:
      case 10:
         Game.keyHeld[5] = true;
         Game.keyPressed[5] = true;
         return;
      default:
      }
   }

   public void update() {
      // Cancel is checked before ok and extra. Each consumes its own flag and clears drag, repeat
      // and pressed state before running.
      if (this.cancelAction != null && (Game.keyPressed[5] || GameScreen.isPressed(this.cancelAction))) {
         Game.keyPressed[5] = false;
         Game.dragging = false;
         GameScreen.pressedKey = -1;
         Game.repeating = false;
         if (this.cancelAction != null) {
            this.cancelAction.run();
         }

         // Cleared again after the action, which may have set it.
         GameScreen.pressedKey = -1;
      }

      if (this.okAction != null && (Game.keyPressed[12] || GameScreen.isPressed(this.okAction))) {
         Game.keyPressed[12] = false;
         Game.dragging = false;
         GameScreen.pressedKey = -1;
         Game.repeating = false;
         if (this.okAction != null) {
            this.okAction.run();
         }

         GameScreen.pressedKey = -1;
      }

      if (this.extraAction != null && (Game.keyPressed[13] || GameScreen.isPressed(this.extraAction))) {
         Game.keyPressed[13] = false;
         Game.dragging = false;
         Game.repeating = false;
         GameScreen.pressedKey = -1;
         if (this.extraAction != null) {
            this.extraAction.run();
         }

         GameScreen.pressedKey = -1;
      }

      // Runs even when no action fired.
      Game.resetInput();
      Game.clearFlags();
   }
}
