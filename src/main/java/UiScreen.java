import javax.microedition.lcdui.Graphics;

/**
 * UI base class. Each screen owns a title bar, a soft-key bar, a content body,
 * and an optional popup layer that can overlay the standard layout.
 */
public abstract class UiScreen implements SelectListener {

    private boolean suspended = false;

    /** Popup overlay drawn above the main content. */
    protected CalendarPanel popupLayer = null;

    /** Title bar text slot. */
    protected ValueHolder titleBar;

    /** Soft-key bar. */
    protected SoftKeyBar softKeys;

    /** Last pointer-down y coordinate, used as the drag-tracking anchor. */
    private int lastPointerY = -1;

    /** Creates a screen with an empty title bar and soft-key bar. */
    public UiScreen() {
        titleBar = new ValueHolder();
        // The screen is both owner and listener of the bar, so soft-key events come back through
        // handle(), which recognizes them by comparing the source with softKeys.
        softKeys = new SoftKeyBar(this, this);
    }

    /**
     * Shows the popup overlay with the given content.
     *
     * @param content popup content
     */
    public final void showPopup(String content) {
        // Any earlier popup is replaced. Its later events no longer match popupLayer in handle()
        // and are ignored.
        popupLayer = new CalendarPanel(this, content, this, true);
    }

    /** Makes this screen the active screen. */
    public final void show() {
        AppContext.show(this);
    }

    /** Called after this screen becomes active. */
    public void onShow() {
    }

    /** Called when this screen is hidden. */
    public void onHide() {
    }

    /**
     * Checks whether the screen is fullscreen, meaning both the title bar and soft-key
     * bar are disabled.
     *
     * @return {@code true} if fullscreen
     */
    private boolean isFullscreen() {
        // Both bars must be disabled. Disabling only one still leaves the screen non-fullscreen.
        return !softKeys.enabled && !titleBar.enabled;
    }

    /**
     * Sets the title text.
     *
     * @param title new title
     */
    public void setTitle(String title) {
        titleBar.value = title;
        // Only the title strip at the top of the canvas is repainted, in absolute coordinates.
        repaintCanvasRect(0, 0, AppContext.getScreenManager().getWidth(), AppContext.getTheme().getTitleHeight());
    }

    /**
     * Returns the title text.
     *
     * @return title text
     */
    public final String getTitle() {
        return titleBar.value;
    }

    /**
     * Sets the standard two-soft-key layout. Either parameter may be {@code null}.
     *
     * @param left left soft-key text
     * @param right right soft-key text
     */
    public void setSoftKeys(String left, String right) {
        softKeys.setLabels(left, right);
        // The bar height here matches the height getContentHeight and paintScreen reserve for the
        // soft-key bar, so only that bottom strip is repainted.
        int height = UiTheme.getTextBaseline();
        repaintCanvasRect(0, AppContext.getScreenManager().getHeight() - height, AppContext.getScreenManager().getWidth(), height);
    }

    /**
     * Sets the soft-key items.
     *
     * @param items soft-key texts, separated by spaces
     */
    public final void setSoftKeyItems(String items) {
        softKeys.setItems(items);
        int height = UiTheme.getTextBaseline();
        repaintCanvasRect(0, AppContext.getScreenManager().getHeight() - height, AppContext.getScreenManager().getWidth(), height);
    }

    /**
     * Returns the screen width.
     *
     * @return width in pixels
     */
    public int getContentWidth() {
        return AppContext.getScreenManager().getWidth();
    }

    /**
     * Returns the height available for content after subtracting the title bar
     * and soft-key bar.
     *
     * @return content height in pixels
     */
    public final int getContentHeight() {
        UiTheme theme = AppContext.getTheme();
        int height = AppContext.getScreenManager().getHeight();

        // Bars are subtracted by content, not by their enabled flags. For example, a 320 px canvas
        // with a 20 px title and an 18 px bar leaves 282.
        if (this.titleBar.hasValue()) {
            height -= theme.getTitleHeight();
        }

        if (this.softKeys.hasLabels()) {
            height -= UiTheme.getTextBaseline();
        }
        return height;
    }

    /** Handles the left soft-key action: closes a visible popup layer, otherwise refreshes it. */
    protected void onLeftSoftKey() {
        // A visible popup is closed. A popup that exists but is not painted is refreshed. With no
        // popup, nothing happens.
        if (popupLayer != null) {
            if (popupLayer.isPainted()) {
                popupLayer.clearBuffer();
                return;
            }
            popupLayer.refreshBuffer();
        }
    }

    /** Handles the right soft-key action; closes the popup by default. Subclasses may override this callback. */
    protected void onBack() {
        closePopup();
    }

    /**
     * Closes the popup layer.
     *
     * @return {@code true} if a visible popup was closed
     */
    protected final boolean closePopup() {
        // Returns false when there is no popup or it is hidden, so callers can go on handling the
        // input.
        if (popupLayer != null && popupLayer.isPainted()) {
            popupLayer.clearBuffer();
            return true;
        }
        return false;
    }

    /** Handles key-down events. Subclasses may override this callback. */
    protected void onKeyPressed(int keyCode) {
    }

    /** Key-down input dispatcher. */
    protected final void dispatchKeyPressed(int keyCode) {
        // Key 5 is the left soft key; the popup does not consume it.
        if (popupLayer != null && popupLayer.isPainted() && keyCode != 5) {
            popupLayer.pressKey(keyCode);
            return;
        }
        // The soft-key bar gets the key before the subclass. A consumed key never reaches
        // onKeyPressed.
        if (this.softKeys.handleNavKey(keyCode)) {
            return;
        }
        this.onKeyPressed(keyCode);
    }

    /** Handles repeated key events. Subclasses may override this callback. */
    protected void onKeyRepeat(int keyCode) {
    }

    /** Repeat-key input dispatcher. */
    protected final void dispatchKeyRepeat(int keyCode) {
        // While the popup is painted, repeats go to its repeatKey and never reach onKeyRepeat.
        if (popupLayer != null && popupLayer.isPainted()) {
            popupLayer.repeatKey(keyCode);
            return;
        }
        this.onKeyRepeat(keyCode);
    }

    /** Handles key release events. Subclasses may override this callback. */
    protected void onKeyReleased(int keyCode) {
    }

    /** Key-up (click) input dispatcher. */
    protected final void dispatchKeyReleased(int keyCode) {
        // The popup gets presses, not releases. Any other release is swallowed here while it is
        // shown.
        if (this.popupLayer != null && this.popupLayer.isPainted()) {
            // While the popup is shown only the soft keys (5 and 6) pass through.
            if (keyCode != 5 && keyCode != 6) {
                return;
            }
        }
        if (this.softKeys.handleSelectKey(keyCode)) {
            return;
        }
        this.onKeyReleased(keyCode);
        return;
    }

    /** Callback for touch-press events. Subclasses may override this method. */
    protected void onPointerPressed(int x, int y) {
    }

    /** Touch-press input dispatcher. */
    protected final void dispatchPointerPressed(int x, int y) {
        if (popupLayer != null && popupLayer.isPainted()) {
            popupLayer.pointerPressed(x, y);
            return;
        }
        // Recorded before soft-key handling, so drag and release can tell whether the gesture
        // started inside the soft-key bar.
        lastPointerY = y;

        int titleHeight = 0;

        if (this.titleBar.hasValue()) {
            titleHeight = AppContext.getTheme().getTitleHeight();
        }

        // The bar finds its strip from the canvas height, so it takes absolute coordinates.
        if (this.softKeys.handlePointerDown(AppContext.getScreenManager().getHeight(), x, y)) {
            return;
        }
        // Content gets y relative to its own top. With a 20 px title, a press at y=50 arrives as
        // 30. Presses on the title itself arrive with a negative y.
        this.onPointerPressed(x, y - titleHeight);
    }

    /** Handles pointer dragging. Subclasses may override this method. */
    protected void onPointerDragged(int x, int y) {
    }

    /** Drag-event dispatcher. */
    protected final void dispatchPointerDragged(int x, int y) {
        if (popupLayer != null && popupLayer.isPainted()) {
            popupLayer.pointerDragged(x, y);
            return;
        }
        int titleHeight = 0;
        if (this.titleBar.hasValue()) {
            titleHeight = AppContext.getTheme().getTitleHeight();
        }

        int h = AppContext.getScreenManager().getHeight();

        // The bar handles a drag only if the press began inside it.
        if (this.softKeys.isInBar(h, this.lastPointerY)
                && this.softKeys.handlePointerDragged(AppContext.getScreenManager().getHeight(), x, y)) {
            return;
        }
        this.onPointerDragged(x, y - titleHeight);
        return;
    }

    /** Handles pointer release. Subclasses may override this method. */
    protected void onPointerReleased(int x, int y) {
    }

    /** Release event dispatcher that routes to the correct handler slot. */
    protected final void dispatchPointerReleased(int x, int y) {
        if (popupLayer != null && popupLayer.isPainted()) {
            popupLayer.pointerReleased(x, y);
            return;
        }
        int height = AppContext.getScreenManager().getHeight();
        // A release counts as a soft-key click only when the press began in the bar.
        if (softKeys.isInBar(height, lastPointerY)) {
            if (softKeys.handleClick(height, x, y)) {
                return;
            }
        }
        int titleHeight = 0;
        if (this.titleBar.hasValue()) {
            titleHeight = AppContext.getTheme().getTitleHeight();
            // Releases above the title height never reach the content. Presses and drags there
            // still do.
            if (titleBar.hasValue() && y < AppContext.getTheme().getTitleHeight()) {
                // Releases on the title bar are ignored.
                return;
            }
        }
        this.onPointerReleased(x, y - titleHeight);
    }

    /** Enters fullscreen mode. */
    public final void enterFullScreen() {
        AppContext.getScreenManager().setFullScreenMode(true);
        // The height comes from getContentHeight and repaintRect shifts it below the title, so
        // only the content area is repainted.
        this.repaintRect(0, 0, AppContext.getScreenManager().getWidth(), this.getContentHeight());
    }

    /**
     * Repaints a screen region after shifting it below the title bar.
     *
     * @param x region x coordinate
     * @param y region y coordinate
     * @param width region width
     * @param height region height
     */
    public final void repaintRect(int x, int y, int width, int height) {
        if (titleBar.hasValue()) {
            // For example, y=10 with a 20 px title repaints from canvas y=30.
            y += AppContext.getTheme().getTitleHeight();
        }
        repaintCanvasRect(x, y, width, height);
    }

    /** Repaints the full canvas. */
    public final void requestRepaint() {
        // Every repaint path reasserts full-screen mode before repainting.
        AppContext.getScreenManager().setFullScreenMode(true);
        AppContext.getScreenManager().repaint();
    }

    /**
     * Repaints a canvas region in absolute coordinates.
     *
     * @param x region x coordinate
     * @param y region y coordinate
     * @param width region width
     * @param height region height
     */
    public final void repaintCanvasRect(int x, int y, int width, int height) {
        AppContext.getScreenManager().setFullScreenMode(true);
        AppContext.getScreenManager().repaint(x, y, width, height);
    }

    /**
     * Draws the background.
     * Subclasses may override this method.
     *
     * @param g target graphics
     */
    protected void drawBackground(Graphics g) {
        UiTheme.drawBackground(g);
    }

    /**
     * Draws the title bar.
     * Call when the title bar is enabled.
     *
     * @param g target graphics
     * @param width title bar width
     * @param height title bar height
     */
    protected void drawTitleBar(Graphics g, int width, int height) {
        // The -1 anchor asks drawTitleBar to center the title.
        AppContext.getTheme().drawTitleBar(g, titleBar.value, width, height, -1);
    }

    /**
     * Draws the content body.
     *
     * @param g target graphics
     */
    protected abstract void drawContent(Graphics g);

    /** Returns the title bar height, or zero when the title bar is hidden. */
    public final int getTitleBarHeight() {
        // A fullscreen screen reports 0 even when the title has a value. paintScreen relies on
        // this, so its translate and its undo both become 0.
        if (isFullscreen()) {
            return 0;
        }
        return titleBar.hasValue() ? AppContext.getTheme().getTitleHeight() : 0;
    }

    /**
     * Draws the full screen.
     * Subclasses normally should not override this method.
     *
     * @param g target graphics
     */
    public final void paintScreen(Graphics g) {
        if (popupLayer != null && popupLayer.isPainted()) {
            // While a popup is painted, only the popup is drawn. It is anchored at the bottom,
            // above the soft-key bar when that bar is enabled.
            int baseline = AppContext.getScreenManager().getHeight() - 1;

            if (this.softKeys.enabled) {
                baseline -= UiTheme.getTextBaseline();
            }

            popupLayer.paint(0, baseline, g);
            return;
        }

        int width = AppContext.getScreenManager().getWidth();
        int height = AppContext.getScreenManager().getHeight();
        int titleBarHeight = this.getTitleBarHeight();
        int softKeyHeight = this.softKeys.hasLabels() ? UiTheme.getTextBaseline() : 0;

        // The caller's clip is saved so each region below can narrow it and then restore it.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();

        if (!this.isFullscreen()) {
            height = height - titleBarHeight - softKeyHeight;
            int offsetY = titleBarHeight;

            // From here on, content coordinates start below the title bar and are clipped to the
            // content height.
            g.translate(0, offsetY);

            g.clipRect(0, 0, width, height);
        }
        // Content drawing is skipped when the clip does not touch the content area.
        if (MenuItem.isVisibleInClip(g, 0, 0, width, height)) {

            this.drawBackground(g);

            // Subclasses start drawContent with the theme's display font and color already set.
            g.setFont(UiTheme.getDisplayFont());
            g.setColor(UiTheme.getDisplayColor());

            this.drawContent(g);
        }
        // This undoes the translate above. offsetY equals titleBarHeight, and it is 0 in
        // fullscreen.
        g.translate(0, -titleBarHeight);
        g.setClip(cx, cy, cw, ch);

        // The title is drawn after the content, in canvas coordinates, inside its own clip.
        if (titleBarHeight > 0) {
            if (MenuItem.isVisibleInClip(g, 0, 0, width, titleBarHeight)) {

                g.clipRect(0, 0, width, titleBarHeight);
                this.drawTitleBar(g, width, titleBarHeight);
                g.setClip(cx, cy, cw, ch);
            }
        }

        if (softKeyHeight > 0) {
            int barTop = AppContext.getScreenManager().getHeight() - softKeyHeight;
            if (MenuItem.isVisibleInClip(g, 0, barTop, width, softKeyHeight)) {

                // The bar paints from its own origin, so the graphics is moved to the bar top and
                // moved back afterwards.
                g.translate(0, barTop);
                g.clipRect(0, 0, width, softKeyHeight);
                this.softKeys.paint(g, width, softKeyHeight, true,
                        UiTheme.getBodyColor(), UiTheme.getMenuColor());

                g.translate(0, -barTop);
                g.setClip(cx, cy, cw, ch);
            }
        }
    }

    /** Handles soft-key events not bound to the left or right action. Subclasses may override this method. */
    protected void onSoftKey(int keyCode) {
    }

    /** Popup close-result callback. Subclasses may override this method. */
    public void onPopupAction(int resultCode) {
    }

    /**
     * SelectListener callback. Routes popupLayer and softKeys events to the
     * appropriate onPopupAction/onLeftSoftKey/onBack/onSoftKey hooks.
     */
    public final void handle(Object source, int eventType) {
        // Sources are matched by identity, and popup events are checked first.
        if (source == popupLayer) {
            this.onPopupAction(eventType);
            return;
        }
        if (source == softKeys) {
            // The left key runs onLeftSoftKey, the right key runs onBack, and every
            // other code goes to onSoftKey.
            if (softKeys.isLeftKey(eventType)) {

                this.onLeftSoftKey();
                return;

            } else if (softKeys.isRightKey(eventType)) {

                this.onBack();
                return;

            } else {
                this.onSoftKey(eventType);
            }
        }
    }

}
