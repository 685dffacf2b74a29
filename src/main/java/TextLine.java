/*
 * One wrapped line of laid-out text: its runs and its height.
 */
import java.util.Vector;

public final class TextLine
{
  public int height;
  public Vector spans;
  public TextLine() { spans = new Vector(); }
}
