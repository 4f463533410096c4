/*
 * Shows a three-slot character picker: the constructor sizes and places three boxes for the
 * screen, update() moves the highlight by keys or pointer, tick() confirms a tapped slot after a
 * short delay, and paint() draws each filled slot's layered figure and its text. paint() reads the
 * public per-slot arrays without null checks, so they must be filled first; a null title marks an
 * empty slot. Confirming a filled slot asks the server to select that character, while confirming
 * an empty one opens character creation. getInstance() keeps one shared instance.
 */
import javax.microedition.lcdui.Graphics;

public final class LoginMenu extends SoftKeyBar {
    /**
     * Created lazily by getInstance(); the public constructor can still build separate instances.
     */
    private static LoginMenu instance;
    private int itemWidth;
    private int itemHeight;
    private int itemGap;
    /**
     * Left edge of the first slot; slot i starts at originX + i * (itemWidth + itemGap).
     */
    private int originX;
    private int originY;
    /**
     * Highlighted slot, 0 to 2, or -1 after a tap outside the slots, in which case paint
     * highlights nothing.
     */
    public int selected;

    /**
     * Per-slot indices into GameScreen.parts, one array for each layer of the slot's figure.
     */
    public int[] iconIdsA;
    public int[] iconIdsB;
    public int[] iconIdsC;
    public int[] iconIdsD;
    public int[] classIds;
    public int[] subtitles;
    /**
     * A null title marks an empty slot: paint draws only its box, and confirmSelection opens
     * character creation for it.
     */
    public String[] titles;
    public String[] descriptions;
    public byte[] enabledFlags;
    private MenuItem selectButton;
    /**
     * Set to 5 by a tap inside the slots; tick() counts it down and confirms at zero.
     */
    private int pendingTicks;
    private int leftLabelX = GameCanvas.screenHeight / 2 - 2;
    private int rightLabelX = GameCanvas.screenHeight / 2 + 2;

    public static LoginMenu getInstance() {
        if (instance == null) {
            instance = new LoginMenu();
        }
        return instance;
    }

    public LoginMenu() {
        itemWidth = 48;
        itemHeight = 85;
        // Screens narrower than 160 px shrink each slot to 32 px wide; the gap stays 7.
        if (GameCanvas.screenWidth < 160) {
            itemWidth = 32;
        }
        itemGap = 7;
        // Subtraction binds tighter than the shift, so this is half the leftover width minus 5;
        // for a 176 px screen, (176 - 144) >> 1 = 16, giving originX = 11.
        originX = (GameCanvas.screenWidth - 3 * itemWidth >> 1) - 5;
        // Centres the boxes vertically, then moves them 10 px down.
        originY = GameCanvas.halfScreenHeight - (itemHeight >> 1) + 10;
        // Wide touch screens get larger boxes; at 240 px wide the narrower branch below applies,
        // so originX = ((240 - 222) >> 1) - 6 = 3.
        if (GameCanvas.isTouchScreen && GameCanvas.screenWidth > 200) {
            itemWidth = 74;
            itemGap = 25;
            itemHeight = 110;
            originX = (GameCanvas.screenWidth - 3 * itemWidth >> 1) - 20;
            originY = GameCanvas.halfScreenHeight - (itemHeight >> 1);
            if (GameCanvas.screenWidth < 320) {
                itemGap = 6;
                originX = (GameCanvas.screenWidth - 3 * itemWidth >> 1) - 6;
            }
        }
        leftKey = null;
        this.selectButton = new MenuItem("Chọn", new LoginMenuSelectAction(this));
        centerKey = new MenuItem("", new LoginMenuCenterAction(this));
        rightKey = new MenuItem("Thoát", new LoginMenuExitAction(this));
        leftKey = this.selectButton;
        // On touch screens only the right Exit key stays, and slots are confirmed by tapping.
        if (GameCanvas.isTouchScreen) {
            centerKey = null;
            leftKey = null;
        }
    }

    /**
     * Needs selected to be 0 to 2, because titles is indexed without a range check.
     */
    protected final void confirmSelection() {
        if (this.titles[this.selected] != null) {
            GameService.getInstance().selectCharacter(this.titles[this.selected]);
            GameCanvas.showWaitDialog("Xin chờ");
            // Sets the GameCanvas waitingForServer flag after sending the selection request.
            GameCanvas.waitingForServer = true;
        } else {
            CreateCharacterScreen.getInstance().activate();
        }
    }

    public final void update() {
        super.update();
        // While any dialog is open the menu ignores input, and the key and pointer flags are not
        // cleared here.
        if (GameCanvas.currentDialog != null) {
            return;
        }
        // Key 6 moves right and key 4 moves left; both wrap around the three slots.
        if (GameCanvas.keyPressed[6]) {
            this.selected++;
            if (this.selected >= 3) {
                this.selected = 0;
            }
        }
        if (GameCanvas.keyPressed[4]) {
            this.selected--;
            if (this.selected < 0) {
                this.selected = 2;
            }
        }
        // The hit area covers all three slots with their gaps, so a press or tap anywhere in it
        // moves the highlight.
        if ((GameCanvas.isPointerDown || GameCanvas.isPointerClicked) && GameCanvas.isPointerInside(this.originX, this.originY, 3 * (this.itemWidth + this.itemGap), this.itemHeight)) {
            int i;
            // The slot index is the pointer's offset divided by one slot pitch, then clamped to 0
            // to 2; with a pitch of 55 and an offset of 120, 120 / 55 gives slot 2.
            if ((i = (GameCanvas.pointerX - this.originX) / (this.itemWidth + this.itemGap)) > 2) {
                i = 2;
            }
            if (i < 0) {
                i = 0;
            }
            this.selected = i;
        }
        // A click inside arms the delayed confirm, while a click outside sets the highlight to -1
        // so any pending confirm is dropped.
        if (GameCanvas.isPointerClicked) {
            if (GameCanvas.isPointerInside(this.originX, this.originY, 3 * (this.itemWidth + this.itemGap), this.itemHeight)) {
                // the touched item is confirmed a few ticks later in tick()
                this.pendingTicks = 5;
            } else {
                this.selected = -1;
            }
        }
        // Input is consumed each frame so that a held key or tap acts only once.
        GameCanvas.clearKeyPressed();
        GameCanvas.clearPointerEvents();
    }

    public final void tick() {
        // The shared scroll offset climbs by one each tick and wraps back to 100; on a 176 px
        // screen it resets once it reaches 629.
        if (++GameScreen.scrollOffset > GameCanvas.screenWidth * 3 + 100) {
            GameScreen.scrollOffset = 100;
        }
        if (this.pendingTicks > 0) {
            this.pendingTicks--;
            // Confirms only on the tick the count reaches zero, and only if a slot is still
            // highlighted.
            if (this.pendingTicks == 0 && this.selected >= 0) {
                this.confirmSelection();
            }
        }
    }

    public final void deactivate() {
        // Clears SpriteRenderer and asks the VM to collect garbage before the base deactivate
        // runs.
        SpriteRenderer.clear();
        System.gc();
        super.deactivate();
    }

    public final void paint(Graphics g) {
        int i;
        // Paints the background first, then the boxes, then the figures and text, and the soft
        // keys last so that they stay on top.
        GameCanvas.paintBackground(g);
        // The highlighted box uses paintSelected and the others paintNormal; every box then gets a
        // border.
        for (i = 0; i < 3; ++i) {
            if (this.selected == i) {
                FramePainter.paintSelected(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
            } else {
                FramePainter.paintNormal(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
            }
            FramePainter.paintBorder(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
        }
        for (int i2 = 0; i2 < 3; ++i2) {
            if (this.titles[i2] == null) continue;
            // Each icon id indexes GameScreen.parts. The parts are drawn D, A, B, C, so later ones
            // cover earlier ones.
            Part partA = GameScreen.parts[this.iconIdsA[i2]];
            Part partB = GameScreen.parts[this.iconIdsB[i2]];
            Part partC = GameScreen.parts[this.iconIdsC[i2]];
            Part partD = GameScreen.parts[this.iconIdsD[i2]];
            // Horizontal centre of slot i2.
            int baseX = this.originX + i2 * (this.itemWidth + this.itemGap) + this.itemWidth / 2;
            // Fixed at 0, this picks the first row of CharacterSprite.partOffsets. For each layer
            // k, entry [k][0] picks the frame, [k][1] is added to x, and [k][2] is subtracted from
            // y, before the frame's own offsets are added.
            int offset = 0;
            // In the non-touch layout the figure's base sits 16 px below the slot centre.
            int baseY = this.originY + this.itemHeight / 2 + 16;
            if (!GameCanvas.isTouchScreen) {
                // Non-touch layout
                SpriteRenderer.draw(g, partD.frames[CharacterSprite.partOffsets[offset][3][0]].image, baseX + CharacterSprite.partOffsets[offset][3][1] + partD.frames[CharacterSprite.partOffsets[offset][3][0]].offsetX,
                        baseY - CharacterSprite.partOffsets[offset][3][2] + partD.frames[CharacterSprite.partOffsets[offset][3][0]].offsetY, 0, 0);
                SpriteRenderer.draw(g, partA.frames[CharacterSprite.partOffsets[offset][0][0]].image, baseX + CharacterSprite.partOffsets[offset][0][1] + partA.frames[CharacterSprite.partOffsets[offset][0][0]].offsetX,
                        baseY - CharacterSprite.partOffsets[offset][0][2] + partA.frames[CharacterSprite.partOffsets[offset][0][0]].offsetY, 0, 0);
                SpriteRenderer.draw(g, partB.frames[CharacterSprite.partOffsets[offset][1][0]].image, baseX + CharacterSprite.partOffsets[offset][1][1] + partB.frames[CharacterSprite.partOffsets[offset][1][0]].offsetX,
                        baseY - CharacterSprite.partOffsets[offset][1][2] + partB.frames[CharacterSprite.partOffsets[offset][1][0]].offsetY, 0, 0);
                SpriteRenderer.draw(g, partC.frames[CharacterSprite.partOffsets[offset][2][0]].image, baseX + CharacterSprite.partOffsets[offset][2][1] + partC.frames[CharacterSprite.partOffsets[offset][2][0]].offsetX,
                        baseY - CharacterSprite.partOffsets[offset][2][2] + partC.frames[CharacterSprite.partOffsets[offset][2][0]].offsetY, 0, 0);
                // Only the highlighted slot's name, subtitle and description are drawn, at the
                // screen's horizontal middle above the boxes.
                if (this.selected == i2) {
                    Fonts.titleFont.drawString(g, new StringBuffer(String.valueOf(GameTextStrings.targetTypes[0])).append(": ").append(this.titles[i2]).toString(), GameCanvas.halfScreenWidth, this.originY - 45, 2);
                    Fonts.textFont.drawString(g, new StringBuffer(String.valueOf(GameTextStrings.targetTypes[1])).append(": ").append(this.subtitles[i2]).toString(), GameCanvas.halfScreenWidth, this.originY - 28, 2, Fonts.secondaryStyle);
                    Fonts.textFont.drawString(g, this.descriptions[i2], GameCanvas.halfScreenWidth, this.originY - 16, 2, Fonts.secondaryStyle);
                }
            } else {
                // In the touch layout the base moves to 5 px above the slot centre, leaving room
                // for the text drawn under every filled slot.
                baseY = this.originY + this.itemHeight / 2 - 5;
                SpriteRenderer.draw(g, partD.frames[CharacterSprite.partOffsets[offset][3][0]].image, baseX + CharacterSprite.partOffsets[offset][3][1] + partD.frames[CharacterSprite.partOffsets[offset][3][0]].offsetX,
                        baseY - CharacterSprite.partOffsets[offset][3][2] + partD.frames[CharacterSprite.partOffsets[offset][3][0]].offsetY, 0, 0);
                SpriteRenderer.draw(g, partA.frames[CharacterSprite.partOffsets[offset][0][0]].image, baseX + CharacterSprite.partOffsets[offset][0][1] + partA.frames[CharacterSprite.partOffsets[offset][0][0]].offsetX,
                        baseY - CharacterSprite.partOffsets[offset][0][2] + partA.frames[CharacterSprite.partOffsets[offset][0][0]].offsetY, 0, 0);
                SpriteRenderer.draw(g, partB.frames[CharacterSprite.partOffsets[offset][1][0]].image, baseX + CharacterSprite.partOffsets[offset][1][1] + partB.frames[CharacterSprite.partOffsets[offset][1][0]].offsetX,
                        baseY - CharacterSprite.partOffsets[offset][1][2] + partB.frames[CharacterSprite.partOffsets[offset][1][0]].offsetY, 0, 0);
                SpriteRenderer.draw(g, partC.frames[CharacterSprite.partOffsets[offset][2][0]].image, baseX + CharacterSprite.partOffsets[offset][2][1] + partC.frames[CharacterSprite.partOffsets[offset][2][0]].offsetX,
                        baseY - CharacterSprite.partOffsets[offset][2][2] + partC.frames[CharacterSprite.partOffsets[offset][2][0]].offsetY, 0, 0);
                Fonts.titleFont.drawString(g, this.titles[i2], baseX, this.originY + this.itemHeight / 2 + 5, 2);
                Fonts.textFont.drawString(g, new StringBuffer(String.valueOf(GameTextStrings.targetTypes[1])).append(": ").append(this.subtitles[i2]).toString(), baseX,
                        this.originY + this.itemHeight / 2 + 22, 2);
                // The description line is added only on screens wider than 200 px.
                if (GameCanvas.screenWidth > 200) {
                    Fonts.textFont.drawString(g, this.descriptions[i2], baseX, this.originY + this.itemHeight / 2 + 34, 2);
                }
            }
        }
        // The soft key bar is painted over everything else.
        super.paint(g);
    }
}
