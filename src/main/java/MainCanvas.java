import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main rendering canvas. Owns the current screen, normalizes platform key
 * codes, and implements continuous key repetition.
 */
public final class MainCanvas extends Canvas {

	/** Currently displayed screen. */
	private UiScreen currentScreen = null;

	/** Timer used for repeated key events. */
	private Timer repeatTimer = null;

	/** Set while hidden: a release whose press went to another Displayable is dropped. */
	private boolean pressMissed = false;

	/** Creates the canvas full-screen mode and initializes the platform key map. */
	public MainCanvas() {
		
		this.setFullScreenMode(true);
		PlatformKeys.init(this);
		
	}

	/**
	 * Switches to a new screen.
	 * Calls the previous screen's {@code onHide}, transitions to the target
	 * screen, calls its {@code onShow}, then repaints.
	 *
	 * @param screen target screen
	 */
	public final void setScreen(UiScreen screen) {
		// The new screen must be non-null. It becomes current before onShow, so getScreen()
		// already returns it inside onShow.
		if (currentScreen != null) {
			currentScreen.onHide();
		}
		currentScreen = screen;
		screen.onShow();
		screen.requestRepaint();
	}

	/** Vibrates for 1 ms when enabled in the settings. */
	private static void vibrateIfEnabled() {
		if (AppSettings.isTouchVibrationOn()) {
			// Vibrates for 1 ms.
			AppContext.getDisplay().vibrate(1);
		}
	}

	/** Cancels the active key-repeat timer. */
	private synchronized void cancelKeyRepeat() {
		// Synchronized with the timer creation in keyPressed so a timer is never lost between
		// creation and cancel.
		if (repeatTimer != null) {
			repeatTimer.cancel();
			repeatTimer = null;
		}
	}

	/** Handles key presses and starts key repetition. */
	protected final void keyPressed(int keyCode) {
		if (currentScreen == null)
			return;
		
		pressMissed = false;
		int key = PlatformKeys.mapKeyCode(this, keyCode);
		// Cancelling first means only one key ever repeats, and a new press replaces the previous
		// repeat.
		cancelKeyRepeat();
		// No repeat timer is started for these soft keys.
		if((key == 5 || key == 6)
				&&
			("sun".equals(PlatformKeys.platform)
				|| "samsung".equals(PlatformKeys.platform))){
			// On these platforms the two soft keys (5 and 6) are dispatched only as releases.
			this.currentScreen.dispatchKeyReleased(key);
		}else{
			this.currentScreen.dispatchKeyPressed(key);
			// Repeat the key code every 200 ms after an initial 500 ms delay.
			synchronized (this) {
				// A cancelled java.util.Timer cannot be reused, so every press gets a new one.
				repeatTimer = new Timer();
				repeatTimer.schedule(new KeyRepeatTask(this, key), 500, 200);
			}
		}
	}

	/** Handles key releases and cancels the active repeat timer. */
	protected final void keyReleased(int keyCode) {
		if (currentScreen == null || pressMissed)
			return;
		
		// Cancelled before dispatch so no repeat fires after the release.
		this.cancelKeyRepeat();
		int key = PlatformKeys.mapKeyCode(this, keyCode);
		this.currentScreen.dispatchKeyReleased(key);
	}

	/** Handles pointer presses with vibration feedback. */
	protected final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		// Feedback is given even when no screen is set.
		vibrateIfEnabled();
		if (currentScreen != null) {
			this.currentScreen.dispatchPointerPressed(x, y);
		}
	}

	/** Handles pointer dragging with vibration feedback. */
	protected final void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		vibrateIfEnabled();
		if (currentScreen != null) {
			this.currentScreen.dispatchPointerDragged(x, y);
		}
	}

	/** Handles pointer releases. */
	protected final void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (currentScreen != null) {
			this.currentScreen.dispatchPointerReleased(x, y);
		}
	}

	/** Canvas hidden notification. Cancels repeat handling and calls the screen hide callback. */
	protected final void hideNotify() {
		super.hideNotify();
		// Stops repeats so a held key does not keep firing while the canvas is hidden.
		this.cancelKeyRepeat();
		// The soft key that closes an editor is released on this canvas: it must not act again.
		pressMissed = true;
		if (currentScreen != null) {
			this.currentScreen.onHide();
		}
	}

	/** Canvas-shown notification. Calls the screen show callback. */
	protected final void showNotify() {
		super.showNotify();
		if (this.currentScreen != null) {
			// onShow and onHide run on every visibility change as well as on setScreen, so they
			// must tolerate repeated calls.
			this.currentScreen.onShow();
		}
	}

	/** Draws the screen.

	 @param g target graphics instance */
	protected final void paint(Graphics g) {
		if (currentScreen != null) {
			this.currentScreen.paintScreen(g);
		}
	}

	/**
	 * Returns the current screen.
	 *
	 * @return currently displayed screen
	 */
	public final UiScreen getScreen() {
		return this.currentScreen;
	}
}
