/**
 * Public enabled flag, true by default, plus a value; hasValue means non-null.
 */
public final class ValueHolder {
    public boolean enabled = true;
    public String  value;

    public final boolean hasValue() {
        return (value != null);
    }
}
