/*
 * Builds a read-only almanac page for one day of a CalendarMonth. The constructor draws a header
 * image with the moon-phase text and picture. It then derives the day stem and branch from a GMT
 * day count, and the month branch from a month count advanced by solar-term days. With these it
 * assembles one marked-up text holding the lunar date, pillars, day officer, pentad, clash,
 * warnings, nine-star, mansion and six-omen lines. buildDetails adds the hourly lines to that text
 * and returns a separate summary item. julianDay, starText and xiuText are kept so the left soft
 * key can open a TextScreen explaining them, and Back returns to the parent.
 */
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LunarDayInfoScreen extends ScrollableList {
   private UiScreen parent;
   private int julianDay;
   /**
    * The nine-star line, shown on the page and again as a heading in the explanation screen.
    */
   private String starText;
   /**
    * The mansion line, reused the same way as starText.
    */
   private String xiuText;

   public LunarDayInfoScreen(UiScreen parent, CalendarMonth monthData, int year, int month, int day) {
      this.setTitle("老黄历信息");
      this.setSoftKeys("宜忌解释", "返回");
      this.parent = parent;
      // monthData.days is indexed by cell, so day must lie between 1 and its length.
      DayInfo dayInfo = monthData.days[day - 1];
      // day counts cells: October 1582 numbers its 21 cells 1-4, 15-31
      int cell = day;
      day = dayInfo.dayOfMonth;
      // Must run before lunarDay, lunarMonthNo and the other DayInfo fields are read below.
      dayInfo.compute();
      Image moonImage = MenuItem.loadImage("/moon" + dayInfo.lunarDay + ".png");
      Image header;
      // The header is as wide as the content and 10 pixels taller than the moon image, leaving a 5
      // pixel margin above and below it.
      Graphics graphics = (header = Image.createImage(this.getContentWidth(), moonImage.getHeight() + 10)).getGraphics();
      graphics.setColor(0);
      graphics.fillRect(0, 0, header.getWidth(), header.getHeight());
      String phaseText = "月相：" + ChineseAlmanac.describeLunarDay(dayInfo.lunarDay);
      // Packed 0xRRGGBB colour, here 0xFFFF00.
      graphics.setColor(16776960);
      graphics.setFont(AppSettings.primaryStyle.font);
      graphics.drawString(phaseText, 5, 5, Graphics.TOP | Graphics.LEFT);
      // Places the moon image at the right edge with a 5 pixel margin, opposite the phase text.
      graphics.drawImage(moonImage, this.getContentWidth() - moonImage.getWidth() - 5, 5, Graphics.TOP | Graphics.LEFT);
      ImageItem imageItem = new ImageItem();
      BaseItem item = imageItem;
      imageItem.setImage(header);
      item.setAlign(1);
      this.addItem(item);
      int monthIndex = month - 1;
      // Midnight GMT of the real date, so getTime is a whole number of days in milliseconds and
      // the floor below does not depend on the local time zone.
      Calendar date;
      (date = Calendar.getInstance(TimeZone.getTimeZone("GMT"))).set(Calendar.YEAR, year);
      date.set(Calendar.MONTH, monthIndex);
      date.set(Calendar.DAY_OF_MONTH, day);
      date.set(Calendar.HOUR_OF_DAY, 0);
      date.set(Calendar.MINUTE, 0);
      date.set(Calendar.SECOND, 0);
      date.set(Calendar.MILLISECOND, 0);
      // day count aligned to the sexagenary day cycle
      int dayNumber = (int)Math.floor(date.getTime().getTime() / 8.64E7D + 25567.0D + 10.0D);
      // Java's % keeps the sign of the dividend, so a negative dayNumber needs the +10 to land in
      // 0-9. Example: 1970-01-01 gives dayNumber 25577, stem 7 and branch 5.
      int dayStem;
      if ((dayStem = dayNumber % 10) < 0) {
         dayStem += 10;
      }

      int dayBranch;
      if ((dayBranch = dayNumber % 12) < 0) {
         dayBranch += 12;
      }

      // January 1900 starts the count at 12, which is branch 0. For March 2000 it is 100*12 + 2 +
      // 12 = 1214, branch 2, before the term days below add to it.
      int monthCount = (year - 1900) * 12 + monthIndex + 12;
      // Every day up to and including the chosen one whose termIndex is odd advances the count by
      // one, which shifts the month branch.
      for (int k = 0; k < cell; ++k) {
         DayInfo info;
         if ((info = monthData.days[k]).termIndex % 2 == 1) {
            ++monthCount;
         }
      }

      int monthBranch;
      // The count is negative only for years well before 1900, and the +12 corrects the sign.
      if ((monthBranch = monthCount % 12) < 0) {
         monthBranch += 12;
      }

      // Uses the current wall-clock time, not the chosen day's, so the hour pillar, highlighted
      // hour and pentad reflect the present moment.
      Calendar now = DateUtil.currentCalendar();
      int hour = now.get(Calendar.HOUR_OF_DAY);
      int minute = now.get(Calendar.MINUTE);
      int second = now.get(Calendar.SECOND);
      DateInfo almanac = AlmanacData.buildDateInfo(AppSettings.defaultLongitude, year, month, day, hour, minute, second);
      // The floored Julian day drives the nine-star, mansion and explanation lookups; onLeftSoftKey
      // reuses it later.
      this.julianDay = (int)Math.floor(JulianDayUtil.toJulianDay(year, month, day));
      StringBuffer text;
      (text = new StringBuffer()).append("农历");
      String ganZhi = almanac.yearPillar;
      text.append(ganZhi).append(SexagenaryNaYin.elementOf(ganZhi));
      text.append("年 ");
      text.append(String.valueOf(dayInfo.leapPrefix) + dayInfo.lunarMonth).append("月");
      // Only a 30-day month is shown as 大; any other length is shown as 小.
      text.append(dayInfo.lunarMonthDays == 30 ? "大" : "小");
      text.append(" ").append(dayInfo.lunarDay).append("日").append('\r');
      ganZhi = almanac.monthPillar;
      // lunarMonthNo must be 1-12 to index monthNames.
      text.append(ganZhi).append(SexagenaryNaYin.elementOf(ganZhi)).append("(").append(CalendarData.monthNames[dayInfo.lunarMonthNo - 1]).append(")月 ");
      ganZhi = almanac.dayPillar;
      text.append(ganZhi).append(SexagenaryNaYin.elementOf(ganZhi));
      text.append(ChineseAlmanac.getMansionName(this.julianDay));
      // Both indexes are 0-11 after the sign corrections above.
      String dayName = CalendarData.officerNames[monthBranch][dayBranch];
      text.append(dayName).append("日").append('\r');
      text.append(CalendarPanel.lookupByPrefix(dayName)).append("\r物候：").append(AlmanacData.formatPentad(year, month, day, hour, minute, second)).append('\r');
      text.append(ChineseAlmanac.describeConflict(dayStem, dayBranch)).append(ChineseAlmanac.clashAge(year, month, day, dayStem, dayBranch)).append("岁");
      int yearBranch = almanac.branchIndex;
      int yearStem = almanac.stemIndex;
      String warning;
      // Warnings are tried in order and the first match wins. Here the year and day branches sit 6
      // apart, for example year branch 3 with day branch 9. The next test does the same with the
      // month branch.
      if (yearBranch == 0 && dayBranch == 6 || yearBranch == 6 && dayBranch == 0 || yearBranch == 1 && dayBranch == 7 || yearBranch == 7 && dayBranch == 1 || yearBranch == 2 && dayBranch == 8 || yearBranch == 8 && dayBranch == 2 || yearBranch == 3 && dayBranch == 9 || yearBranch == 9 && dayBranch == 3 || yearBranch == 4 && dayBranch == 10 || yearBranch == 10 && dayBranch == 4 || yearBranch == 5 && dayBranch == 11 || yearBranch == 11 && dayBranch == 5) {
         warning = "日值岁破 大事不宜";
      } else if (monthBranch == 0 && dayBranch == 6 || monthBranch == 6 && dayBranch == 0 || monthBranch == 1 && dayBranch == 7 || monthBranch == 7 && dayBranch == 1 || monthBranch == 2 && dayBranch == 8 || monthBranch == 8 && dayBranch == 2 || monthBranch == 3 && dayBranch == 9 || monthBranch == 9 && dayBranch == 3 || monthBranch == 4 && dayBranch == 10 || monthBranch == 10 && dayBranch == 4 || monthBranch == 5 && dayBranch == 11 || monthBranch == 11 && dayBranch == 5) {
         warning = "日值月破 大事不宜";
      } else {
         // The stem is one digit, so the string splits only one way: stem 1 with branch 11 gives
         // "111", and stem 5 with branch 5 gives "55". Each year stem pairs with one stem and
         // branch below.
         String stemBranch = String.valueOf(dayStem) + dayBranch;
         if (yearStem == 0 && dayStem == 9 && stemBranch.equals("911") || yearStem == 1 && stemBranch.equals("55") || yearStem == 2 && stemBranch.equals("111") || yearStem == 3 && stemBranch.equals("75") || yearStem == 4 && stemBranch.equals("311") || yearStem == 5 && stemBranch.equals("95") || yearStem == 6 && stemBranch.equals("511") || yearStem == 7 && stemBranch.equals("15") || yearStem == 8 && stemBranch.equals("711") || yearStem == 9 && stemBranch.equals("35")) {
            warning = "日值上朔 大事不宜";
         } else {
            warning = null;
            // Checked only when none of the three earlier warnings applied. The list holds
            // thirteen fixed lunar dates.
            if (dayInfo.lunarMonthNo == 1 && dayInfo.lunarDay == 13 || dayInfo.lunarMonthNo == 2 && dayInfo.lunarDay == 11 || dayInfo.lunarMonthNo == 3 && dayInfo.lunarDay == 9 || dayInfo.lunarMonthNo == 4 && dayInfo.lunarDay == 7 || dayInfo.lunarMonthNo == 5 && dayInfo.lunarDay == 5 || dayInfo.lunarMonthNo == 6 && dayInfo.lunarDay == 3 || dayInfo.lunarMonthNo == 7 && dayInfo.lunarDay == 1 || dayInfo.lunarMonthNo == 7 && dayInfo.lunarDay == 29 || dayInfo.lunarMonthNo == 8 && dayInfo.lunarDay == 27 || dayInfo.lunarMonthNo == 9 && dayInfo.lunarDay == 25 || dayInfo.lunarMonthNo == 10 && dayInfo.lunarDay == 23 || dayInfo.lunarMonthNo == 11 && dayInfo.lunarDay == 21 || dayInfo.lunarMonthNo == 12 && dayInfo.lunarDay == 19) {
               warning = "日值杨公十三忌 大事不宜";
            }
         }
      }

      if (warning != null) {
         text.append('\r').append(warning);
      }

      text.append('\r');
      this.starText = "九星：" + CalendarPanel.getSectorName((double)this.julianDay);
      text.append(this.starText);
      text.append('\r');
      this.xiuText = "宿名：" + ChineseAlmanac.getMansionDirection(this.julianDay) + ChineseAlmanac.getMansionLuck(this.julianDay);
      text.append(this.xiuText);
      text.append(" 六曜：").append(ChineseAlmanac.getSixOmen(dayInfo.lunarMonthNo, dayInfo.lunarDay)).append("\r值日：").append(CalendarPanel.getTableEntry(monthBranch, dayBranch)).append(" 五行：").append(SexagenaryNaYin.naYinOf(almanac.dayPillar)).append('\r').append("<f=\"#804000\">彭祖百忌：</f>").append(ChineseAlmanac.getStemBranchVerse(dayStem, dayBranch));
      // Called before text is turned into an item, so the hourly lines end up in the first item
      // and the returned summary becomes the second.
      String details = buildDetails(almanac, text, dayStem, dayBranch);
      this.addTextItem(text.toString());
      this.addTextItem(details).setColor(8388736);
   }

   /**
    * Appends one line per hour to text and returns the blessings and directions summary. The last
    * entry of hourPillars is skipped. BranchNames.timeRanges and the space-split luck line need at
    * least that many entries.
    */
   private static String buildDetails(DateInfo almanac, StringBuffer text, int stem, int branch) {
      text.append("\r[时辰-<f=\"#FF8C1A\">吉</f><f=\"#0000A0\">凶</f>]：\r");
      // One space-separated entry per hour, chosen by the day branch, and indexed by the same hour
      // as hourPillars.
      String luckLine = ChineseAlmanac.hourGods[branch];
      String[] hourLuck = StringUtils.splitToArray(luckLine, " ");
      int count = almanac.hourPillars.length - 1;

      for(int hour = 0; hour < count; ++hour) {
         // hourIndex comes from the almanac built at construction time. The matching hour is
         // wrapped in red tags, opened here and closed after its nayin.
         if (hour == almanac.hourIndex) {
            text.append("<f=\"red\">");
         }

         String hourGanZhi = almanac.hourPillars[hour];
         text.append(hourGanZhi);
         text.append("(").append(BranchNames.timeRanges[hour]).append(")");
         text.append(SexagenaryNaYin.naYinOf(hourGanZhi));
         if (hour == almanac.hourIndex) {
            text.append("</f>");
         }

         text.append(" ");
         text.append(hourLuck[hour]).append('\r');
      }

      StringBuffer summary;
      (summary = new StringBuffer()).append("[本日命禄]：");
      summary.append("<f=\"red\">");
      String mutual;
      // An empty string means the stem has no such entry, so nothing is printed.
      if ((mutual = ChineseAlmanac.stemLuBranches[stem]).length() > 0) {
         summary.append(mutual).append("命互禄 ");
      }

      String advance;
      // The same empty-string rule applies here for the branch.
      if ((advance = ChineseAlmanac.branchLuStems[branch]).length() > 0) {
         summary.append(advance).append("命进禄");
      }

      summary.append("</f>");
      summary.append('\r').append("[吉神方位]：").append("◎喜神：");
      summary.append("<f=\"red\">").append(ChineseAlmanac.getJoyGodDirection(stem)).append("</f>");
      summary.append("◎福神：").append("<f=\"red\">").append(ChineseAlmanac.getBlessingGodDirection(stem)).append("</f>");
      summary.append("◎财神：").append("<f=\"red\">").append(ChineseAlmanac.getWealthGodDirection(stem)).append("</f>");
      return summary.toString();
   }

   protected final void onBack() {
      this.parent.show();
   }

   /**
    * Opens an explanation screen whose Back returns here. It has no left soft key of its own.
    */
   protected final void onLeftSoftKey() {
      TextScreen screen = new TextScreen("本日星宿宜忌解释", null, "返回", this);
      StringBuffer text = new StringBuffer();
      text.append("<f=\"itemh1\">").append(this.starText).append("</f>").append('\r').append(CalendarPanel.getSectorLabel((double)this.julianDay)).append('\r');
      text.append("<f=\"itemh1\">").append(this.xiuText).append("</f>").append('\r');
      // (julianDay + 12) % 28 selects one of 28 descriptions. It stays in range while julianDay is
      // at least -12.
      int xiu = (this.julianDay + 12) % 28;
      text.append(CalendarData.xiuDescriptions[xiu]);
      screen.addTextItem(text.toString());
      screen.show();
   }
}
