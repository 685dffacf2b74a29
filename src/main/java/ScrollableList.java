/*
 * Stacks BaseItem rows vertically with one selected row, scrolling a view of getContentHeight
 * pixels over them. computeLayout fills itemPositions with each row's top plus a final entry for
 * the total height, and itemExtents with each row's width; needsScrollbar runs it lazily and again
 * 3 pixels narrower when the rows overflow. Changes set layoutDirty, and drawContent then relays
 * out while keeping the selected row at its screen position. Keys step the selection through
 * moveSelection, drags scroll through scrollBy, and presses either page through the scroll bar
 * strip or go to the row under the pointer.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 可滚动列表基类。
 * 
 * <p>
 * 将多个 {@link BaseItem} 按垂直方向排列，支持键盘/指针滚动以及点击滚动条翻页。
 * 子类可覆写 {@link #onBack()} 等方法自定义行为。
 * </p>
 */
public abstract class ScrollableList extends UiScreen {

	/** 所有条目列表 */
	protected Vector items = new Vector();
	/** 当前选中的条目索引 */
	private int selectedIndex = -1;
	/** 内边距（像素） */
	private int padding = 1;
	/** 条目之间的垂直间距（像素） */
	private int itemSpacing = 5;
	/** 垂直滚动偏移量（像素） */
	private int scrollOffset = 1;
	/** 各条目的宽度缓存（像素） */
	private int[] itemExtents = null;
	/** 各边界的 Y 坐标缓存 */
	private int[] itemPositions = null;
	/** 布局是否已失效，需要重新计算 */
	private boolean layoutDirty;
	/** 上一次指针的 Y 坐标 */
	private int pressY;
	/** 指针拖拽的最大偏移量 */
	private int dragDistance;
	/** 拖拽开始原始 Y 坐标 */
	private int pressOrigin;
	/** 指针是否按在滚动条区域 */
	private boolean barDragged;
	/** 点击时是否整页翻动（上半屏向上，下半屏向下） */
	public boolean autoScroll;
	/** 父界面引用（返回时切换到该父界面） */
	private UiScreen parentScreen;

	/**
	 * 构造一个可滚动列表，自带"确定/返回"软键。
	 */
	public ScrollableList() {
		super();
		setSoftKeys("确定", "返回");
	}

	/**
	 * 返回时，若 closePopup() 已处理则不切换到父界面。
	 */
	protected void onBack() {
		// A popup closed by closePopup consumes the back action; only otherwise is parentScreen
		// shown, if set.
		if (closePopup()) {
			return;
		}
		if (parentScreen != null) {
			parentScreen.show();
		}
	}

	/**
	 * 隐藏时通知所有条目不再可见。
	 */
	public void onHide() {
		Enumeration enumeration = items.elements();
		while (enumeration.hasMoreElements()) {
			BaseItem item;
			(item = (BaseItem) enumeration.nextElement()).setShown(false);
		}
		super.onHide();
	}

	/**
	 * 向列表中追加一个条目，并标记布局失效。
	 */
	public final void addItem(BaseItem item) {
		layoutDirty = true;
		items.addElement(item);
	}

	/**
	 * 移除全部条目并重置选中索引。
	 */
	public final void clearItems() {
		items.removeAllElements();
		selectedIndex = -1;
		layoutDirty = true;
	}

	/**
	 * 返回当前条目总数。
	 */
	public final int getItemCount() {
		return items.size();
	}

	/**
	 * 按索引获取条目，越界返回 null。
	 */
	public final BaseItem getItem(int index) {
		BaseItem item = null;
		if (index >= 0 && index < items.size()) {
			item = (BaseItem) items.elementAt(index);
		}
		return item;
	}

	/**
	 * 获取当前选中索引，未选中时默认返回 0。
	 */
	public final int getSelectedIndex() {
		if (selectedIndex < 0)
			return 0;
		return selectedIndex;
	}

	/**
	 * 设置选中索引，并自动调整滚动偏移使目标可见。
	 */
	public final void setSelectedIndex(int selectedIndex) {
		// Rejects indexes outside the list, so every index throws on an empty list.
		if (selectedIndex < 0 || selectedIndex >= items.size()) {
			throw new IndexOutOfBoundsException(String.valueOf(selectedIndex));
		}
		this.selectedIndex = selectedIndex;
		int max;
		if (this.itemPositions == null || this.layoutDirty) {
			computeLayout(AppContext.getTheme(), getContentWidth(), getContentHeight());
		}
		// Puts the row's top, less one spacing, at the top of the view, then clamps to the last
		// full view: with total height 300 and view 200 the limit is 100, so a row at 250 with
		// spacing 5 gives 245 and then 100.
		if (selectedIndex == 0) {
			this.scrollOffset = 0;
		} else {
			this.scrollOffset = this.itemPositions[selectedIndex]
					- this.itemSpacing;
		}

		if ((max = this.itemPositions[this.itemPositions.length - 1]
				- getContentHeight()) <= 0) {
			this.scrollOffset = 0;
			return;
		}
		if (this.scrollOffset > max) {
			this.scrollOffset = max;
		}
	}

	/**
	 * 设置选中条目（按引用查找索引），找不到则不做处理。
	 */
	public final void setSelectedItem(BaseItem item) {
		int index = 0;
		Enumeration enumeration = items.elements();
		BaseItem candidate;
		while (enumeration.hasMoreElements()) {
			if ((candidate = (BaseItem) enumeration.nextElement()) == item) {
				break;
			}
			++index;
		}
		if (index >= items.size()) {
			return;
		}
		setSelectedIndex(index);
	}

	/**
	 * 绘制列表内容。
	 */
	protected final synchronized void drawContent(Graphics graphics) {
		// Only drawContent clears layoutDirty; computeLayout calls made elsewhere leave it set, so
		// the next draw still relays out.
		if (layoutDirty) {
			relayout();
			layoutDirty = false;
		}
		UiTheme theme = AppContext.getTheme();
		int viewH = getContentHeight();

		if (needsScrollbar()) {
			int barWidth = super.getContentWidth();
			int end = itemPositions[itemPositions.length - 1];
			int offset = scrollOffset;
			int viewH1 = viewH;
			int barWidth1 = barWidth;
			int offset1 = offset;
			int end1 = end;
			int zero = 0;
			int zero1 = 0;
			AppContext.getTheme().drawScrollBar(graphics, 0, 0, barWidth1, viewH1, offset1, end1);
		}

		// The rows get the width they were laid out for, padding on both sides.
		int width = getContentWidth() - 2 * padding;
		int bottom = scrollOffset + viewH;
		Enumeration enumeration = items.elements();
		// One pass per row, walking the Vector in step with itemPositions, whose last entry is the
		// total height rather than a row.
		for (int idx = 0; idx < itemPositions.length - 1; ++idx) {
			BaseItem item = (BaseItem) enumeration.nextElement();
			int top = itemPositions[idx];
			// A row ends one spacing before the next row's top; rows wholly below or above the
			// view are marked hidden.
			int itemBottom = itemPositions[idx + 1] - itemSpacing;
			if (top >= bottom) {
				item.setShown(false);
			} else if (itemBottom <= scrollOffset) {
				item.setShown(false);
			} else {
				item.setShown(true);
				int pad = padding;
				// Layout coordinates become screen ones by subtracting scrollOffset, and a row is
				// drawn only where it meets the clip.
				int rowTop = top - scrollOffset;
				int rowHeight = itemBottom - top;
				if (MenuItem.isVisibleInClip(graphics, pad, rowTop, width, rowHeight)) {
					item.draw(graphics, theme, this, pad, rowTop, width,
							rowHeight, idx == selectedIndex);
				}
			}
		}
	}

	/**
	 * 重置条目间距并标记布局失效（参数未使用）。
	 */
	public final void resetSpacing(int something) {
		if (itemSpacing != 0) {
			itemSpacing = 0;
			layoutDirty = true;
		}
	}

	/**
	 * 返回可用宽度；若需要滚动条则预留 3 像素空间。
	 */
	public final int getContentWidth() {
		int width;
		int result = width = super.getContentWidth();
		// The 3 pixels held back are the strip that onPointerPressed treats as the scroll bar.
		if (needsScrollbar()) {
			result = width - 3;
		}
		return result;
	}

	/**
	 * 判断当前内容是否超出可视区域，从而决定是否需要滚动条。
	 */
	private synchronized boolean needsScrollbar() {
		int viewH = getContentHeight();
		int width = super.getContentWidth() - 2 * padding;
		int recomputed = 0;
		UiTheme theme = AppContext.getTheme();
		if (layoutDirty || itemPositions == null) {
			computeLayout(theme, width, viewH);
			recomputed = 1;
		}
		if (itemPositions[itemPositions.length - 1] > viewH) {
			// Only a layout computed in this call is redone 3 pixels narrower when the rows
			// overflow, leaving room for the bar; a cached layout is kept as it is.
			if (recomputed != 0) {
				width -= 3;
				computeLayout(theme, width, viewH);
			}
			return true;
		}
		return false;
	}

	/**
	 * 标记布局失效，下次绘制时重新计算。
	 */
	public final void invalidateLayout() {
		layoutDirty = true;
	}

	/**
	 * 重新布局：保留当前选中项相对于滚动偏移的位置。
	 */
	private synchronized void relayout() {
		int sel = 0;
		int off = 0;
		if (itemPositions != null) {
			if (selectedIndex >= 0) {
				sel = selectedIndex;
			}
			// Keeps the selected row, or row 0, at the same distance below the view top: a row at
			// 400 with offset 350 keeps 50, so if it moves to 420 the offset becomes 370.
			off = itemPositions[sel] - scrollOffset;
		}
		itemExtents = null;
		itemPositions = null;
		scrollOffset = 0;
		needsScrollbar();
		if (sel != 0) {
			selectedIndex = sel;
			scrollOffset = itemPositions[sel] - off;
		}
	}

	/**
	 * 计算每个条目的宽度和 Y 坐标。
	 */
	private synchronized void computeLayout(UiTheme theme, int width, int viewH) {
		// Each top is the previous top plus the row height plus spacing, starting at padding:
		// heights 20 and 30 with padding 1 and spacing 5 give 1, 26 and a total of 61.
		itemExtents = new int[items.size() + 1];
		itemPositions = new int[itemExtents.length];
		int pos = padding;
		Enumeration enumeration = items.elements();
		int idx = 0;
		while (enumeration.hasMoreElements()) {
			itemPositions[idx] = pos;
			BaseItem item;
			int[] extent;
			extent = (item = (BaseItem) enumeration.nextElement()).getPreferredSize(theme,
					width, viewH);
			itemExtents[idx] = extent[0];
			pos += extent[1] + itemSpacing;
			++idx;
		}
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		itemPositions[itemPositions.length - 1] = pos;
	}

	/**
	 * 移动选中项并自动滚动。
	 */
	private void moveSelection(boolean forward) {
		int step;
		if (itemPositions == null || layoutDirty) {
			needsScrollbar();
		}
		if (items.size() == 0) {
			return;
		}

		int viewH = getContentHeight();
		int bottom = scrollOffset;
		bottom += viewH;
		// A step is nine tenths of the view, 180 pixels for a 200-pixel view; in one move the
		// selection may reach at most that far past the view edge.
		step = viewH * 9 / 10;
		int delta;
		int target;
		int oldIndex = selectedIndex;
		int travel = step;
		boolean forwardCopy = forward;
		ScrollableList list = this;
		l1: {
			if (forwardCopy) {
				int base;
				if (list.selectedIndex < 0) {
					base = list.scrollOffset;
				} else {
					base = list.scrollOffset + list.getContentHeight();
				}
				int limit = base + travel;
				int count = list.items.size();
				// Forward, the first focusable row after the selection wins; a row whose bottom
				// passes the limit first yields the row before it, or itself when it is the next
				// row, so the selection always advances; past the end the last row is chosen.
				int j = list.selectedIndex + 1;
				while (true) {
					if (j >= count) {
						target = count - 1;
						break;
					}
					int value;
					if ((value = list.itemPositions[j + 1]) > limit) {
						target = j - 1 == list.selectedIndex ? j : j - 1;
						break;
					}
					BaseItem item;
					if ((item = list.getItem(j)).isFocusable()) {
						target = j;
						break;
					}
					++j;
				}
			} else {
				// Backward mirrors this against row tops and falls back to row 0.
				if (list.selectedIndex > 0) {
					int limit = list.scrollOffset - travel;
					for (int j = list.selectedIndex - 1; j >= 0; j--) {
						int value;
						if ((value = list.itemPositions[j]) < limit) {
							target = j + 1 == list.selectedIndex ? j : j + 1;
							break l1;
						}
						BaseItem item;
						if ((item = list.getItem(j)).isFocusable()) {
							target = j;
							break l1;
						}
					}
				}
				target = 0;
			}
		}
		this.selectedIndex = target;
		if (needsScrollbar()) {
			if (forward) {
				int next;
				// If the old row was cut off at the bottom, scroll a full step; if the new row
				// lies fully inside the view, don't scroll; otherwise scroll by how far the new
				// row's bottom lies past the old row's bottom.
				if ((next = itemPositions[oldIndex + 1]) > bottom) {
					delta = step;
				} else {
					int newTop = itemPositions[this.selectedIndex];
					int newBottom = itemPositions[this.selectedIndex + 1];
					if (newTop > scrollOffset) {
						if (newBottom < bottom) {
							delta = 0;
						} else {
							delta = newBottom - next;
						}
					} else {
						delta = newBottom - next;
					}
				}
			} else {
				int top;
				// Backward: a full step if the old row was cut off at the top, back to the top for
				// row 0, otherwise just enough to show the new row and the spacing above it.
				if (oldIndex >= 0 && (top = itemPositions[oldIndex]) < scrollOffset) {
					delta = step;
				} else if (selectedIndex == 0) {
					delta = scrollOffset;
				} else {
					int newTop = itemPositions[this.selectedIndex]
							- itemSpacing;
					delta = scrollOffset - newTop;
					if (newTop >= scrollOffset) {
						delta = 0;
					}
				}
			}
			if (delta > step) {
				delta = step;
			}
			if (!forward) {
				delta = -delta;
			}
			scrollBy(delta);
		}
		requestRepaint();
	}

	/**
	 * 滚动指定像素偏移并限制在有效范围内。
	 */
	private void scrollBy(int delta) {
		int viewH = getContentHeight();
		// Clamps the offset to [0, total height - view height]; every caller first checks
		// needsScrollbar, so that upper bound is positive.
		int end = itemPositions[itemPositions.length - 1] - viewH;
		scrollOffset += delta;
		if (scrollOffset < 0) {
			scrollOffset = 0;
			return;
		}
		if (scrollOffset > end) {
			scrollOffset = end;
		}
	}

	/**
	 * 设置标题并标记布局失效。
	 */
	public final void setTitle(String title) {
		super.setTitle(title);
		layoutDirty = true;
	}

	/**
	 * 设置软键文字并标记布局失效。
	 */
	public final void setSoftKeys(String left, String right) {
		super.setSoftKeys(left, right);
		layoutDirty = true;
	}

	/**
	 * 处理键盘按下事件，转交给当前条目并移动选中条目。
	 */
	protected void onKeyPressed(int keyCode) {
		BaseItem item;
		// The selected row sees the key first; codes 0 and 1 then move the selection back or
		// forward before the superclass handles the key.
		if ((item = getItem(selectedIndex)) != null) {
			item.keyPressed(keyCode);
		}
		if (keyCode == 0) {
			moveSelection(false);
		} else if (keyCode == 1) {
			moveSelection(true);
		}
		super.onKeyPressed(keyCode);
	}

	/**
	 * 处理键盘重复事件并重绘。
	 */
	protected final void onKeyRepeat(int keyCode) {
		super.onKeyRepeat(keyCode);
		requestRepaint();
	}

	/**
	 * 处理键盘释放事件并重绘。
	 */
	protected void onKeyReleased(int keyCode) {
		requestRepaint();
		super.onKeyReleased(keyCode);
	}

	/**
	 * 处理指针按下事件：判断是否点击滚动条、选中哪个条目，并记录拖拽起点。
	 */
	protected final void onPointerPressed(int x, int y) {
		pressY = y;
		pressOrigin = y;
		dragDistance = 0;
		barDragged = false;
		int found = -1;
		BaseItem item;
		if (needsScrollbar()) {
			int width;
			// A press in the rightmost 3 pixels pages the view: the thumb is viewH squared over
			// the total height, at least 6, and a press above its centre pages up. With view 200,
			// total 800 and offset 300, the thumb is 50 and its centre 25 + 0.5 * 150 = 100, so a
			// press at 60 scrolls to 100.
			if (x >= (width = AppContext.getScreenManager().getWidth()) - 3) {
				barDragged = true;
				int viewH = getContentHeight();
				int end;
				int range = (end = itemPositions[itemPositions.length - 1]) - viewH;
				int thumb;
				int maxThumb;
				int half = (maxThumb = Math.max(
						thumb = (int) MathUtil.round(viewH * ((double) viewH / end)), 6)) / 2;
				if (y < half
						+ (int) MathUtil.round((double) scrollOffset / range
								* (viewH - half * 2))) {
					scrollBy(-viewH);
				} else {
					scrollBy(viewH);
				}
				enterFullScreen();
			}
		}
		if (!barDragged) {
			int py = y;
			int px = x;
			ScrollableList list = this;
			found = -1;
			// Finds the row holding the point in layout coordinates, within its measured width and
			// outside the spacing gap; the scan stops once past the point, and a miss sets the
			// selection to -1.
			int contentY = list.scrollOffset + py;
			for (int j = 0; j < list.itemPositions.length - 1; ++j) {
				int top = list.itemPositions[j];
				int next;
				int bottom = (next = list.itemPositions[j + 1])
						- list.itemSpacing;
				int gx;
				int right = (gx = list.padding) + list.itemExtents[j];
				if (contentY >= top && contentY < bottom && px >= gx
						&& px < right) {
					found = j;
				}
				if (contentY < next) {
					break;
				}
			}
			selectedIndex = found;
			if ((item = getItem(selectedIndex)) != null) {
				item.pointerPressed(x - item.getX(), y - item.getY());
			}
		}
		super.onPointerPressed(x, y);
	}

	/**
	 * 处理指针拖拽事件：更新拖拽距离并滚动列表。
	 */
	protected final void onPointerDragged(int x, int y) {
		// dragDistance is the farthest the pointer got from the press point, while pressY follows
		// the last position so the content moves with the finger.
		dragDistance = Math.max(dragDistance, Math.abs(y - pressOrigin));
		if (!barDragged && needsScrollbar()) {
			scrollBy(pressY - y);
			pressY = y;
			requestRepaint();
		}
		super.onPointerDragged(x, y);
	}

	/**
	 * 处理指针释放事件：若未拖拽且未点击滚动条，则交给条目处理或整页翻动。
	 */
	protected final void onPointerReleased(int x, int y) {
		BaseItem item;
		// A release counts as a tap for movement up to and including tapTolerance pixels; a tap
		// that began on the bar does nothing more.
		if (dragDistance <= AppSettings.tapTolerance) {
			if (barDragged) {
				;
			} else if ((item = getItem(selectedIndex)) != null) {
				// With autoScroll a tap pages by one view height, up in the top half and down in
				// the bottom half, instead of reaching the row.
				if (autoScroll && needsScrollbar()) {
					int viewH = getContentHeight();
					if (y < viewH / 2) {
						viewH = -viewH;
					}
					scrollBy(viewH);
				} else {
					item.pointerReleased(x - item.getX(), y - item.getY());
				}
			}
		}
		super.onPointerReleased(x, y);
		requestRepaint();
	}

	/**
	 * 向列表追加一个文本条目。
	 * 
	 * @param text 显示的文本内容，为 null 时不设置
	 * @return 新建的 TextItem 实例
	 */
	public final TextItem addTextItem(String text) {
		TextItem item = new TextItem();
		if (text != null) {
			item.setText(text);
		}
		addItem(item);
		return item;
	}
}
