import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SoftKeyBar
{
  public UiScreen host;
  public boolean  enabled;
  private int     scrollOffset;
  private int     lastIndex;
  private String  leftLabel;
  private String  rightLabel;
  private int[]   itemWidths;
  private String[]  items;
  private int     selectedIndex;
  private SelectListener  listener;

  // Default constructor
  public SoftKeyBar() {}

  // Parses a font style command
  private static FontStyle parseStyle(FontStyle current, String code)
  {
    // Parse command arguments
    code = code.substring(code.indexOf("=\"") + 2);
    // Drops the closing quote, so a command such as font="bold red" yields the arguments "bold
    // red".
    code = code.substring(0, code.length() - 1);
    String[] args = StringUtils.splitToArray(code, " ");

    // Start with default attributes and note which ones are set by the arguments
    Font font = current.font;
    // The face, style and size defaults are the zero-valued Font constants, so OR-ing a single
    // keyword onto them gives exactly that keyword's value.
    int face = Font.FACE_SYSTEM;
    boolean faceDefined = false;
    int size = Font.SIZE_MEDIUM;
    boolean sizeDefined = false;
    int style = Font.STYLE_PLAIN;
    boolean styleDefined = false;
    // As an int this equals -1, the "no color given" marker tested after the loop; an explicit
    // color always replaces it.
    int color = 0xFFFFFFFF;

    // Parse each argument
    for (int n = 0;  n < args.length;  n++)
    {
      String arg = args[n];
      if (arg.equals("remark")  ||  arg.equals("itemh1")  ||  arg.equals("itemh2"))
      { if (arg.equals("remark")) { color = 0xFF0000; }
        else if (arg.equals("itemh1")) { color = 0x000080; }
        else { color = 0x0000FF; }
        style |= Font.STYLE_BOLD;
        styleDefined = true;
      }      
      else
      if (arg.equals("small"))
      {
        // Size keywords are not exclusive: "small large" ORs both values into one size.
        size |= Font.SIZE_SMALL;
        sizeDefined = true;
      }      
      else
      if (arg.equals("medium"))
      {
        // Medium is the default size
        sizeDefined = true;
      }      
      else
      if (arg.equals("large"))
      {
        size |= Font.SIZE_LARGE;
        sizeDefined = true;
      }      
      else
      if (arg.equals("plain"))
      {
        styleDefined = true;
      }      
      else
      if (arg.equals("bold"))
      {
        style |= Font.STYLE_BOLD;
        styleDefined = true;
      }      
      else
      if (arg.equals("italic"))
      {
        style |= Font.STYLE_ITALIC;
        styleDefined = true;
      }      
      else
      if (arg.equals("underlined"))
      {
        style |= Font.STYLE_UNDERLINED;
        styleDefined = true;
      }      
      else
      if (arg.startsWith("#")  &&  arg.length() > 6)
      {
        // Handle "#RRGGBB" format color
        int red   = Integer.parseInt(arg.substring(1, 3), 16);
        int green = Integer.parseInt(arg.substring(3, 5), 16);
        int blue  = Integer.parseInt(arg.substring(5, 7), 16);
        color = (red << 16) + (green << 8) + blue;
      }
      else
      { // Look up named color
        // Named colors are tried first; face keywords are matched only when the lookup returns -1.
        int value = ColorTable.getColorValue(arg);
        if (value != -1) { color = value; }
        else
        if (arg.equals("monospace"))
        {
          face |= Font.FACE_MONOSPACE;
          faceDefined = true;
        }      
        else
        if (arg.equals("proportional"))
        {
          face |= Font.FACE_PROPORTIONAL;
          faceDefined = true;
        }      
        else
        if (arg.equals("system"))
        { // System face is the default face
          faceDefined = true;
        }      
      }
    }

    // Get any unmodified attributes from the current style
    if (faceDefined == false)  { face = font.getFace(); }
    if (sizeDefined == false)  { size = font.getSize(); }
    if (styleDefined == false)  { style = font.getStyle(); }
    // Only attributes named in the command change; everything else carries over from the enclosing
    // style.
    if (color == -1)  { color = current.color; }

    // Build new style from current style and parsed arguments
    FontStyle newStyle = new FontStyle();
    newStyle.font = Font.getFont(face, style, size);
    newStyle.color = color;
    return newStyle;
  }

  // Converts text with XML style font styles to a Vector of TextRun data structures
  private static Vector parseRuns(String text, FontStyle style)
  {
    // Tags do not nest. Each "<style>text</end>" pair becomes one run, so
    // "a<font="bold">b</font>c" yields runs "a", bold "b" and "c".
    Vector runs = new Vector();

    // Split out the text that is at the current style and any text within a style tag
    for (int offset = 0;  offset < text.length();)
    { // Look for style tag
      // The loop ends only through this break; the input is consumed by cutting "text" down after
      // each tag pair.
      int tag = text.indexOf("<");
      if (tag == -1)
      { // Found the end since no more tags found
        if (text.length() > 0)
        { // Save the remaining text at the prevailing style
          TextRun run = new TextRun();
          run.text = text;
          run.style = style;
          runs.addElement(run);
        }

        // Done
        break;
      }

      // Save text to be styled
      String normalText = text.substring(0, tag);
      text = text.substring(tag + 1);

      // Get new style that is modification of parent's style
      tag = text.indexOf(">");
      String styleText = text.substring(0, tag);
      text = text.substring(tag + 1);

      // Get text to be styled
      tag = text.indexOf("<");
      // Styled text ends at the next '<', which is taken to begin the closing tag.
      String styledText = text.substring(0, tag);

      // Skip end tag
      tag = text.indexOf(">", tag + 1);
      text = text.substring(tag + 1);

      // Save normal text
      if (normalText.length() > 0)
      { // Is there any normal text to save?

        // Create a new run of text for the normal text
        TextRun run = new TextRun();
        run.text = normalText;
        run.style = style;
        runs.addElement(run);
      }

      // Save styled text
      if (styledText.length() > 0)
      { // Is there any styled text to save?

        // Create cloned style and add to it with the new attributes
        FontStyle newStyle = parseStyle(style, styleText);

        // Create a new run of text for the styled text
        TextRun run = new TextRun();
        run.text = styledText;
        run.style = newStyle;
        runs.addElement(run);
      }
    }

    return runs;
  }
  
  // Build a Vector for each line of text for which one scan is done to do multistyled
  // character-based wrapping
  public static TextLayout layoutText(String text, FontStyle baseStyle, int maxWidth, boolean noLeading)
  {
    Vector lines = new Vector();
    // Leading is half the base font height, so a 16-pixel font adds 8 pixels after each newline;
    // it is never added for '\r'.
    int leading = (noLeading) ? 0 : baseStyle.font.getHeight()/2;
    Vector runs = parseRuns(text, baseStyle);

    // Do layout for each run of text
    TextRun run = null;
    TextLine line = new TextLine();
    Font font = null;
    int height = 0;
    int totalHeight = 0;
    int widestLine = 0;
    int width = 0;
    // Unlike "width", which restarts with each run, this accumulates across runs and measures the
    // whole current line against maxWidth.
    int maxRegularWidth = 0;
    char ch = '\0';
    int charWidth = 0;
    // Positions are per run: the index in the current run's text where the unsaved portion starts.
    int lastBreak = 0;
    for (int n = 0;  n < runs.size();  n++)
    { // Process current text run
      run = (TextRun)runs.elementAt(n);
      text = run.text;

      // Font of this text run
      font = run.style.font;

      // Increase line line height to the greater of its current line height
      // and the height of the font used in this text run
      height = Math.max(height, font.getHeight());

      // Width of this run starts over
      width = 0;

      // Wrapping is per character, with no regard for word boundaries.
      for (int i = 0; i < text.length(); i++)
      {// See if the character will fit on this line
        boolean forcedBreak = false;
        boolean nextLine = false;
        ch = text.charAt(i);
        if (ch == '\r')
        { // Carriage return breaks the line
          forcedBreak = true;
        }
        else if (ch == '\n')
        { // End the line
          nextLine = true;
          forcedBreak = true;
        }

        // Increase width of line with width of current character
        charWidth = font.charWidth(ch);
        width += charWidth;
        maxRegularWidth += charWidth;

        // See if character fits on the current line
        if (maxRegularWidth > maxWidth  ||  forcedBreak != false)
        { // did not fit on the current line

          // Line break characters take no width
          if (forcedBreak)
          { // Back up to before the character was put on the line
            width -= charWidth;
            maxRegularWidth -= charWidth;
          }

          // Track the widest line
          widestLine = Math.max(widestLine, forcedBreak ? maxRegularWidth : maxRegularWidth - charWidth);

          // Create a new text run for the text so far at this run's style
          TextRun newRun = new TextRun();
          newRun.style = run.style.copy();
          // The piece excludes character i: a wrapped character moves to the next line and a break
          // character is dropped.
          newRun.text = text.substring(lastBreak, i);
          newRun.width = forcedBreak ? width : width - charWidth;

          // Add the line to the set to be returned
          line.spans.addElement(newRun);

          // Add empty line that will be given height later on below
          // NOTE: line breaks are modeled as a zero-length, zero-width TextRun
          if (nextLine != false)
          {
            // A null-text, zero-width span marks a newline inside the line's spans.
            newRun = new TextRun();
            newRun.text = null;
            newRun.width = 0;
            line.spans.addElement(newRun);

            // Add line leading even if style is different
            height += leading;
          }

          // Add current line to the set of lines
          if (line.spans.size() > 0)
          {
            totalHeight += height;
            line.height = height;
            lines.addElement(line);
          }

          // Remember where this new line starts
          lastBreak = i;

          // If last wrapping character is skipped, then don't save it
          if (forcedBreak)
          { // Skip line break character
            lastBreak++;
          }

          // Create a new line to build
          line = new TextLine();

          // If the last character wrapped to the next line
          if (maxRegularWidth > maxWidth)
          { // The wrapped character starts the next line
            // The overflowing character is already counted as the first width of the new line.
            width = charWidth;
            maxRegularWidth = charWidth;
          }
          else
          { // This is a forced line break with no wrap character
            width = 0;
            maxRegularWidth = 0;
          }

          // New line is that of the new font
          height = font.getHeight();
        }
      }

      // Add the remainder to the current line
      if (lastBreak < text.length())
      { // Save the remaining text in a new run
        TextRun newRun = new TextRun();
        newRun.style = run.style.copy();
        newRun.text = text.substring(lastBreak);
        newRun.width = width;
        line.spans.addElement(newRun);
      }

      // Next run starts at its own beginning
      lastBreak = 0;
    }

    // Save last line if there are any characters on it
    if (line.spans.size() > 0)
    { // There are characters on the current line to save

      // Add final line's height to the total height being returned
      totalHeight += height;

      widestLine = Math.max(widestLine, maxRegularWidth);

      line.height = height;
      lines.addElement(line);
    }

    // Describe wrapped text
    TextLayout layout = new TextLayout();
    layout.lines = lines;
    layout.height = totalHeight;
    layout.width = widestLine;
    return layout;
  }
  
  public SoftKeyBar(UiScreen host, SelectListener listener)
  {
    this.enabled  = true;
    this.scrollOffset = 0;
    // With two labels, index 1 is the right label.
    this.lastIndex = 1;
    this.itemWidths = null;
    this.items = null;
    // -1 means nothing is selected.
    this.selectedIndex = -1;
    this.host = host;
    this.listener = listener;
  }
  
  
  // Sets the left and right labels of this row
  public void setLabels(String leftLabel, String rightLabel)
  {
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
    itemWidths = null;
  }
  
  // Sets the items to be drawn on this item row
  public void setItems(String items)
  {
    // Items are separated by spaces. "Back Menu Ok" makes "Back" the left label, "Ok" the right
    // label and lastIndex 2.
    this.items = StringUtils.splitToArray(items, " ");
    lastIndex = this.items.length - 1;
    setLabels(this.items[0], this.items[lastIndex]);
    // Clearing the cached widths makes the next paint measure the new items again.
    itemWidths = null;
  }

  // paints the row of items on the canvas
  public void paint(Graphics gc, int width, int height, boolean paintBackground, int color, int selectedColor)
  {
    UiTheme theme = AppContext.getTheme();
    if (items == null)
    { // No items to draw
      // Widths are computed on the first paint and cached; hitTest relies on them, so a hit test
      // is valid only after the bar has been painted.
      if (itemWidths == null)
      {
        itemWidths          = new int[2];
        if (leftLabel != null)  { itemWidths[0] = UiTheme.getBodyFont().stringWidth(leftLabel); } 
         else  { itemWidths[0] = -1; }
        if (rightLabel != null)  { itemWidths[1] = UiTheme.getBodyFont().stringWidth(rightLabel); } 
         else  { itemWidths[1] = -1; }
      }
      
      theme.drawSoftKeyBar(gc, leftLabel, rightLabel, selectedIndex, width, height, paintBackground, color, selectedColor);
    } else
    { // Draw the items
      if (itemWidths == null)
      {
        // The extra last slot is read by hitTest, which halves it to shift the item boundaries.
        itemWidths = new int[items.length + 1];
        theme.layoutColumns(gc, items, width, itemWidths);
      }
  
      theme.drawItemRow(gc, items, selectedIndex, width, height, itemWidths, paintBackground, color, selectedColor);
    }
  }

  // Returns true if the index is that of the left item
  public boolean isLeftKey(int key)
  {
    if (key == 0)  { return true; }
    return false;    
  }
  
  /*********************************************************************
   * Returns true if the index is that of the right item
   ********************************************************************/
  public boolean isRightKey(int index)
  {
    // Zero and negative values are never reachable; in item mode only lastIndex is.
    if (index <= 0)  { return false; }
    if (items == null  ||  index == lastIndex)  { return true; }
    return false;
  }
  
  /*********************************************************************
   * Updates the position of the cursor for this item given a navigation
   * key
   ********************************************************************/
  public boolean handleNavKey(int keyIndex)
  {
    // Index 5 selects the first item and 6 the last. Returning false leaves the key to the caller.
    if (hasLabels() == false)  { return false; }
    else  if (keyIndex == 5)  { selectedIndex = 0; updateBounds(true); return true; }
    else  if (keyIndex == 6)  { selectedIndex = (items != null) ? items.length - 1 : 1; updateBounds(true); return true; }
    else  { return false; }
  }
  
  /*********************************************************************
   * Returns true if this row has any visible labels to be responsive to
   ********************************************************************/
  public boolean hasLabels()
  {
    if (!enabled)  { return false; }
    else if (leftLabel != null  ||  rightLabel != null)  { return true; }
    return false;
  }
  
  /*********************************************************************
   * Returns true if the point lies within the bar and the bar is active
   ********************************************************************/
  public boolean isInBar(int top, int y)
  {
    // The bar band begins one text-baseline height above "top"; y must lie strictly below that
    // line.
    if (hasLabels() != false  &&  y > top - UiTheme.getTextBaseline())  { return true; }
    return false;
  }
  
  /*********************************************************************
   * Chooses the left or right item for a selection key
   ********************************************************************/
  public boolean handleSelectKey(int keyIndex)
  {
    if (hasLabels() == false)  { return false; }
    else  if (keyIndex == 5)  { choose(0); return true; }
    else  if (keyIndex == 6)  { choose((items == null) ? 1 : items.length - 1); return true; }
    else  { return false; }
  }
  
  public boolean handlePointerDown(int top, int x, int y)
  { // See if the screen cursor is in the bar area
    if (hasLabels() == false)  { return false; }
    else  if (y > top - UiTheme.getTextBaseline())
    { // in bar area - select the item under the pointer
    	// A point over no item sets -1 but still consumes the event.
    	selectedIndex = hitTest(x);  
    	updateBounds(true);
      return true;
    }
    else
    { // not in bar area - deselect
      // Outside the band the selection is cleared and false lets the caller handle the press.
      selectedIndex = -1;
      updateBounds(true);
      return false;
    }
  }
  
  public boolean handlePointerDragged(int top, int x, int y)
  { // See if the screen cursor is in the bar area
    if (hasLabels() == false)  { return false; }
    else  if (y > top - UiTheme.getTextBaseline())
    { // in bar area - select the item under the pointer
    	selectedIndex = hitTest(x); 
    	updateBounds(true);
      return true;
    }
    else
    { // not in bar area - deselect
      selectedIndex = -1;
      updateBounds(true);
      return false;
    }
  }
  
  /*********************************************************************
   * Forces the region where the buttons drawn to be redrawn
   ********************************************************************/
  public void updateBounds(boolean repaint)
  {
    int barThickness = UiTheme.getTextBaseline();
    // The repainted strip is the bottom band of the canvas, one text-baseline high.
    int barY = AppContext.getScreenManager().getHeight() - barThickness;
    host.repaintCanvasRect(0, barY, AppContext.getScreenManager().getWidth(), barThickness);
    // serviceRepaints paints immediately instead of waiting for the queued repaint.
    if (repaint)
    {  AppContext.getScreenManager().serviceRepaints();  }
  }
  
  public boolean handleClick(int top, int x, int y)
  { // See if the screen cursor is in the bar area
    if (hasLabels() == false)  { return false; }
    else  if (y > top - UiTheme.getTextBaseline())
    { // Selected a bar item
    	// A click between items passes -1 to the listener.
    	choose(hitTest(x));
      return true;
    }
    else  { return false; }
  }
  
  public void choose(int selectedIndex)
  {
    if (listener != null)
    {
      // The listener runs before the selection is cleared. Without a listener nothing happens and
      // the selection stays.
      listener.handle(this, selectedIndex);
      this.selectedIndex = -1;
      // Only queues the repaint, so the listener's own screen changes are not forced out first.
      updateBounds(false);
    }
  }
  
  // Called when checking to see if the point is occupied by one of the buttons
  public int hitTest(int x)
  {
    int width = AppContext.getScreenManager().getWidth();
    if (items == null)
    { // Looking at left or right button region
      if (itemWidths[0] != -1  &&  x < itemWidths[0]) { return 0; }
      if (itemWidths[1] != -1  &&  x > width - itemWidths[1]) { return 1; }
    } else
    { // Expect items to be centered within the centered intervening space
      int midPoint = itemWidths[items.length]/2;
      int index = 0;
      // Counts the boundaries left of x; a point left of the first boundary returns -1.
      while ((index < items.length) && x > itemWidths[index] - midPoint) { index++; }
      return index - 1;
    }

    return -1;
  }
}
