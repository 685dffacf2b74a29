/*
 * Static helpers over the optional file connection API: open a read-only connection from a path,
 * list the file system roots or a directory's entries as string arrays, and decode an image file.
 * Failures are printed and returned as null rather than thrown, so callers must check for null.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

public final class FileUtil {

    public static FileConnection openFile(String path) {
        try {
            return (FileConnection) Connector.open("file://" + path, Connector.READ);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String[] listRoots() {
        Vector result = new Vector();
        Enumeration roots = FileSystemRegistry.listRoots();
        while (roots.hasMoreElements()) {
            String root = roots.nextElement().toString();
            result.addElement(root);
        }
        // Roots keep the order the registry enumerated them in; with no roots the array is empty,
        // not null.
        String[] arr = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            arr[i] = (String) result.elementAt(i);
        }
        return arr;
    }

    public static String[] listFiles(FileConnection fc) {
        Enumeration entries = null;
        try {
            entries = fc.list();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed listing gives null, unlike an empty directory, which gives an empty array.
            return null;
        }
        Vector result = new Vector();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().toString();
            result.addElement(name);
        }
        String[] arr = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            arr[i] = (String) result.elementAt(i);
        }
        return arr;
    }

    public static Image loadImageFile(String path) {
        try {
            FileConnection fc = openFile(path);
            // openFile has already printed its error; only a non-null connection reaches the
            // finally block that closes it.
            if (fc == null) return null;
            InputStream is = null;
            try {
                is = fc.openInputStream();
                Image img = Image.createImage(is);
                return img;
            } finally {
                // The stream and the connection are closed whether or not the picture decodes.
                if (is != null) is.close();
                fc.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        System.getProperty("microedition.io.file.FileConnection.version");
    }
}
