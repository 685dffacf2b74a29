/**
 * Lets the user enter a year and lists either its 24 solar terms (mode 0) or its 72 pentads.
 * onLeftSoftKey rejects an empty field, shows a wait message and starts CalcTask on a new thread.
 * CalcTask reads mode through getMode and calls listSolarTerms or listPentads. Each list method
 * clears the items, re-adds the year field, builds one marked-up text item and calls show in
 * finally, so the screen reappears even when the year cannot be parsed. Back returns to the parent
 * screen.
 */
public final class CalendarCalcScreen extends ScrollableList {
   private final UiScreen parent;
   private TextFieldItem yearField;
   private int mode;

   /**
    * Lets CalcTask read the private mode; 0 selects solar terms, anything else selects pentads.
    */
   static int getMode(CalendarCalcScreen screen) {
      return screen.mode;
   }

   public final void listSolarTerms() {
      try {
         this.clearItems();
         this.addItem(this.yearField);
         // An unparseable field throws here, and the catch adds the error text after the year
         // field.
         int year = Integer.parseInt(this.yearField.getText());
         StringBuffer text = new StringBuffer();
         // Each year after 2000 adds one full turn to the target longitude. For term 0 the angle
         // is offset + 0.875 turns, which is 315°.
         int offset = year - 2000;

         // Term 0 sits at 315° with name entry 3. Term 3 reaches 0° with name entry 6, so the
         // printed longitude (term + 21) % 24 * 15 stays in step with the target angle.
         for(int term = 0; term < 24; ++term) {
            if (text.length() > 0) {
               text.append("\r");
            }

            text.append("<f=\"itemh1\">").append(CalendarTables.termNames[(term + 3) % 24]).append("</f>");
            // The time comes back in Julian centuries from J2000, so times 36525 plus 2451545
            // turns it into a Julian day before formatting.
            double time;
            // Julian date in UTC+8 with delta T removed
            text.append(JulianDayUtil.formatDateTime((time = AstronomyCalc.findTimeForLongitude((offset + (term - 3) * 15.0D / 360.0D + 1.0D) * 2.0D * Math.PI)) * 36525.0D + 2.451545E06D + 0.3333333333333333D - MathUtil.deltaT(time * 36525.0D)));
            text.append(" 视黄经").append((term + 21) % 24 * 15);
         }

         TextItem item;
         (item = this.addTextItem(text.toString())).setAlign(4);
      } catch (Exception e) {
         this.addTextItem("错误：" + e.getMessage());
      } finally {
         this.show();
      }

   }

   /**
    * Works like listSolarTerms but in 5° steps. Pentad 0 targets 315° and pentad 9 reaches 0°.
    * Every third pentad starts a heading named after its term.
    */
   public final void listPentads() {
      try {
         this.clearItems();
         this.addItem(this.yearField);
         int year = Integer.parseInt(this.yearField.getText());
         int offset = year - 2000;
         StringBuffer text = new StringBuffer();
         // Never read while null, because pentad 0 has phase 0 and sets it first.
         String termName = null;

         for(int pentad = 0; pentad < 72; ++pentad) {
            double time = AstronomyCalc.findTimeForLongitude((offset + (pentad - 9) * 5.0D / 360.0D + 1.0D) * 2.0D * Math.PI);
            int phase;
            if ((phase = pentad % 3) == 0) {
               if (text.length() > 0) {
                  text.append("\r");
               }

               termName = CalendarTables.termNames[(pentad / 3 + 3) % 24];
               text.append("<f=\"itemh1\">").append(termName).append("</f>");
            }

            text.append("\r").append(CalendarPanel.pentadNames[phase]);
            // Column 1 to 3 of the term's row, chosen by the pentad's position within the term.
            String phenology = CalendarPanel.lookupColumn(termName, phase + 1);
            text.append("，").append(phenology);
            // Julian date in UTC+8 with delta T removed
            text.append(JulianDayUtil.formatDateTime(time * 36525.0D + 2.451545E06D + 0.3333333333333333D - MathUtil.deltaT(time * 36525.0D)));
         }

         TextItem item;
         (item = this.addTextItem(text.toString())).setAlign(4);
      } catch (Exception e) {
         this.addTextItem("错误：" + e.getMessage());
      } finally {
         this.show();
      }

   }

   /**
    * The title depends on mode, and the year field takes at most 4 numeric characters.
    */
   public CalendarCalcScreen(UiScreen parent, int year, int mode) {
      this.parent = parent;
      this.mode = mode;
      this.setTitle((mode == 0 ? "定气" : "定候") + "计算");
      this.yearField = new TextFieldItem();
      this.yearField.setLabel("请输入年份：");
      this.yearField.setText("" + year);
      this.yearField.setInputNumeric();
      this.yearField.setMaxLength(4);
      this.addItem(this.yearField);
   }

   protected final void onBack() {
      this.parent.show();
   }

   /**
    * An empty year opens a message box that returns to this screen. Otherwise the list is rebuilt
    * off the calling thread.
    */
   protected final void onLeftSoftKey() {
      String input;
      if ((input = this.yearField.getText()).length() == 0) {
         MessageBox.show((String)null, "你输入的年份为空，请重新输入！", "确定", (String)null, this, (SelectListener)null);
      } else {
         AboutForm.showMessage("正在处理，请稍候......");
         Thread worker;
         (worker = new Thread(new CalcTask(this))).start();
      }
   }
}
