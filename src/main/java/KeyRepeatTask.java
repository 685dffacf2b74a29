import java.util.TimerTask;

/**
 * Repeats a held key as long as the same screen remains active.
 * Scheduled by {@link MainCanvas#keyPressed} and cancelled on key release.
 */
final class KeyRepeatTask extends TimerTask {

	/** Canvas that owns the held key. */
	private MainCanvas canvas;

	/** Held key code. */
	private int keyCode;

	/**
	 * Creates a repeat task.
	 *
	 * @param canvas canvas that posts the key events
	 * @param keyCode held key code
	 */
	public KeyRepeatTask(MainCanvas canvas, int keyCode) {
		this.canvas = canvas;
		this.keyCode = keyCode;
	}

	/**
	 * Posts a repeated key event when the current screen remains stable.
	 * Exceptions are printed and swallowed so the timer thread keeps running.
	 */
	public final void run() {
		// Repeats only while the canvas screen is still AppContext's current screen. After a
		// switch the task keeps running but does nothing until cancelled.
		if (this.canvas.getScreen() != null
				&& AppContext.getCurrent() == this.canvas
						.getScreen()) {
			try {
				this.canvas.getScreen().dispatchKeyRepeat(
						this.keyCode);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
