/**
 * A scrollable text page with only a right soft key. Back always shows returnScreen, so it must
 * not be null.
 */
public final class TextScreen extends ScrollableList {
   private UiScreen returnScreen;

   public TextScreen(String title, String message, String rightLabel, UiScreen returnScreen) {
      this.returnScreen = returnScreen;
      this.setTitle(title);
      this.setSoftKeys((String)null, rightLabel);
      if (message != null) {
         this.addTextItem(message);
      }
   }

   protected final void onBack() {
      this.returnScreen.show();
   }
}
