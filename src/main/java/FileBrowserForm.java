/*
 * A text field whose editor is a file chooser built on an EXCLUSIVE List. openEditor resets the
 * shared path and list, and a RootLoader thread then lists the roots. Each later selection starts
 * a DirectoryOpener thread that appends the chosen entry to path. For a directory it refills the
 * list; for a file it writes the full path into the field. The runnables reach path and fileList
 * through the static getPath and getList accessors.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 文件浏览器
 */
public final class FileBrowserForm extends TextFieldItem implements CommandListener {
    /**
     * 构造函数
     *
     * @param label String 输入框前的标签
     * @param text String 输入框中默认显示的初始值
     */
    public FileBrowserForm(String label, String text) {
        super.setLabel(label);
        super.setText(text);
        // 初始化列表
        fileList = new List(null, List.EXCLUSIVE);
        // Field initializers run before this body, so all three commands already exist here;
        // commandAction tells them apart by reference.
        fileList.addCommand(okCommand);
        fileList.addCommand(cancelCommand);
        fileList.addCommand(clearCommand);
        fileList.setCommandListener(this);
    }

    /**
     * 响应命令
     *
     * @param command Command 命令
     * @param source Displayable 源
     */
    public final void commandAction(final Command command, final Displayable source) {
        if (command == clearCommand) {
            // 清空数据
            this.setText("");
            AppContext.getCurrent().show();
        } else if (command == cancelCommand) {
            AppContext.getCurrent().show();
        } else {
            // 到一个文件夹，探索子文件夹
            Thread thread = new Thread(new DirectoryOpener(this));
            // 开启一个线程
            thread.start();
        }
    }

    /**
     * 重写此方法，打开文件浏览器
     */
    protected final void openEditor() {
        // Clearing path makes each opening start from the roots; otherwise DirectoryOpener would
        // append to the last browsed path.
        path.setLength(0);
        fileList.deleteAll();
        fileList.setTitle("选择根目录");
        // 到根目录，探索各根目录（各分区）
        Thread thread = new Thread(new RootLoader(this));
        // 开启一个线程
        thread.start();
    }

    // 标准命令
    private Command clearCommand = new Command("清空", Command.SCREEN, 2);
    private Command okCommand = new Command("确定", Command.SCREEN, 1);
    private Command cancelCommand = new Command("取消", Command.CANCEL, 1);
    // 使用StringBuffer加快拼接速度
    private StringBuffer path = new StringBuffer();
    // 选择文件列表
    private List fileList;

    static StringBuffer getPath(FileBrowserForm f) {
        return f.path;
    }

    static List getList(FileBrowserForm f) {
        return f.fileList;
    }

}
