/*
 * Shows a popup menu, with an optional submenu, over a snapshot of the owning screen, and turns
 * key and pointer input into one numeric choice for the SelectListener; static helpers read
 * entries out of CalendarTables. refreshBuffer must run before paint: it renders the screen into
 * pageImage, which paint draws first, then mainItem and, while visible, subItem. Key actions go
 * through handleAction and pointer events through handleTouch, and both act on the menu that
 * activeItem returns. painted is true only from the end of a refreshBuffer until a pick, a
 * dismissal of the main menu or clearBuffer.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CalendarPanel {

	private Image pageImage;
	private UiScreen screen;
	private SelectListener navigator;
	private boolean painted;

	/** The three pentads within one solar term. */
	public static final String[] pentadNames = { "初候", "二候", "三候" };

	public PopupMenu mainItem;
	public PopupMenu subItem;

	private boolean cyclic;

	public CalendarPanel() {
	}

	/**
	 * Scans dayOfficers in order and returns the first entry that starts with prefix, with only
	 * its first character removed whatever the prefix length; null when nothing matches.
	 */
	public static String lookupByPrefix(String prefix) {
		String[] entries = CalendarTables.dayOfficers;
		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i];
			if (entry.startsWith(prefix)) {
				return entry.substring(1);
			}
		}
		return null;
	}

	public static String getTableEntry(int row, int col) {
		// Shifts the row back by two with a single wrap of 12, so rows 0 and 1 read table rows 10
		// and 11 and row 2 reads row 0.
		row -= 2;
		if (row < 0) {
			row += 12;
		}
		return CalendarTables.dayGodTable[row][col];
	}

	// 返回 0..8 的序号；不在已知区间内时返回 -1，命中的区间缓存在 sectorCache 中
	private static int findSector(double d) {
		double floor = Math.floor(d);
		// sectorCache holds the start, length and sign value of the last chunk found; the table
		// search runs only when the day falls outside that chunk.
		if (floor < CalendarTables.sectorCache[0]
				|| floor >= CalendarTables.sectorCache[0] + CalendarTables.sectorCache[1]) {
			double base = floor;
			int len = CalendarTables.sectorBounds.length;
			double floor1 = Math.floor(base);
			int idx;
			if (floor1 < (double) CalendarTables.sectorBounds[0]) {
				idx = -1;
			} else if (floor1 >= (double) CalendarTables.sectorBounds[len - 1]) {
				idx = -1;
			} else {
				int j;
				for (j = 1; j < len; j++) {
					if (floor1 < (double) CalendarTables.sectorBounds[j]) {
						break;
					}
				}
				int start = CalendarTables.sectorBounds[j - 1];
				int sign = CalendarTables.sectorSigns[j - 1];
				int end = CalendarTables.sectorBounds[j];
				// Cuts [sectorBounds[j-1], sectorBounds[j]) into chunks of 180 from its start,
				// joining a remainder shorter than 61 onto the last chunk; each chunk boundary
				// passed flips the sign value, negative to 1 and anything else to -9.
				do {
					CalendarTables.sectorCache[0] = start;
					start += 180;
					if (start + 61 > end) {
						start = end;
					}
					if (floor1 >= (double) start) {
						sign = sign < 0 ? 1 : -9;
					}
				} while (floor1 >= (double) start);
				CalendarTables.sectorCache[1] = start - CalendarTables.sectorCache[0];
				CalendarTables.sectorCache[2] = sign;
				idx = CalendarTables.sectorCache[0];
			}

			if (idx < 0) {
				return -1;
			}
		}

		// Counts from |sign|-1 at the chunk start, upward for a positive sign value and downward
		// for a negative one; adding 270 keeps the sum non-negative before the modulo. For sign 1,
		// five days in: 275 % 9 = 5; for sign -9 at day 0: 278 % 9 = 8, and at day 1: 7.
		int sgn = CalendarTables.sectorCache[2] < 0 ? -1 : 1;
		double offset = (double) (sgn * CalendarTables.sectorCache[2] - 1 + 270);
		int index = (int) (offset + (floor - (double) CalendarTables.sectorCache[0]) * (double) sgn);
		return index % 9;
	}

	public static String getSectorName(double d) {
		int sector = findSector(d);
		if (sector >= 0) {
			return new StringBuffer(String.valueOf(CalendarTables.sectorPrefixes[sector])).append(
					CalendarTables.sectorSuffixes[sector]).toString();
		} else {
			return "";
		}
	}

	public static String getSectorLabel(double d) {
		int sector = findSector(d);
		if (sector >= 0) {
			return CalendarTables.sectorLabels[sector];
		} else {
			return "";
		}
	}

	public static String lookupColumn(String key, int column) {
		String[][] rows = CalendarTables.pentads;
		for (int r = 0; r < rows.length; r++) {
			String[] row = rows[r];
			if (row[0].equals(key)) {
				return row[column];
			}
		}
		return "";
	}

	public CalendarPanel(UiScreen screen, String text, SelectListener navigator,
			boolean cyclic) {
		this.cyclic = cyclic;
		this.screen = screen;
		this.navigator = navigator;
		mainItem = new PopupMenu(text, " ", cyclic);
		painted = false;
	}

	public boolean isPainted() {
		return painted;
	}

	public void paint(int x, int y, Graphics graphics) {
		int x2 = x;
		int y2 = y;
		// The snapshot from refreshBuffer is the backdrop.
		graphics.drawImage(pageImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		mainItem.paint(x2, y2, graphics);
		// subItem is drawn, and receives input, only while its visible flag is true.
		if (subItem != null && subItem.visible) {
			subItem.paint(x2 + mainItem.boxWidth, mainItem.selectedY(),
					graphics);
		}
	}

	public int hitTest(int x, int y) {
		PopupMenu active = activeItem();
		return active.indexAt(x, y);
	}

	public void refreshBuffer() {
		PopupMenu.featureIndex = ++PopupMenu.featureIndex
				% AppInfo.features.length;

		Font font = AppSettings.selectedStyle.font;
		int baseline = font.getBaselinePosition() + 1;
		String text = AppInfo.features[PopupMenu.featureIndex];
		// The side column is the first character's width plus 4; the list height limit is one
		// baseline-plus-one row per character plus two, plus the pixel width of the matching
		// contacts label.
		PopupMenu.sideColumnWidth = font.charWidth(text.charAt(0)) + 4;
		PopupMenu.maxListHeight = baseline * (text.length() + 2);

		String label = AppInfo.contacts[PopupMenu.featureIndex];
		PopupMenu.maxListHeight += font.stringWidth(label);

		PopupMenu main = mainItem;
		if (main.itemHeight != AppSettings.rowHeight) {
			main.itemHeight = AppSettings.rowHeight;
			main.scrollOffset = 0;
		}
		main.contentHeight = -1;
		if (subItem != null) {
			subItem.visible = false;
		}

		// painted stays false while the screen draws itself into a display-sized off-screen image,
		// so isPainted reports true only once the snapshot exists.
		painted = false;
		int width = AppContext.getScreenManager().getWidth();
		pageImage = Image.createImage(width,
				AppContext.getScreenManager().getHeight());
		this.screen.paintScreen(pageImage.getGraphics());
		painted = true;

		this.screen.requestRepaint();
	}

	public void clearBuffer() {
		pageImage = null;
		painted = false;
		if (subItem != null) {
			subItem.visible = false;
		}
		screen.requestRepaint();
	}

	private PopupMenu activeItem() {
		if (subItem != null && subItem.visible) {
			return subItem;
		}
		return mainItem;
	}

	private void handleAction(int action) {
		PopupMenu active = activeItem();
		// Codes 0 and 1 move the selection up and down, 2 closes an open submenu, 3 opens the
		// submenu of the main selection, and 4 picks the selected row or opens its submenu if it
		// has one; other codes do nothing.
		switch (action) {
		case 0:
			--active.selectedIndex;
			break;
		case 1:
			++active.selectedIndex;
			break;
		case 2:
			if (active == subItem) {
				subItem.visible = false;
				screen.requestRepaint();
			}
			return;
		case 3:
			if (active == mainItem) {
				loadSubItem();
				screen.requestRepaint();
			}
			return;
		case 4:
			if (active.isSelectedMarked()) {
				loadSubItem();
				screen.requestRepaint();
				return;
			}
			notifyChosen(active);
			active.visible = false;
			painted = false;
			screen.requestRepaint();
			return;

		default:
			return;
		}
		// Only moves reach here, and the selection wraps at both ends: with 5 items, moving up
		// from 0 gives -1 and then 4.
		if (active.selectedIndex < 0) {
			active.selectedIndex = active.items.length - 1;
		} else if (active.selectedIndex >= active.items.length) {
			active.selectedIndex = 0;
		}
		active.scrollToSelected();
		screen.requestRepaint();
		AppContext.getScreenManager().serviceRepaints();
	}

	private void notifyChosen(PopupMenu menu) {
		// Encodes the pick as (main index + 1) * 100 + (sub index + 1), so main row 2 alone gives
		// 300 and row 0 of its submenu gives 301.
		int index = menu.selectedIndex;
		int subIndex;
		if (menu == subItem) {
			subIndex = index;
			index = mainItem.selectedIndex;
		} else {
			subIndex = -1;
		}
		index++;
		subIndex++;
		navigator.handle(this, index * 100 + subIndex);
	}

	private void loadSubItem() {
		String text;
		// Submenu text is stored under the decimal string of the main row index; with no entry the
		// current subItem is left as it was.
		if ((text = (String) mainItem.markedItems.get(new StringBuffer()
				.append(mainItem.selectedIndex).toString())) == null) {
			return;
		}
		// A fresh menu replaces any earlier one, built with a comma separator, and is made visible
		// so activeItem routes input to it.
		subItem = new PopupMenu(text, ",", cyclic);
		if (subItem.itemHeight != AppSettings.rowHeight) {
			subItem.itemHeight = AppSettings.rowHeight;
			subItem.scrollOffset = 0;
		}
		subItem.inline = true;
		subItem.visible = true;
	}

	public void pressKey(int key) {
		handleAction(key);
	}

	public void repeatKey(int key) {
		handleAction(key);
	}

	/**
	 * kind is 0 for press, 1 for drag and 2 for release; presses and drags only move the
	 * selection, while releases also pick, open or close menus.
	 */
	private void handleTouch(int x, int y, int kind) {
		PopupMenu active = activeItem();

		screen.requestRepaint();
		int hit;
		if ((hit = hitTest(x, y)) != -1) {
			active.selectedIndex = hit;
		} else {
			int idx;
			// A release outside the submenu that lands on a main row selects it, then reloads the
			// submenu for it or hides the submenu.
			if (kind == 2 && active == subItem) {
				if ((idx = mainItem.indexAt(x, y)) != -1) {
					mainItem.selectedIndex = idx;
					if (mainItem.isSelectedMarked()) {
						loadSubItem();
					} else {
						subItem.visible = false;
					}
				}
			}
		}

		// A press that misses the active menu but lands on a main row, while the main selection
		// has a submenu, hides the submenu and selects that row before repainting at once.
		if (kind < 2) {
			if (hit == -1 && mainItem.isSelectedMarked() && kind == 0) {
				int idx;
				if ((idx = mainItem.indexAt(x, y)) != -1) {
					subItem.visible = false;
					mainItem.selectedIndex = idx;
				}
			}
			AppContext.getScreenManager().serviceRepaints();
			return;
		}

		PopupMenu main;
		if (hit != -1) {
			if (active.isSelectedMarked()) {
				loadSubItem();
				return;
			}
			notifyChosen(active);
			active.visible = false;
			painted = false;
			return;
		}
		active.visible = false;
		if (mainItem == active) {
			painted = false;
			return;
		}
		int idx;
		// Reached when a release missed the submenu: a main row under the pointer is selected and
		// its submenu opened if it has one, while a release outside both menus closes the main
		// menu too.
		if ((idx = mainItem.indexAt(x, y)) != -1) {
			(main = mainItem).selectedIndex = idx;
			if (main.isSelectedMarked()) {
				loadSubItem();
				return;
			}
		} else {
			mainItem.visible = false;
			painted = false;
		}
	}

	public void pointerPressed(int x, int y) {
		PopupMenu active = activeItem();
		active.lastDragY = y;
		active.pressY = y;
		// dragDistance is the largest distance from the press point. It decides whether the release
		// counts as a tap.
		active.dragDistance = 0;
		handleTouch(x, y, 0);
		AppContext.getScreenManager().serviceRepaints();
	}

	public void pointerDragged(int x, int y) {
		PopupMenu active = activeItem();
		if (active.hasScrollBar) {
			active.dragDistance = Math.max(active.dragDistance, Math.abs(y - active.pressY));
			active.scrollOffset += y - active.lastDragY;
			// Clamps scrollOffset to [viewHeight - contentHeight, 0]; a 100-pixel view of 250
			// pixels of content allows -150 to 0.
			if (active.scrollOffset > 0) {
				active.scrollOffset = 0;
			} else {
				int abs;
				if ((abs = Math.abs(active.scrollOffset)) + active.viewHeight > active.contentHeight) {
					active.scrollOffset = active.viewHeight
							- active.contentHeight;
				}
			}
			active.lastDragY = y;
			screen.requestRepaint();
			AppContext.getScreenManager().serviceRepaints();
			return;
		}
		handleTouch(x, y, 1);
	}

	public void pointerReleased(int x, int y) {
		PopupMenu active = activeItem();
		// A movement of tapTolerance pixels or more counts as a scroll, not a tap.
		if (active.dragDistance >= AppSettings.tapTolerance)
			return;
		handleTouch(x, y, 2);
	}

	public void setExtraLabel(String s) {
		String label = "\u6dfb\u52a0\u8282\u65e5";
		if (s != null && s.length() > 0) {
			label = new StringBuffer(String.valueOf(label)).append(s).toString();
		}
		// Stores the label as the submenu text of main row 3, so loadSubItem shows it for that
		// row; s is appended directly with no separator.
		mainItem.markedItems.put("3", label);
	}
}
