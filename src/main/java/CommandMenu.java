/**
 * Vertical scrollable menu for {@link CommandItem} entries.
 * Resets spacing to zero and wires soft keys for OK and optional Cancel.
 */
public final class CommandMenu extends ScrollableList {

	/** Parent screen used for parent-return operations. */
	private UiScreen returnScreen;

	/** Return handler. */
	private SelectListener listener;

	/** Whether the list returns to the parent screen automatically after execution. */
	private boolean autoReturn = true;

	/**
	 * Creates an empty menu. Zeroes spacing and sets the left soft key to OK
	 * with no right label.
	 */
	public CommandMenu() {
		// Items are packed with no spacing. The menu starts with OK only, and no right key.
		this.resetSpacing(0);
		this.setSoftKeys(UiTheme.getOkLabel(),
				null);
	}

	/**
	 * Creates a menu with a title, an optional parent, and a listener.
	 *
	 * @param title menu title
	 * @param parentScreen parent screen, or {@code null}
	 * @param listener return handler, or {@code null}
	 */
	public CommandMenu(String title, UiScreen parentScreen, SelectListener listener) {
		this();
		this.listener = listener;
		this.setTitle(title);

		this.returnScreen = parentScreen;
		// A Cancel label is shown only when there is a parent screen to return to.
		this.setSoftKeys(UiTheme.getOkLabel(),
				this.returnScreen == null ? null : UiTheme.getCancelLabel());
	}

	/**
	 * Appends a command item to this menu.
	 *
	 * @param item menu item to add
	 */
	public final void addItem(MenuItem item) {
		this.addItem(new CommandItem(item));
	}

	/**
	 * Returns to the parent screen when one exists, then runs normal back-handling.
	 */
	protected final void onBack() {
		// The parent is shown before super.onBack closes any popup on this menu.
		if (returnScreen != null) {
			returnScreen.show();
		}
		super.onBack();
	}

	/**
	 * Executes the selected item and returns to the parent screen if one exists.
	 */
	protected final void onLeftSoftKey() {
		final int selectedIndex = this.getSelectedIndex();
		BaseItem item;
		// Only CommandItem entries execute. The listener is still told the selected index either
		// way.
		if((item = this.getItem(selectedIndex)) instanceof CommandItem){
			CommandItem cmd = (CommandItem)item;
			this.setSelectedIndex(selectedIndex);
			cmd.execute();
		}
		if (this.listener != null) {
			this.listener.handle(this, selectedIndex);
		}

		super.onLeftSoftKey();

		// Order matters here: execute, notify, popup handling, then return to the parent.
		if (this.autoReturn && returnScreen != null) {
			returnScreen.show();
		}
	}

	/**
	 * Wraps selection from the first item to the last item and the last item to
	 * the first item.
	 */
	protected final void onKeyPressed(int keyCode) {
		boolean selectFirst = false;
		boolean selectLast = false;
		// Both wrap flags are read before super changes the selection. With one item, down keeps
		// it at index 0.
		if (keyCode == 1) {
			// Down from the last item selects the first item.
			selectFirst = (this
					.getSelectedIndex() == this.getItemCount() - 1);
		} else if (keyCode == 0) {
			// Up from the first item selects the last item.
			selectLast = (this.getSelectedIndex() == 0) && this.getItemCount() > 1;
		}

		super.onKeyPressed(keyCode);

		if (selectFirst) {
			this.setSelectedIndex(0);
		} else if (selectLast) {
			this.setSelectedIndex(this.getItemCount() - 1);
		}
	}
}
