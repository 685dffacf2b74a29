/**
 * 程序状态：启动画面设置的版本标签
 */
public final class AppState {
    /**
     * Shared by all classes; stays null until some code assigns it.
     */
    public static String label;
}
