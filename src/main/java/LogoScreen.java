/*
 * Draws the start-up screen: /bklogo.png centred 5 pixels from the top, with AppInfo.startingText
 * centred in black 5 pixels below it. The constructor also sets AppState.label to the title and
 * edition joined by a dash.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends UiScreen {
   private Image logo;
   /**
    * A value of -1 means not yet measured. The text width is measured once with the first Graphics
    * font and then cached.
    */
   private int titleWidth = -1;

   public LogoScreen() {
      this.logo = MenuItem.loadImage("/bklogo.png");
      AppState.label = AppInfo.appTitle + "-" + DateUtil.edition;
   }

   protected final void drawContent(Graphics graphics) {
      int textX;
      int logoX = (AppContext.getScreenManager().getWidth() - this.logo.getWidth()) / 2;
      int y = 5;
      graphics.drawImage(this.logo, logoX, y, Graphics.TOP | Graphics.LEFT);
      y += this.logo.getHeight() + 5;
      if (this.titleWidth == -1) {
         this.titleWidth = graphics.getFont().stringWidth(AppInfo.startingText);
      }

      textX = (AppContext.getScreenManager().getWidth() - this.titleWidth) / 2;
      graphics.setColor(0);
      graphics.drawString(AppInfo.startingText, textX, y, Graphics.TOP | Graphics.LEFT);
   }
}
