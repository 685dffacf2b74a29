import java.io.IOException;

import javax.microedition.io.file.FileConnection;

/**
 * 在指定的路径打开文件或者文件夹
 */
final class DirectoryOpener implements Runnable {
	private FileBrowserForm form;

	DirectoryOpener(FileBrowserForm form) {
		this.form = form;
	}

	/**
	 * Each run appends the selected entry to the shared path and descends one level. Picking a
	 * file ends browsing, with the full path placed in the text field.
	 */
	public final void run() {
		// 目录拼接
		if (!FileBrowserForm.getPath(form).toString()
				.endsWith("/")) {
			// The separator is added only when missing. "C:/" stays as it is, while "C:/a" becomes
			// "C:/a/".
			FileBrowserForm.getPath(form).append("/");
		}
		String item = FileBrowserForm.getList(
				form).getString(
				FileBrowserForm.getList(
						form).getSelectedIndex());
		FileBrowserForm.getPath(form)
				.append(item);

		// 打开该路径
		FileConnection fc = FileUtil
				.openFile(FileBrowserForm.getPath(
						form).toString());
		if (fc == null) {
			// The entry cannot be opened: its name leaves the path again and the list stays.
			FileBrowserForm.getPath(form).setLength(
					FileBrowserForm.getPath(form).length() - item.length());
			return;
		}
		if (!fc.isDirectory()) {
			// 找到文件
			form.setText(FileBrowserForm.getPath(
					form).toString());
			try {
				fc.close();
			} catch (IOException e) {
			}
			// 回到当前显示的屏幕
			AppContext.getCurrent().show();
			return;
		}
		// 找到目录
		FileBrowserForm.getList(form)
				.setTitle(
						FileBrowserForm.getPath(form)
								.toString());
		// The list is cleared before it is refilled with this directory's entries.
		FileBrowserForm.getList(form).deleteAll();
		// 分析目录文件内容
		String[] files = FileUtil.listFiles(fc);
		try {
			fc.close();
		} catch (IOException e) {
		}
		// A failed listing (null) leaves the list empty.
		for (int i = 0; files != null && i < files.length; i++) {
			FileBrowserForm.getList(form).append(
					files[i], null);
		}
	}
}
