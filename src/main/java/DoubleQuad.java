/**
 * 这是一个主要用来存储横纵四个表示坐标的正方形
 */
public final class DoubleQuad
{
    /**
     * Nothing here keeps left ≤ right or top ≤ bottom.
     */
    public double left;
    public double top;
    public double right;
    public double bottom;
}
