/**
 * 展开根目录
 */
final class RootLoader implements Runnable {
  	private FileBrowserForm form;

    	RootLoader(FileBrowserForm form) {
        		this.form = form;
    	}

    	/**
    	 * Appends each root name to the list that openEditor emptied, then makes that list the
    	 * current screen so a root can be picked.
    	 */
    	public final void run() {
        		String[] rootNames = FileUtil.listRoots();
        		for (int i = 0; i < rootNames.length; i++) {
            			FileBrowserForm.getList(form).append(rootNames[i], null);
        		}
		AppContext.getDisplay().setCurrent(FileBrowserForm.getList(form));
    	}
}
