/**
 * Shows a message in a centred text with two soft keys; show builds a new box on each call. With a
 * listener, the left key reports code 4 and leaves navigation to the listener, while Back reports
 * code 3 and then returns. Without a listener, both keys go to returnScreen if one is set.
 */
public final class MessageBox extends ScrollableList {
   private UiScreen returnScreen = null;
   private TextItem textBox;
   private SelectListener callback;

   protected MessageBox() {
      this.textBox = new TextItem();
      this.addItem(this.textBox);
   }

   public static void show(String title, String message, String leftLabel, String rightLabel, UiScreen returnScreen, SelectListener listener) {
      MessageBox box = new MessageBox();
      if (title == null) {
         title = AppInfo.appTitle;
      }

      box.setTitle(title);
      box.textBox.setAlign(1);
      box.textBox.setText(message);
      box.setSoftKeys(leftLabel, rightLabel);
      box.returnScreen = returnScreen;
      box.callback = listener;
      box.show();
   }

   public final void onLeftSoftKey() {
      if (this.callback != null) {
         this.callback.handle(null, 4);
      } else {
         this.showReturnScreen();
      }
   }

   public final void onBack() {
      if (this.callback != null) {
         this.callback.handle(null, 3);
      }

      this.showReturnScreen();
   }

   private void showReturnScreen() {
      if (this.returnScreen != null) {
         this.returnScreen.show();
      }

   }
}
