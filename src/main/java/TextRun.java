/**
* A TextRun is a graphical entity for when a text element must be displayed
* in a single run of consistent text styling
*/
public final class TextRun 
{ 
  /**
   * Null text with zero width marks a line break span.
   */
  public String    text;               // text being styled
  public FontStyle style;              // text styling
  public int       width;              // width of the text in this run
}
