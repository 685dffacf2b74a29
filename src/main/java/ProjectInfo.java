/**
 * The record that AppSettings.readConfig and saveConfig read and write.
 */
public final class ProjectInfo {

    public byte type;
    public Object[] encodings = new Object[1];
    public Projection projection = new Projection();
    public double[] values = new double[1];
    public byte[] flags = new byte[1];

    public static final class Projection {
        public double[] params = new double[1];
        public double offsetX;
        public double offsetY;
    }
}
