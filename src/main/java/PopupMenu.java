/*
 * Builds a vertical pop-up list from a separator-delimited string and paints it at an anchor
 * point. For menus that are not inline, it also paints a gradient side column with vertical text
 * and a rotated caption. The first paint computes and caches the item height, content height and
 * widths. Every paint then recomputes the clamped box position, the visible height and whether
 * scroll arrows are needed, and stores them in fields. indexAt, selectedY and scrollToSelected
 * read those stored fields, so they give meaningful results only after paint. Scrolling works
 * through a non-positive scrollOffset that shifts the rows up.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PopupMenu {
	/**
	 * Shared by all menus. Before a non-inline menu paints, sideColumnWidth must be positive and
	 * featureIndex a valid index into the AppInfo arrays.
	 */
	public static int sideColumnWidth = -1;
	/**
	 * paint can only lower this shared cap, never raise it, so a menu anchored near a screen edge
	 * also shrinks the cap for menus painted later.
	 */
	public static int maxListHeight = -1;
	public static int featureIndex = -1;

	public int pressY;
	public int lastDragY;
	public int itemHeight;
	/**
	 * -1 means the layout has not been measured yet. paint computes it once and then reuses the
	 * cached widths and heights.
	 */
	public int contentHeight = -1;
	public int dragDistance;
	
	public boolean hasScrollBar = false;
	/**
	 * The pixel height of the visible row area. It excludes the border and, when scroll arrows are
	 * shown, the 6-pixel arrow strips.
	 */
	public int viewHeight = -1;
	private int boxHeight = -1;
	public int boxWidth = -1;
	private int textWidth = -1;
	private int boxX;
	private int boxY;
	private int innerY;
	
	public int selectedIndex = 0;
	/**
	 * This is zero or negative: rows are drawn shifted up by its absolute value. For example, -40
	 * hides the first two rows of height 20.
	 */
	public int scrollOffset = 0;
	public boolean visible;
	public String[] items;
	/**
	 * Keys are the decimal 0-based item index as a string, such as "2". Values are the text that
	 * was inside the brackets.
	 */
	public Hashtable markedItems = new Hashtable();
	/**
	 * Inline menus skip the side column and the marker arrows, and they clamp the box fully inside
	 * the screen rather than opening upward.
	 */
	public boolean inline = false;
	
	/**
	 * Item labels get a 1-based "n." prefix when numbered, but marked items are keyed by 0-based
	 * index. For example, part "Open[x]" at index 2 becomes "3.Open", with "2" mapped to "x".
	 */
	public PopupMenu(String text, String separator, boolean numbered)
	{
		Vector parts=StringUtils.split(text,separator);
		StringBuffer buffer = new StringBuffer();
		int i,j,k;
		for (i = 0, j = 0, this.items = new String[parts.size()]; i < this.items.length; i++) {
		  buffer.setLength(0);
		  j++;
		  String str;
		  if (numbered) {
		    buffer.append(j);
		    buffer.append(".");
		  }
		  // A trailing "[...]" part marks the item; its content is stored by index
		  if ((k = (str = (String)parts.elementAt(i)).indexOf("[")) != -1) {
		    // Takes the text after "[" and drops the final character, assuming the part ends with
		    // the closing bracket.
		    String str2 = str.substring(k + 1, str.length() - 1);
		    this.markedItems.put(new StringBuffer().append(i).toString(), str2);
		    str = str.substring(0, k);
		  }
		  buffer.append(str);
		  this.items[i] = buffer.toString();
		}
	}
	public final void paint(int x, int y, Graphics graphics)
	{
		int size;

		// The measuring block runs only on the first paint. Later changes to the items or fonts
		// are not remeasured unless contentHeight is reset to -1.
		if (this.contentHeight == -1) {
			int i = y;
			Font menuFont = AppSettings.accentStyle.font
					;
			if (!this.inline)
			{
				// size is the space below the anchor. The cap becomes the larger of the space
				// above and the space below, and each row is then at least cap divided by the item
				// count. A non-inline menu therefore needs at least one item, or the division
				// below fails.
				size = AppContext.getScreenManager().getHeight() - i;
				if (maxListHeight > Math.max(i, size))
					maxListHeight = Math.max(i, size);
				int k = maxListHeight / this.items.length;
				if (this.itemHeight < k)
					this.itemHeight = k;
			}
			this.contentHeight = (this.itemHeight * this.items.length);
			this.textWidth = 0;
			for (int i1 = 0; i1 < this.items.length; i1++) {
				this.textWidth = Math.max(menuFont.stringWidth(this.items[i1]),
						this.textWidth);
			}
			this.textWidth += 4;
			// Marked items reserve 10 more pixels for the marker arrow. In that case the side
			// column width is added even for inline menus.
			if (this.markedItems.size() > 0) {
				this.textWidth += 10;
				this.boxWidth = (sideColumnWidth + this.textWidth + 4);
			} else {
				this.boxWidth = (this.textWidth + 2);
				if (!this.inline)
					this.boxWidth += sideColumnWidth;
			}
		}

		// The box is first pushed left so its right edge fits the screen, then clamped to x = 0. A
		// box wider than the screen ends up at 0 and overflows to the right.
		this.boxX = x;
		this.boxY = y;

		size = AppContext.getScreenManager().getWidth();
		if (this.boxX + this.boxWidth > size) {
			this.boxX = (size - this.boxWidth);
		}
		if (this.boxX < 0) {
			this.boxX = 0;
		}
		size = AppContext.getScreenManager().getHeight();

		this.boxHeight = (this.contentHeight + 4);
		// An inline box is shifted into view. If it is taller than the screen by more than the
		// font descent plus 4, its height is cut to screen height minus 1.
		if (this.inline) {
			if (this.boxY < 0) {
				this.boxY = 0;
			}
			if (this.boxY + this.boxHeight > size) {
				this.boxY = (size - this.boxHeight);
				if (this.boxY < 0) {
					int descent = ((Font) AppSettings.accentStyle.font).getHeight()
							- ((Font) AppSettings.accentStyle.font).getBaselinePosition() + 4;
					if (this.boxY < -descent) {
						this.boxHeight = (size - 1);
					}
					this.boxY = 0;
				}
			}
		} else if (this.boxY > size / 2) {
			// Open upwards from the anchor in the lower half of the screen
			if (this.boxY - this.boxHeight < 0) {
				this.boxHeight = (this.boxY - 1);
				this.boxY = 0;
			} else {
				this.boxY -= this.boxHeight;
			}
		} else if (this.boxY + this.boxHeight > size) {
			// A non-inline menu in the upper half keeps its top edge and is truncated at the
			// bottom of the screen.
			this.boxHeight = (size - this.boxY);
		}

		// There is a 2-pixel border on each side. Any height change makes viewHeight differ from
		// contentHeight, which turns on arrows. For example, contentHeight 200 in a 204-pixel box
		// needs no arrows.
		this.innerY = (this.boxY + 2);
		this.viewHeight = (this.boxHeight - 4);
		hasScrollBar = this.viewHeight != this.contentHeight;
		if (hasScrollBar) {
			this.innerY += 6;
			this.viewHeight -= 12;
		}

		// The caller's clip and translation are saved so the finally block can restore them even
		// if image creation throws.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int translateX = graphics.getTranslateX();
		int translateY = graphics.getTranslateY();
		try {
			graphics.translate(this.boxX, this.boxY);
			graphics.clipRect(0, 0, this.boxWidth + 1, this.boxHeight + 1);
			graphics.setColor(AppSettings.panelColor);
			graphics.fillRect(0, 0, this.boxWidth, this.boxHeight);
			graphics.setColor(AppSettings.dividerColor);
			graphics.drawRect(0, 0, this.boxWidth, this.boxHeight);
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);

			if (!this.inline) {
				// Side column: gradient, vertical text and a rotated caption
				graphics.translate(2, 2);
				// The gradient is rendered into an offscreen image so the caption image can reuse
				// it as its background.
				int columnWidth = sideColumnWidth;
				int columnHeight = this.boxHeight - 4;
				graphics.clipRect(0, 0, columnWidth + 1, columnHeight + 1);
				Image gradientImage = Image.createImage(columnWidth, columnHeight);
				Graphics gradientGraphics = gradientImage.getGraphics();
				UiTheme.fillGradient(gradientGraphics, 0, 0, columnWidth, columnHeight, false,
						AppSettings.sidebarGradientStart, AppSettings.sidebarGradientEnd,
						1.0D);
				graphics.drawImage(gradientImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				String verticalText = AppInfo.features[featureIndex];
				String captionText = AppInfo.contacts[featureIndex];

				Font titleFont = AppSettings.selectedStyle.font
						;
				int charStep = titleFont.getBaselinePosition() + 1;
				graphics.setFont(AppSettings.selectedStyle.font
						);
				graphics.setColor(AppSettings.selectedStyle.color
						);
				int centerX = columnWidth / 2;
				// The vertical text and the caption are centered together. Spaces take half a
				// step. If they do not fit, drawing starts at the top.
				int freeSpace = columnHeight - charStep * verticalText.length() - titleFont.stringWidth(captionText);
				int textY = freeSpace < 0 ? 0 : freeSpace / 2;
				for (int index = 0; index < verticalText.length(); index++) {
					char ch = verticalText.charAt(index);
					if (ch == ' ') {
						textY += charStep / 2;
					} else {
						graphics.drawChar(ch, centerX, textY, Graphics.TOP | Graphics.HCENTER);
						textY += charStep;
					}
				}
				textY += charStep / 2;
				// The caption is drawn sideways into an image that is wide and short, over a
				// rotated piece of the gradient. Drawing it back with a quarter-turn transform
				// below the vertical text makes it run down the column.
				Image captionImage = Image.createImage(columnHeight - textY, columnWidth);
				Graphics captionGraphics = captionImage.getGraphics();
				captionGraphics.drawRegion(gradientImage, 0, 0, columnWidth, columnHeight - textY + 2, 6,
						0, 0, Graphics.TOP | Graphics.LEFT);
				captionGraphics.setFont(titleFont);
				captionGraphics.setColor(16777215);
				captionGraphics.drawString(captionText, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawRegion(captionImage, 0, 0, columnHeight - textY, columnWidth, 5, 0, textY,
						20);
				// Shifts the origin past the column so rows start at the left edge of the list
				// area.
				graphics.translate(sideColumnWidth, 0);
			}
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			int arrowX = 0;
			if (hasScrollBar) {
				graphics.clipRect(0, 0, this.textWidth + 1, 7);
				arrowX = (this.textWidth - 6) / 2;
				// The top arrow is shown as active only when rows are scrolled off the top, that
				// is, when scrollOffset is below 0.
				MenuItem.drawArrow(graphics, arrowX, 0, 7, 4, 1, this.scrollOffset < 0);
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
				graphics.translate(0, 6);
			}

			graphics.clipRect(0, 0, this.textWidth + 1, this.viewHeight + 1);
			graphics.translate(0, this.scrollOffset);
			int rowY = 0;

			Font menuFont = AppSettings.accentStyle.font
					;
			int textY = rowY + (this.itemHeight - menuFont.getHeight()) / 2;
			graphics.setFont(AppSettings.accentStyle.font
					);
			// The marker sits 10 pixels from the right edge of the text area and is roughly
			// centered in each row.
			int markerX = rowY + (this.textWidth - 8 - 2);
			int markerY = rowY + (this.itemHeight - 9) / 2 - 1;
			for (int index = 0; index < this.items.length; index++) {
				String item = this.items[index];
				if (this.selectedIndex != index) {
					graphics.setColor(AppSettings.accentStyle.color);
				} else {
					graphics.setColor(AppSettings.frameColor
							);
					graphics.fillRect(0, rowY, this.textWidth, this.itemHeight);
					graphics.setColor(AppSettings.iconColor
							);
					graphics.drawRect(0, rowY, this.textWidth, this.itemHeight);
					graphics.setColor(AppSettings.accentColor
							);
				}
				graphics.drawString(item, 2, textY, Graphics.TOP | Graphics.LEFT);
				if ((!this.inline)
						&& (this.markedItems.get(new StringBuffer().append(index)
								.toString()) != null)) {
					graphics.setColor(0);
					MenuItem.drawArrow(graphics, markerX, markerY, 8, 9, 4, true);
				}
				rowY += this.itemHeight;
				textY += this.itemHeight;
				markerY += this.itemHeight;
			}
			graphics.translate(0, -this.scrollOffset);
			if (hasScrollBar) {
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
				graphics.translate(0, this.viewHeight);
				graphics.clipRect(0, 0, this.textWidth + 1, 7);
				// The bottom arrow is active while content remains below the view. For example,
				// with view 60, offset -40 and content 120, 100 < 120.
				MenuItem.drawArrow(graphics, arrowX, 2, 7, 4, 2, this.viewHeight
						- this.scrollOffset < this.contentHeight);
			}
		} finally {
			// Undoes the net translation accumulated above, whatever branches were taken.
			graphics.translate(translateX - graphics.getTranslateX(),
					translateY - graphics.getTranslateY());
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	/**
	 * Scrolls as little as needed to show the whole selected row. For example, with height 20,
	 * view 60, index 5 and offset 0, the row spans 100 to 120, so the offset becomes 60 - 120 =
	 * -60.
	 */
	public final void scrollToSelected() {
		if (this.selectedIndex == -1) {
			return;
		}
		int i = this.selectedIndex * this.itemHeight;

		int i2 = i + this.itemHeight;
		int i3 = Math.abs(this.scrollOffset);

		if ((i >= i3) && (this.viewHeight + i3 >= i2)) {
			return;
		}
		if (i < i3)
			this.scrollOffset = (-i);
		else
			this.scrollOffset = (this.viewHeight - i2);
	}

	/**
	 * Returns -1 outside the box or outside the row area, which includes the border and arrow
	 * strips. Otherwise it maps y through the scroll offset. For example, with innerY 10, offset
	 * -40, height 20 and y 35, the index is 65 / 20 = 3.
	 */
	public final int indexAt(int x, int y) {
		int i = -1;

		int i1 = this.boxX + this.boxWidth;
		int i2 = this.boxY + this.boxHeight;
		if (MenuItem.containsPoint(x, y, this.boxX, this.boxY, i1, i2))
		{
			int i3 = this.innerY + this.viewHeight;
			if (MenuItem.containsPoint(x, y, this.boxX, this.innerY, i1, i3))
			{
				i = (y - this.innerY - this.scrollOffset) / this.itemHeight;
			}
		}
		return i;
	}

	/**
	 * Uses the same decimal-index string keys as the constructor.
	 */
	public final boolean isSelectedMarked() {
		if (this.markedItems.get(new StringBuffer().append(this.selectedIndex)
				.toString()) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gives the screen y of the top of the selected row, using the position stored by the last
	 * paint.
	 */
	public final int selectedY() {
		return this.innerY + this.scrollOffset + this.itemHeight
				* this.selectedIndex;
	}
}
