import java.util.Vector;

// Result of wrapping styled text: its lines with their total height and widest width
public final class TextLayout
{ 
  /**
   * Width of the widest line; height is the sum of all line heights.
   */
  public int    width;
  public int    height;
  public Vector lines;
}
