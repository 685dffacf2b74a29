/*
 * Shows a month calendar grid with a scrollable text panel about the selected day, either beside
 * the grid on a wide screen or below it on a tall one. Date changes from keys, soft keys, taps,
 * swipes or setDate all follow one order: moveDate or loadMonth rebuilds the month data and
 * layout, clampDay keeps the day in range and calls buildInfo, and updateTitle sets the title.
 * buildInfo writes the day's details as markup text, chosen by positions in
 * AppSettings.featureFlags, and caches the laid-out block on that day's DayInfo until
 * invalidateCache clears it. drawContent repaints the grid and caches each cell's labels until the
 * day's dirty flag is reset. A one-second timer runs only between onShow and onHide, and static
 * accessors let helper classes reach the popup layer and the right-aligned header text.
 */
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The screen keeps the shown date as separate year, month (1 to 12) and day fields, and every
 * layout value derived from them is recomputed in loadMonth.
 */
public final class CalendarScreen extends UiScreen {
   /**
    * Press position, kept until release so the gesture's start point and travel distance can be
    * measured.
    */
   private int pressX;
   private int pressY;
   /**
    * Previous drag y, so each drag event scrolls only by the movement since the last one.
    */
   private int lastPointerY;
   /**
    * Set on press only when the text is taller than the panel and the press falls inside it, so
    * drags elsewhere never scroll.
    */
   private boolean draggable = false;
   /**
    * Vertical scroll of the info text, kept in the range from infoHeight minus contentHeight up to
    * 0; 0 shows the top of the text.
    */
   private int scrollOffset = 0;
   /**
    * Laid-out info text height plus 4, or -1 until buildInfo has run once.
    */
   private int contentHeight = -1;
   private int drawCount = 0;
   private int reserved = 0;
   /**
    * Height of the weekday header row above the first week of cells.
    */
   private int headerHeight;
   private int year;
   private int month;
   private int day;
   private boolean isWide;
   private boolean compactLayout;
   private boolean compactRows;
   private boolean shortLabels;
   private int cellWidth;
   private int cellHeight;
   /**
    * Number of grid rows drawn, five or six; it is forced to 5 when compactRows is set.
    */
   private int weekRows = 5;
   private String tipText;
   private CalendarMonth monthData;
   private final UiScreen parent;
   private int offsetX;
   private int offsetY;
   private int gridWidth;
   private int gridHeight;
   private int paintWidth;
   /**
    * Bottom y of the grid, or -1 before loadMonth; drawContent redraws the grid whenever this is
    * still -1.
    */
   private int gridBottom = -1;
   private TextLayout infoBlock;
   private int infoX;
   private int infoY;
   private int infoWidth;
   private int infoHeight;
   /**
    * infoRight and infoBottom are set only in drawInfoPanel, and the pointer hit tests use them.
    */
   private int infoRight;
   private int infoBottom;
   /**
    * Ensures the shrink-to-size-8 font fallback in loadMonth is tried only once for the screen's
    * lifetime.
    */
   private boolean fontsAdjusted = false;
   private boolean titleFitted = false;
   private Timer clockTimer;
   /**
    * Text drawn right-aligned in the title bar, replaced through setHeaderText.
    */
   private String headerText = "";
   int titleUpdates = 0;
   int timerRuns = 0;

   /**
    * The popup menu and the soft-key labels must be set before initToday, because initToday lays
    * out the grid and then enters full screen.
    */
   public CalendarScreen(UiScreen parentScreen) {
      this.parent = parentScreen;
      this.setTitle(AppInfo.appName);
      // Menu text where bracketed groups hold each submenu's items.
      StringBuffer menu;
      (menu = new StringBuffer())
         .append(
            "今天 选择年月 老黄历 我的节日[添加节日"
         );

      String holidayItems;
      // Saved holiday entries go between the '[' opened in the first chunk and the ']' that starts
      // the next chunk, after the add item.
      if ((holidayItems = HolidayEditForm.reloadHolidays()) != null && holidayItems.length() > 0) {
         menu.append(holidayItems);
      }

      menu.append("] 易通工具[农历转换,闰月查询,四柱八字,定气计算,定候计算,物候表] 其它工具[正倒计时计算,生男生女预测,计算预产期] 设置参数[设置皮肤,设置系统参数] 帮助");
      menu.append(" 关于软件");
      this.showPopup(menu.toString());
      // Soft keys in order menu, previous year, next year, previous month, next month and exit;
      // the four date keys reach navigate as directions 1 to 4.
      this.setSoftKeyItems(new StringBuffer("菜单 上年 下年 上月 下月 ").append("退出").toString());
      this.initToday();
   }

   /**
    * Loads the current date. loadMonth must run before buildInfo, since buildInfo reads monthData,
    * tipText and infoWidth.
    */
   private void initToday() {
      // Field -1 loads the month as given, without moving the date.
      this.moveDate(DateUtil.currentCalendar(), -1, 0);
      this.buildInfo();
      this.updateTitle();
      this.enterFullScreen();
   }

   /**
    * Draws the cached laid-out text at the panel origin, shifted up by the scroll offset and
    * clipped to the panel rectangle.
    */
   private void drawInfoPanel(Graphics graphics) {
      this.infoRight = this.infoX + this.infoWidth;
      this.infoBottom = this.infoY + this.infoHeight;
      // The two translations are undone in reverse order at the end, so the grid's coordinate
      // origin is restored for later drawing.
      graphics.translate(this.infoX, this.infoY);
      graphics.translate(0, this.scrollOffset);
      // In the translated system the visible window starts at -scrollOffset, so the clip always
      // covers the panel's on-screen rectangle whatever the scroll.
      graphics.clipRect(0, -this.scrollOffset, this.infoWidth, this.infoHeight);
      graphics.setFont(AppSettings.hintStyle.font);
      graphics.setColor(AppSettings.hintStyle.color);
      int lineHeight;
      // A null line stands for an empty line and advances half a text line; for example, baseline
      // 14 plus spacing 2 gives 8 pixels.
      int emptyLineHeight = (
            lineHeight = AppSettings.hintStyle.font.getBaselinePosition() + AppSettings.lineSpacing
         )
         / 2;
      int y = 0;
      Vector lines = this.infoBlock.lines;

      for(int lineIndex = 0; lineIndex < lines.size(); ++lineIndex) {
         TextLine line;
         // Each span starts where the previous one ended. A span without text still advances x by
         // its width, so it acts as a gap.
         if ((line = (TextLine)lines.elementAt(lineIndex)) != null) {
            Vector spans = line.spans;
            int x = 0;

            for(int spanIndex = 0; spanIndex < spans.size(); ++spanIndex) {
               TextRun run;
               if ((run = (TextRun)spans.elementAt(spanIndex)).text != null) {
                  graphics.setColor(run.style.color);
                  graphics.setFont(run.style.font);
                  graphics.drawString(run.text, x, y, Graphics.TOP | Graphics.LEFT);
               }

               x += run.width;
            }

            y += line.height;
         } else {
            y += emptyLineHeight;
         }
      }

      graphics.translate(0, -this.scrollOffset);
      graphics.translate(-this.infoX, -this.infoY);
   }

   /**
    * Builds the day's markup text only when the DayInfo has no cached layout, lays it out to
    * infoWidth, and stores the result on the DayInfo. Later visits reuse that block until
    * invalidateCache clears it. In both cases the scroll resets to the top and contentHeight is
    * set from the block.
    */
   private void buildInfo() {
      this.scrollOffset = 0;
      DayInfo dayInfo;
      // The day field is 1-based, so day 1 maps to days[0].
      if (!(dayInfo = this.monthData.days[this.day - 1]).layoutCached) {
         dayInfo.compute();
         // Each character position of featureFlags switches one section on when it is '1';
         // positions 2 to 21 are read below.
         char[] flags = AppSettings.featureFlags.toCharArray();
         StringBuffer buffer = new StringBuffer();
         // Most sections add '\r' first only if the buffer already has text, so the text never
         // starts with an empty line.
         if (flags[2] == '1') {
            if (buffer.length() > 0) {
               buffer.append('\r');
            }

            buffer.append(DayDetailForm.buildMoonPhases(this.monthData));
         }

         if (flags[3] == '1') {
            if (buffer.length() > 0) {
               buffer.append('\r');
            }

            buffer.append(this.tipText);
         }

         boolean showSolarDate = flags[4] == '1';
         if (showSolarDate) {
            if (buffer.length() > 0) {
               buffer.append('\r');
            }

            String solarDate = new StringBuffer(String.valueOf(dayInfo.solarYear))
               .append("年")
               .append(dayInfo.solarMonth)
               .append("月")
               .append(dayInfo.dayOfMonth)
               .append("日")
               .append(dayInfo.ganzhiYear)
               .append("年")
               .toString();
            // itemh1 and itemh2 are style names used in the markup that layoutText parses.
            buffer.append("<f=\"itemh1\">");
            buffer.append(solarDate);
            buffer.append("</f>");
         }

         if (flags[5] == '1') {
            // When the solar date is present, the lunar date follows on the same line with no
            // break.
            if (!showSolarDate && buffer.length() > 0) {
               buffer.append('\r');
            }

            String lunarDate = new StringBuffer(String.valueOf(dayInfo.leapPrefix))
               .append(DateUtil.normalizeMonth(dayInfo.lunarMonth))
               .append("月")
               .append(dayInfo.lunarDayName)
               .toString();
            buffer.append("<f=\"itemh2\">");
            buffer.append(lunarDate);
            buffer.append("</f>");
         }

         // This section always adds a line break, even when the buffer is still empty.
         if (flags[6] == '1') {
            buffer.append('\r');
            buffer.append("<f=\"itemh2\">");
            buffer.append(dayInfo.getWeekLabel());
            buffer.append("</f>");
         }

         // The year label is shown only for years before 1949.
         if (flags[7] == '1' && this.year < 1949) {
            if (buffer.length() > 0) {
               buffer.append('\r');
            }

            buffer.append(this.monthData.yearLabel);
         }

         if (flags[8] == '1') {
            String termName;
            if ((termName = dayInfo.getTermName()).length() > 0) {
               if (buffer.length() > 0) {
                  buffer.append('\r');
               }

               buffer.append(termName);
            }

            String holidays;
            // Holidays follow the term name after a space and depend on the same flag, but they
            // are added even when there is no term name.
            if ((holidays = HolidayEditForm.getHolidaysFor(dayInfo)) != null && holidays.length() > 0) {
               buffer.append(" ");
               buffer.append(holidays);
            }
         }

         // As with the solar and lunar dates, the Hijri date shares the constellation's line when
         // the constellation is shown.
         boolean showConstellation = flags[9] == '1';
         if (showConstellation) {
            if (buffer.length() > 0) {
               buffer.append('\r');
            }

            buffer.append("<f=\"itemh1\">星座:</f>");
            buffer.append(dayInfo.constellation);
         }

         if (flags[10] == '1') {
            if (!showConstellation && buffer.length() > 0) {
               buffer.append('\r');
            }

            buffer.append(" <f=\"itemh1\">回历:</f>");
            buffer.append(dayInfo.hijriYear);
            buffer.append("年");
            buffer.append(dayInfo.hijriMonth);
            buffer.append("月");
            buffer.append(dayInfo.hijriDay);
            buffer.append("日");
         }

         int monthIndex = this.month - 1;
         Calendar gmtCalendar;
         (gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))).set(Calendar.YEAR, this.year);
         // Midnight GMT of the selected day, so the millisecond count below divides evenly into
         // whole days with no time-zone offset.
         gmtCalendar.set(Calendar.MONTH, monthIndex);
         gmtCalendar.set(Calendar.DAY_OF_MONTH, dayInfo.dayOfMonth);
         gmtCalendar.set(Calendar.HOUR_OF_DAY, 0);
         gmtCalendar.set(Calendar.MINUTE, 0);
         gmtCalendar.set(Calendar.SECOND, 0);
         gmtCalendar.set(Calendar.MILLISECOND, 0);
         // day count used for the sexagenary stem/branch of the day
         int dayNumber = (int)Math.floor(gmtCalendar.getTime().getTime() / 86400000.0 + 25567.0 + 10.0);
         int dayStem;
         // Java's % can be negative for dates before the count's origin, so one period is added
         // back; for example, dayNumber -3 gives stem 7 and branch 9.
         if ((dayStem = dayNumber % 10) < 0) {
            dayStem += 10;
         }

         int dayBranch;
         if ((dayBranch = dayNumber % 12) < 0) {
            dayBranch += 12;
         }

         // Month counter whose remainder mod 12 picks the month branch. For March 2024 it is
         // 124*12 + 2 + 12 = 1502, which gives branch 2.
         int monthCount = (this.year - 1900) * 12 + monthIndex + 12;

         // For each day from the first up to the selected one whose termIndex is odd, the counter
         // moves up one. In the March 2024 example one such day gives 1503, so the branch becomes
         // 3.
         for(int dayIndex = 0; dayIndex < this.day; ++dayIndex) {
            if (this.monthData.days[dayIndex].termIndex % 2 == 1) {
               ++monthCount;
            }
         }

         int monthBranch;
         if ((monthBranch = monthCount % 12) < 0) {
            monthBranch += 12;
         }

         // The wall-clock time of now is combined with the selected date, so the hour pillar and
         // the highlighted hour follow the current time.
         Calendar now;
         int hour = (now = DateUtil.currentCalendar()).get(Calendar.HOUR_OF_DAY);
         int minute = now.get(Calendar.MINUTE);
         int second = now.get(Calendar.SECOND);
         DateInfo dateInfo = AlmanacData.buildDateInfo(
               AppSettings.defaultLongitude, this.year, this.month, dayInfo.dayOfMonth, hour, minute, second);
         double julianDay;
         int julianDayNumber = (int)Math.floor(julianDay = JulianDayUtil.toJulianDay(this.year, this.month, dayInfo.dayOfMonth));
         // The month and day branches together pick the name used by the officer section and by
         // the lookup below.
         String pairName = CalendarData.officerNames[monthBranch][dayBranch];
         // The looked-up text is split on '\r' and must yield at least two parts, which are shown
         // on two lines.
         if (flags[11] == '1') {
            buffer.append("\r");
            Vector parts = StringUtils.split(CalendarPanel.lookupByPrefix(pairName), "\r");
            buffer.append(pairName);
            buffer.append(" ");
            buffer.append((String)parts.elementAt(0));
            buffer.append("\r日 ");
            buffer.append((String)parts.elementAt(1));
         }

         if (flags[12] == '1') {
            buffer.append("\r彭祖百忌：");
            buffer.append(ChineseAlmanac.getStemBranchVerse(dayStem, dayBranch));
         }

         if (flags[13] == '1') {
            buffer.append("\r[时辰-<f=\"#FF8C1A\">吉</f><f=\"#0000A0\">凶</f>]：\r");
            String[] hourNotes = StringUtils.splitToArray(ChineseAlmanac.hourGods[dayBranch], " ");
            // The last hourPillars entry is not listed. hourNotes and timeRanges must each have at
            // least hourCount entries.
            int hourCount = dateInfo.hourPillars.length - 1;

            for(int hourIndex = 0; hourIndex < hourCount; ++hourIndex) {
               // Only the row for the current hour index is wrapped in red markup.
               if (hourIndex == dateInfo.hourIndex) {
                  buffer.append("<f=\"red\">");
               }

               buffer.append(dateInfo.hourPillars[hourIndex]);
               buffer.append("(");
               buffer.append(BranchNames.timeRanges[hourIndex]);
               buffer.append(")");
               if (hourIndex == dateInfo.hourIndex) {
                  buffer.append("</f>");
               }

               buffer.append(hourNotes[hourIndex]);
               buffer.append("\r");
            }
         }

         // The fortune section starts with no line break of its own, so it continues the last line
         // of the hour list.
         if (flags[14] == '1') {
            buffer.append("[本日命禄]：");
            buffer.append("<f=\"red\">");
            String stemFortune;
            if ((stemFortune = ChineseAlmanac.stemLuBranches[dayStem]).length() > 0) {
               buffer.append(stemFortune);
               buffer.append("命互禄 ");
            }

            String branchFortune;
            if ((branchFortune = ChineseAlmanac.branchLuStems[dayBranch]).length() > 0) {
               buffer.append(branchFortune);
               buffer.append("命进禄");
            }

            buffer.append("</f>");
         }

         if (flags[15] == '1') {
            buffer.append("\r[吉神方位]：◎喜神：<f=\"red\">");
            buffer.append(ChineseAlmanac.getJoyGodDirection(dayStem));
            buffer.append("</f>◎福神：<f=\"red\">");
            buffer.append(ChineseAlmanac.getBlessingGodDirection(dayStem));
            buffer.append("</f>◎财神：<f=\"red\">");
            buffer.append(ChineseAlmanac.getWealthGodDirection(dayStem));
            buffer.append("</f>");
         }

         // The conflict and clash-age text is always added, whatever the flags.
         buffer.append(" ");
         buffer.append(ChineseAlmanac.describeConflict(dayStem, dayBranch));
         buffer.append(ChineseAlmanac.clashAge(this.year, this.month, dayInfo.dayOfMonth, dayStem, dayBranch));
         buffer.append("岁");
         if (flags[16] == '1') {
            buffer.append("\r九星：");
            buffer.append(CalendarPanel.getSectorName((double)julianDayNumber));
            buffer.append("\r宿名：");
            buffer.append(new StringBuffer(String.valueOf(ChineseAlmanac.getMansionDirection(julianDayNumber)))
               .append(ChineseAlmanac.getMansionLuck(julianDayNumber)).toString());
            buffer.append(" 六曜：");
            buffer.append(ChineseAlmanac.getSixOmen(dayInfo.lunarMonthNo, dayInfo.lunarDay));
            buffer.append("\r值日：");
            buffer.append(CalendarPanel.getTableEntry(monthBranch, dayBranch));
            buffer.append(" 五行：");
            buffer.append(SexagenaryNaYin.naYinOf(dateInfo.dayPillar));
         }

         if (flags[17] == '1') {
            buffer.append("\r物候：");
            buffer.append(AlmanacData.formatPentad(this.year, this.month, dayInfo.dayOfMonth, hour, minute, second));
         }

         // Rise and set times are computed for every built day, and flags 18 and 19 decide only
         // whether they are printed.
         int dayJulian = (int)dayInfo.jd;
         DoubleQuad coords = AppSettings.toRadianCoords();
         RiseSetResult riseSet = AlmanacData.computeRiseSet(dayJulian, coords.longitudeRad, coords.latitudeRad, AppSettings.timeOffset);
         if (flags[18] == '1') {
            if (buffer.length() > 0) {
               buffer.append('\r');
            }

            buffer.append("<f=\"itemh1\">日出日落：</f>");
            buffer.append("\r<f=\"itemh2\">晨起天亮</f> ");
            buffer.append(riseSet.dawn);
            buffer.append("\r<f=\"itemh2\">日出</f> ");
            buffer.append(riseSet.sunrise);
            buffer.append("\r<f=\"itemh2\">中天</f> ");
            buffer.append(riseSet.sunTransit);
            buffer.append("\r<f=\"itemh2\">日落</f> ");
            buffer.append(riseSet.sunset);
            buffer.append("\r<f=\"itemh2\">晚上天黑</f> ");
            buffer.append(riseSet.dusk);
            buffer.append("\r<f=\"itemh2\">白天时长</f> ");
            buffer.append(riseSet.daylightLength);
            buffer.append("\r<f=\"itemh2\">日照时长</f> ");
            buffer.append(riseSet.sunshineLength);
         }

         if (flags[19] == '1') {
            if (buffer.length() > 0) {
               buffer.append('\r');
            }

            buffer.append("月出 ");
            buffer.append(riseSet.moonrise);
            buffer.append(" 月落 ");
            buffer.append(riseSet.moonset);
            buffer.append(" 月中 ");
            buffer.append(riseSet.moonTransit);
         }

         String festivals;
         // Festivals are looked up only when flag 20 is on, and the section is skipped if the
         // result is empty.
         if (flags[20] == '1' && (festivals = LunarFestivals.getFestivals(dayInfo, null)).length() > 0) {
            if (buffer.length() > 0) {
               buffer.append('\r');
            }

            buffer.append("<f=\"itemh1\">佛教节日:</f>");
            buffer.append(festivals);
         }

         String taboos;
         if (flags[21] == '1' && (taboos = Taboos.getTaboos(dayInfo)).length() > 0) {
            if (buffer.length() > 0) {
               buffer.append('\r');
            }

            buffer.append("<f=\"itemh1\">");
            buffer.append("寿康禁忌:</f>");
            buffer.append("<f=\"red\">");
            buffer.append(taboos);
            buffer.append("</f>");
         }

         // The text is wrapped to the current infoWidth, so the cached layout is only valid for
         // the width it was built at.
         this.infoBlock = SoftKeyBar.layoutText(buffer.toString(), AppSettings.hintStyle, this.infoWidth, false);
         dayInfo.cachedInfo = this.infoBlock;
         dayInfo.layoutCached = true;
      } else {
         this.infoBlock = dayInfo.cachedInfo;
      }

      // The extra 4 pixels leave a margin under the last line when the text is scrolled to its
      // end.
      this.contentHeight = this.infoBlock.height + 4;
   }

   /**
    * Takes year, month and day from the calendar, applies the change to one field and reloads the
    * month. Field 1 changes the year, field 2 the month with carry into the year, and any other
    * field only the day, which is not checked here.
    */
   private void moveDate(Calendar calendar, int field, int amount) {
      this.year = calendar.get(Calendar.YEAR);
      this.month = calendar.get(Calendar.MONTH) + 1;
      this.day = calendar.get(Calendar.DAY_OF_MONTH);
      if (field == -1) {
         this.loadMonth();
      } else {
         if (field == 1) {
            this.year += amount;
         } else if (field == 2) {
            // Month arithmetic carries into the year: 12 + 1 = 13 becomes January of the next
            // year, and 1 - 1 = 0 becomes December of the previous year.
            this.month += amount;
            if (this.month > 12) {
               ++this.year;
               this.month %= 12;
            } else if (this.month <= 0) {
               --this.year;
               this.month += 12;
            }
         } else {
            this.day += amount;
         }

         this.loadMonth();
      }
   }

   /**
    * Returns the current time with its date fields replaced by the shown year, month and day; the
    * time of day is the current one.
    */
   private Calendar toCalendar() {
      Calendar calendar;
      (calendar = DateUtil.currentCalendar()).set(Calendar.YEAR, this.year);
      calendar.set(Calendar.MONTH, this.month - 1);
      calendar.set(Calendar.DAY_OF_MONTH, this.day);
      return calendar;
   }

   /**
    * Rebuilds the month data and derives the whole grid and panel layout from the screen's shape.
    * It also builds the month's tip line of days with headlines. Callers must follow it with
    * buildInfo, directly or through clampDay.
    */
   private void loadMonth() {
      this.monthData = AlmanacData.buildMonthCalendar(this.year, this.month);
      int width = AppContext.getScreenManager().getWidth();
      // A screen wider than tall uses the side-by-side layout; any other shape uses the stacked
      // layout.
      this.isWide = width > AppContext.getScreenManager().getHeight();
      this.compactLayout = !this.isWide;
      // Leading blank cells plus days, rounded up to whole weeks; for example, a start on weekday
      // 5 with 31 days gives 36 cells and 6 rows.
      int cellCount = this.monthData.firstWeekday + this.monthData.dayCount;
      this.weekRows = cellCount / 7;
      if (cellCount % 7 != 0) {
         this.weekRows++;
      }

      this.compactRows = false;
      // On short screens a six-row month is drawn in five rows, and drawContent wraps the sixth
      // week back onto the first row.
      if (this.weekRows == 6) {
         int height = AppContext.getScreenManager().getHeight();
         if (this.compactLayout && height <= 320 || this.isWide && height <= 240) {
            this.weekRows = 5;
            this.compactRows = true;
         }
      }

      this.offsetX = 0;
      this.offsetY = 0;
      int gridSize = this.layoutGrid();
      // If the header and grid are taller than the content area, every shared AppSettings font is
      // replaced with size 8, which is MIDP's Font.SIZE_SMALL, and the grid is laid out again. The
      // replacement is done once and stays for all later months.
      if (!this.fontsAdjusted) {
         if (this.headerHeight + this.gridHeight > this.getContentHeight()) {
            AppSettings.secondaryStyle.font = Font.getFont(AppSettings.titleStyle.font.getFace(), Font.STYLE_PLAIN, 8);
            AppSettings.titleStyle.font = Font.getFont(AppSettings.titleStyle.font.getFace(), Font.STYLE_PLAIN, 8);
            AppSettings.bodyStyle.font = Font.getFont(AppSettings.bodyStyle.font.getFace(), Font.STYLE_PLAIN, 8);
            AppSettings.captionStyle.font = Font.getFont(AppSettings.captionStyle.font.getFace(), Font.STYLE_PLAIN, 8);
            AppSettings.baseStyle.font = Font.getFont(AppSettings.captionStyle.font.getFace(), Font.STYLE_PLAIN, 8);
            // Clearing the cached background image lets it be rebuilt for the new font sizes.
            BackgroundCache.image = null;
            gridSize = this.layoutGrid();
         }

         this.fontsAdjusted = true;
      }

      // x of the grid's right border line, one pixel inside the seven whole cells.
      this.paintWidth = gridSize + 0 - 1;
      this.gridBottom = 0 + this.gridHeight;
      // Wide screens put the panel right of the grid at full height; other screens put it 2 pixels
      // below the grid for the remaining height.
      if (this.isWide) {
         this.infoX = this.gridWidth;
         this.infoY = 0;
         this.infoWidth = this.getContentWidth() - this.infoX;
         this.infoHeight = this.getContentHeight();
      } else {
         this.infoX = 0;
         this.infoY = this.gridBottom + 2;
         this.infoWidth = this.getContentWidth() + 1;
         this.infoHeight = this.getContentHeight() - this.infoY + 1;
      }

      StringBuffer tips = new StringBuffer();

      // Joins, for each day with a headline, the day number, its tag and the highlighted headline.
      // buildInfo shows the result under flag 3.
      for(int dayIndex = 0; dayIndex < this.monthData.dayCount; ++dayIndex) {
         DayInfo dayInfo;
         if ((dayInfo = this.monthData.days[dayIndex]).headline.length() > 0) {
            if (tips.length() > 0) {
               tips.append(" ");
            }

            tips.append(dayInfo.dayOfMonth);
            tips.append("日");
            tips.append(dayInfo.dayTag);
            tips.append("<f=\"itemh1\">");
            tips.append(dayInfo.headline);
            tips.append("</f>");
         }
      }

      this.tipText = tips.toString();
   }

   /**
    * Sets a title of the app name with the year and month.
    */
   private void updateTitle() {
      String appName = AppInfo.appName;
      String title = new StringBuffer("\u3000").append(appName)
         .append(this.year)
         .append("年")
         .append(this.month)
         .append("月")
         .toString();
      // The first time only, the title font is fitted to a sample that has " 00:00" appended, to
      // leave room for a time string. The first try switches to a plain style, and the second
      // drops to size 8.
      if (!this.titleFitted) {
         String sample = new StringBuffer(String.valueOf(title))
            .append(" 00:00")
            .toString();
         if (AppSettings.secondaryStyle.font.stringWidth(sample) > this.getContentWidth()) {
            AppSettings.secondaryStyle.font =
               Font.getFont(
                  AppSettings.secondaryStyle.font.getFace(),
                  Font.STYLE_PLAIN,
                  AppSettings.secondaryStyle.font.getSize());
         }

         if (AppSettings.secondaryStyle.font.stringWidth(sample) > this.getContentWidth()) {
            AppSettings.secondaryStyle.font =
               Font.getFont(
                  AppSettings.secondaryStyle.font.getFace(),
                  AppSettings.secondaryStyle.font.getStyle(),
                  8);
         }

         this.titleFitted = true;
      }

      this.setTitle(title);
   }

   /**
    * A non-positive day is reset to 1 and the method returns without rebuilding the info. A day
    * past the end is cut to the month's length, for example 31 to 30 in a 30-day month, and
    * buildInfo then runs.
    */
   private void clampDay() {
      if (this.day <= 0) {
         this.day = 1;
      } else {
         if (this.day > this.monthData.dayCount) {
            this.day = this.monthData.dayCount;
         }

         this.buildInfo();
      }
   }

   protected final void drawBackground(Graphics graphics) {
      super.drawBackground(graphics);
   }

   protected final void drawContent(Graphics graphics) {
      int clipY = graphics.getClipY();
      // The grid is redrawn only when the clip reaches above gridBottom, so a repaint of the info
      // panel alone skips the grid; the panel itself is always drawn.
      if (this.gridBottom == -1 || clipY < this.gridBottom) {
         this.drawCount = 0;
         graphics.setColor(AppSettings.borderColor);
         graphics.drawLine(0, 0, 0, this.gridBottom);
         graphics.drawLine(this.paintWidth, 0, this.paintWidth, this.gridBottom);
         graphics.drawLine(0, this.gridBottom, this.paintWidth, this.gridBottom);
         graphics.setColor(AppSettings.gridLineColor);

         // The first horizontal line sits under the header and the later ones sit one cell height
         // apart, giving one line per row.
         int lineY = 0;
         for(int row = 0; row < this.weekRows; ++row) {
            if (row > 0) {
               lineY += this.cellHeight;
            } else {
               lineY += this.headerHeight;
            }

            graphics.drawLine(0, lineY, this.paintWidth, lineY);
         }

         graphics.setColor(AppSettings.gridLineColor);

         int lineX = 0;
         for(int column = 0; column < 6; ++column) {
            lineX += this.cellWidth;
            graphics.drawLine(lineX, 0, lineX, this.gridBottom);
         }

         // Weekday labels are centred on the width of a single wide character, assuming
         // one-character names.
         int labelX = 0 + (this.cellWidth - AppSettings.titleStyle.font.charWidth('日')) / 2;
         int labelY = 0 + (this.headerHeight - AppSettings.titleStyle.font.getBaselinePosition()) / 2 - 2;
         graphics.setFont(AppSettings.titleStyle.font);

         // Columns 0 and 6 use the highlight colour. Column 1 switches back to the title colour,
         // and columns 2 to 5 keep it.
         for(int weekday = 0; weekday < 7; ++weekday) {
            if (weekday != 0 && weekday != 6) {
               if (weekday == 1) {
                  graphics.setColor(AppSettings.titleStyle.color);
               }
            } else {
               graphics.setColor(AppSettings.highlightColor);
            }

            graphics.drawString(JulianDayUtil.weekdayNames[weekday], labelX, labelY, Graphics.TOP | Graphics.LEFT);
            labelX += this.cellWidth;
         }

         int firstRowY = 0 + this.headerHeight;
         // The first day starts in the column of its weekday; later days advance one cell and
         // return to column 0 after each Saturday.
         int cellX = 0 + this.monthData.firstWeekday * this.cellWidth;
         int cellY = firstRowY;
         String termName = null;
         boolean showTerm = false;
         boolean showTerms = AppSettings.showsTermsInCells();
         // y offset of the second label: the day number's baseline plus half the leftover cell
         // height. For example, cell 34, body 14 and caption 12 give 14 + 4 = 18.
         int subLabelOffset = AppSettings.bodyStyle.font.getBaselinePosition()
            + (this.cellHeight - AppSettings.bodyStyle.font.getBaselinePosition() - AppSettings.captionStyle.font.getBaselinePosition()) / 2;
         int weekCount = 0;
         // Two-character labels in narrow cells are drawn one character at a time with a step 3
         // pixels less than a full character, so they fit.
         int charStep = AppSettings.captionStyle.font.charWidth('初') - 3;

         for(int dayIndex = 0; dayIndex < this.monthData.dayCount; ++dayIndex) {
            DayInfo dayInfo = this.monthData.days[dayIndex];
            // day counts cells, as days[day - 1] does: October 1582 numbers its 21 days 1-4, 15-31.
            boolean selected = this.day == dayIndex + 1;
            boolean hasLeap = dayInfo.leapPrefix.length() > 0;
            boolean hasFestival = dayInfo.headline.length() > 0;
            boolean highlighted = hasLeap || hasFestival;
            boolean weekend = dayInfo.weekday == 0 || dayInfo.weekday == 6;
            // a plain nine-day or dog-day count as the term name is not shown in the cell
            if (showTerms && dayInfo.dirty && (showTerm = (termName = dayInfo.getTermName()).length() > 0)
               && (dayInfo.remarks.indexOf("九第") != -1 || dayInfo.remarks.indexOf("伏第") != -1)
               && dayInfo.remarks.length() == termName.length()) {
               showTerm = false;
            }

            // Plain days only set the text colour; selected, festival and leap-month days get a
            // filled cell first.
            if (!selected && !highlighted) {
               if (weekend) {
                  graphics.setColor(AppSettings.weekendDayColor);
               } else {
                  graphics.setColor(AppSettings.textColor);
               }
            } else {
               graphics.setColor(selected ? AppSettings.selectedDayBackgroundColor : (hasFestival ? AppSettings.festivalBackgroundColor : AppSettings.leapDayTopColor));
               int fillHeight = this.cellHeight - 1;
               // A leap-month day that is not selected gets a split fill: the top half in the
               // normal colour and the bottom half in leapDayBottomColor.
               if (!selected && hasLeap) {
                  fillHeight /= 2;
               }

               graphics.fillRect(cellX + 1, cellY + 1, this.cellWidth - 1, fillHeight);
               if (!selected && hasLeap) {
                  graphics.setColor(AppSettings.leapDayBottomColor);
                  graphics.fillRect(cellX + 1, cellY + 1 + fillHeight, this.cellWidth - 1, this.cellHeight - 1 - fillHeight);
               }

               graphics.setColor(selected ? AppSettings.selectedDayTextColor : (weekend ? AppSettings.weekendDayColor : (hasFestival ? AppSettings.festivalTextColor : AppSettings.textColor)));
            }

            String dayLabel;
            // Labels and their centred x positions are computed only while dirty is set and reused
            // from the DayInfo on later paints, so they keep the cell width they were first drawn
            // at.
            if (dayInfo.dirty) {
               dayLabel = new StringBuffer().append(dayInfo.dayOfMonth).toString();
               dayInfo.cachedDayLabel = dayLabel;
            } else {
               dayLabel = dayInfo.cachedDayLabel;
            }

            int dayLabelX;
            if (dayInfo.dirty) {
               dayLabelX = (this.cellWidth - AppSettings.bodyStyle.font.stringWidth(dayLabel)) / 2;
               dayInfo.cachedDayX = dayLabelX;
            } else {
               dayLabelX = dayInfo.cachedDayX;
            }

            graphics.setFont(AppSettings.bodyStyle.font);
            graphics.drawString(dayLabel, cellX + dayLabelX, cellY, Graphics.TOP | Graphics.LEFT);
            String subLabel;
            // Sub-label choice: the festival headline if there is one; otherwise the lunar day
            // name, replaced by the lunar month name on the first lunar day or by the term name
            // truncated to the cell width.
            if (dayInfo.dirty) {
               subLabel = dayInfo.headline;
               if (!hasFestival) {
                  subLabel = dayInfo.lunarDayName;
                  if ("初一".equals(subLabel)) {
                     String monthName = DateUtil.normalizeMonth(new StringBuffer(String.valueOf(dayInfo.leapPrefix))
                        .append(dayInfo.lunarMonth)
                        .toString());
                     subLabel = new StringBuffer(String.valueOf(monthName))
                        .append("月")
                        .toString();
                  } else if (showTerm) {
                     subLabel = MenuItem.truncateText(
                        AppSettings.captionStyle.font,
                        termName,
                        this.cellWidth,
                        "..."
                     );
                  }
               }

               dayInfo.cachedSubLabel = subLabel;
            } else {
               subLabel = dayInfo.cachedSubLabel;
            }

            int subLabelX;
            if (dayInfo.dirty) {
               subLabelX = (this.cellWidth - AppSettings.captionStyle.font.stringWidth(subLabel)) / 2;
               dayInfo.cachedSubX = subLabelX;
            } else {
               subLabelX = dayInfo.cachedSubX;
            }

            graphics.setFont(AppSettings.captionStyle.font);
            // The shortLabels step drawing is used only for labels of exactly two characters, and
            // a negative centring offset is clamped to the cell's left edge.
            if (this.shortLabels && subLabel.length() == 2) {
               int charY = cellY + subLabelOffset;
               int charX = cellX + (subLabelX < 0 ? 0 : subLabelX);

               for(int charIndex = 0; charIndex < subLabel.length(); ++charIndex) {
                  graphics.drawChar(subLabel.charAt(charIndex), charX, charY, Graphics.TOP | Graphics.LEFT);
                  charX += charStep;
               }
            } else {
               graphics.drawString(subLabel, cellX + subLabelX, cellY + subLabelOffset, Graphics.TOP | Graphics.LEFT);
            }

            // A Saturday ends the row. With compactRows, the fifth Saturday sends the next days
            // back to the first row, where they fill empty leading cells; for example, day 31 of a
            // month starting on Friday lands in row 1, column 0.
            if (dayInfo.weekday == 6) {
               // with only five rows the sixth week wraps back onto the first row
               if (++weekCount >= 5 && this.compactRows) {
                  cellY = firstRowY;
               } else {
                  cellY += this.cellHeight;
               }

               cellX = 0;
            } else {
               cellX += this.cellWidth;
            }

            // Cleared after drawing, so the next paint of this day reuses the cached labels.
            dayInfo.dirty = false;
         }
      }

      // The panel is drawn after the grid on every call, whatever the clip.
      this.drawInfoPanel(graphics);
   }

   protected final void onSoftKey(int direction) {
      this.navigate(direction);
   }

   /**
    * Directions 1 and 2 move the year back and forward, and 3 and 4 move the month. clampDay then
    * fits the kept day to the new month and rebuilds the info. Any other direction does nothing.
    */
   protected final void navigate(int direction) {
      Calendar calendar = this.toCalendar();
      switch(direction) {
      case 1:
         this.moveDate(calendar, 1, -1);
         break;
      case 2:
         this.moveDate(calendar, 1, 1);
         break;
      case 3:
         this.moveDate(calendar, 2, -1);
         break;
      case 4:
         this.moveDate(calendar, 2, 1);
         break;
      default:
         return;
      }

      this.clampDay();
      this.updateTitle();
      this.enterFullScreen();
   }

   /**
    * An open popup is closed first; otherwise the parent screen is shown, or the application quits
    * when there is no parent.
    */
   protected final void onBack() {
      if (this.popupLayer != null && this.popupLayer.isPainted()) {
         super.onBack();
      } else {
         if (this.parent != null) {
            this.parent.show();
         } else {
            AppContext.quit();
         }

      }
   }

   /**
    * With allowMonthChange false, out-of-range days are rejected and false is returned. With it
    * true, the selection moves into the adjacent month: -4 in April becomes March 27, and 33 in a
    * 31-day month becomes day 2 of the next month.
    */
   private boolean selectDay(int newDay, boolean allowMonthChange) {
      if (newDay <= 0) {
         if (!allowMonthChange) {
            return false;
         }

         this.moveDate(this.toCalendar(), 2, -1);
         // The previous month's length is read after the move, so monthData already holds that
         // month.
         newDay = this.monthData.dayCount + newDay;
      } else if (newDay > this.monthData.dayCount) {
         if (!allowMonthChange) {
            return false;
         }

         // The overflow is taken off before the move, while dayCount still holds the month being
         // left.
         newDay -= this.monthData.dayCount;
         this.moveDate(this.toCalendar(), 2, 1);
      }

      this.day = newDay;
      this.clampDay();
      this.updateTitle();
      this.enterFullScreen();
      return true;
   }

   /**
    * Key commands 5 and 6 act as the menu and back soft keys only when hints are off. Other codes
    * move the day, change the year or month, scroll the panel or open a detail screen.
    */
   private void handleCommand(int command) {
      if (!AppSettings.showHints) {
         if (command == 5) {
            this.onLeftSoftKey();
            return;
         }

         if (command == 6) {
            this.onBack();
            return;
         }
      }

      // In five-row mode, cellIndex / 7 rounded up gives the visual row of a day before wrapping.
      // Day 31 of a month starting on weekday 5 gives 36, which is row 6.
      int targetDay = this.day;
      boolean moveDay = true;
      boolean onSixthRow = false;
      int row = -1;
      if (this.compactRows) {
         int cellIndex = this.monthData.firstWeekday + targetDay;
         row = cellIndex / 7;
         if (cellIndex % 7 != 0) {
            ++row;
         }

         onSixthRow = row == 6;
      }

      // Day moves are worked out here and applied through selectDay, which may cross into the
      // adjacent month; other commands fall to the second switch.
      switch(command) {
      case 0:
         // A wrapped sixth-row day sits in row 1, so moving up goes 35 days back, and from row 2
         // moving up reaches the wrapped day 28 days ahead if it exists. For example, day 3 goes
         // to 31 when the month starts on weekday 5.
         if (onSixthRow) {
            targetDay -= 35;
         } else if (this.compactRows && row == 2 && targetDay + 28 <= this.monthData.dayCount) {
            targetDay += 28;
         } else {
            targetDay -= 7;
         }
         break;
      case 1:
         // Moving down from a wrapped day goes to the day under it in row 2: 31 - 28 = 3.
         if (onSixthRow) {
            targetDay -= 28;
         } else {
            targetDay += 7;
         }
         break;
      case 2:
      case 12:
         // In five-row mode, moving left and right wraps between the first and last day of the
         // same month instead of changing month.
         if (this.compactRows && targetDay == 1) {
            targetDay = this.monthData.dayCount;
         } else {
            --targetDay;
         }
         break;
      case 3:
      case 15:
         if (this.compactRows && targetDay == this.monthData.dayCount) {
            targetDay = 1;
         } else {
            ++targetDay;
         }
         break;
      case 4:
         // Command 4 jumps to today and returns, skipping the selectDay path.
         this.initToday();
         return;
      default:
         moveDay = false;
         break;
      }

      if (moveDay) {
         this.selectDay(targetDay, true);
      } else {
         switch(command) {
         case 10:
            this.navigate(1);
            break;
         case 11:
            this.navigate(3);
            break;
         case 13:
            this.navigate(2);
            break;
         case 14:
            this.navigate(4);
            break;
         case 16:
            // Commands 16 and 17 page the panel text by its height minus 2, toward the top and
            // toward the end, so 2 pixels overlap from the last view.
            this.scrollBy(this.infoHeight - 2);
            break;
         case 17:
            this.scrollBy(-this.infoHeight + 2);
            break;
         case 18:
            LunarDayInfoScreen infoScreen;
            (infoScreen = new LunarDayInfoScreen(
                  this,
                  this.monthData,
                  this.year,
                  this.month,
                  this.day
               ))
               .show();
            break;
         case 19:
            this.openDaySheet();
         }

      }
   }

   /**
    * Sets a date from outside and rebuilds the month, the day clamp, the info and the title, in
    * the order they need.
    */
   public final void setDate(int newYear, int newMonth, int newDay) {
      this.year = newYear;
      this.month = newMonth;
      this.day = newDay;
      this.loadMonth();
      this.clampDay();
      this.updateTitle();
   }

   private void openDaySheet() {
      DayDetailForm detailForm;
      (detailForm = new DayDetailForm(this, this.monthData, this.year, this.month, this.day)).show();
   }

   protected final void onKeyPressed(int keyCode) {
      super.onKeyPressed(keyCode);
      this.handleCommand(keyCode);
   }

   protected final void onKeyRepeat(int keyCode) {
      super.onKeyRepeat(keyCode);
      this.handleCommand(keyCode);
   }

   /**
    * Records the press. Dragging is allowed only when the text overflows the panel and the press
    * starts inside it.
    */
   protected final void onPointerPressed(int x, int y) {
      this.pressX = x;
      this.pressY = y;
      this.lastPointerY = y;
      this.draggable = this.infoHeight < this.contentHeight && MenuItem.containsPoint(this.pressX, this.pressY, this.infoX, this.infoY, this.infoRight, this.infoBottom);
   }

   protected final void onPointerDragged(int x, int y) {
      if (this.draggable) {
         this.scrollBy(y - this.lastPointerY);
         this.lastPointerY = y;
      }
   }

   /**
    * Moves the text and keeps scrollOffset within its range. For example, panel 100, text 250 and
    * a total of -200 is clamped to -150. Only the panel strip is then repainted at once.
    */
   private void scrollBy(int delta) {
      this.scrollOffset += delta;
      // Positive offsets would push the text below the panel top, so 0 is the upper limit.
      if (this.scrollOffset > 0) {
         this.scrollOffset = 0;
      } else if (this.infoHeight + Math.abs(this.scrollOffset) > this.contentHeight) {
         // A text shorter than the panel stays at 0 rather than moving down.
         this.scrollOffset = Math.min(0, this.infoHeight - this.contentHeight);
      }

      this.repaintRect(0, this.infoY, this.getContentWidth(), this.infoHeight);
      AppContext.getScreenManager().serviceRepaints();
   }

   /**
    * A tap of under 5 pixels inside the panel opens the day sheet. A gesture that starts and ends
    * outside the panel is a swipe if it travels farther than one cell, and otherwise a tap on a
    * grid cell. A gesture that crosses the panel edge does nothing.
    */
   protected final void onPointerReleased(int x, int y) {
      double deltaX = Math.abs((double)this.pressX - (double)x);
      double deltaY = Math.abs((double)this.pressY - (double)y);
      double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
      boolean startInInfo = MenuItem.containsPoint(this.pressX, this.pressY, this.infoX, this.infoY, this.infoRight, this.infoBottom);
      boolean endInInfo = MenuItem.containsPoint(x, y, this.infoX, this.infoY, this.infoRight, this.infoBottom);
      if (startInInfo && endInInfo) {
         if (distance < 5.0) {
            this.openDaySheet();
         }

      } else if (!startInInfo && !endInInfo) {
         if (distance > this.cellWidth) {
            // swipe: the angle of the gesture picks the year or month to move to
            double angle;
            if (distance == 0.0) {
               angle = 0.0;
            } else {
               // A non-negative sine term keeps the cosine angle as is, and a negative one mirrors
               // it to 360 minus that angle, so the result covers the full circle.
               double sinDegrees = Math.toDegrees(MathUtil.asin(((double)y - (double)this.pressY) / distance));
               double cosDegrees = Math.toDegrees(MathUtil.acos(((double)x - (double)this.pressX) / distance));
               angle = sinDegrees >= 0.0 ? cosDegrees : 360.0 - cosDegrees;
            }

            int direction = -1;
            // The angle's quarters map to navigate directions: 45 to 135 gives 4 (next month), 135
            // to 225 gives 1 (previous year), 225 to 315 gives 3 (previous month), and the rest
            // gives 2 (next year).
            if (angle >= 45.0 && angle < 135.0) {
               direction = 4;
            } else if (angle >= 135.0 && angle < 225.0) {
               direction = 1;
            } else if (angle >= 225.0 && angle < 315.0) {
               direction = 3;
            } else if (angle >= 315.0 || angle < 45.0) {
               direction = 2;
            }

            if (direction != -1) {
               this.navigate(direction);
               return;
            }
         }

         // The cell under the tap becomes a day number; for example, with firstWeekday 3, row 0
         // and column 4 give day 2.
         int column = x / this.cellWidth;
         int row = (y - this.headerHeight) / this.cellHeight;
         int tappedDay;
         // In five-row mode a leading blank cell may hold a wrapped day. With firstWeekday 5, row
         // 0 and column 0 give -4, which is mapped to 7 - 5 + 29 + 0 = 31.
         if ((tappedDay = row * 7 + column - this.monthData.firstWeekday + 1) < 0 && this.compactRows) {
            tappedDay = 7 - this.monthData.firstWeekday + 29 + column;
         }

         // Taps outside the month are rejected by selectDay, since month changes are not allowed
         // here.
         this.selectDay(tappedDay, false);
      }
   }

   /**
    * Commands 401 to 499 open the holiday editor for index command - 402, so 402 edits entry 0.
    * The other codes open the matching tool, form or screen, with this screen as parent where one
    * is passed.
    */
   public final void onPopupAction(int command) {
      if (command > 400 && command < 500) {
         HolidayEditForm holidayForm;
         (holidayForm = new HolidayEditForm(this, command - 402, new SaveAndCloseHandler(this))).show();
      } else {
         switch(command) {
         case 100:
            this.initToday();
            break;
         case 200:
            Calendar calendar;
            (calendar = DateUtil.currentCalendar()).set(Calendar.DAY_OF_MONTH, 1);
            // The date picker starts on day 1 of the shown year and month.
            calendar.set(Calendar.YEAR, this.year);
            calendar.set(Calendar.MONTH, this.month - 1);
            new DateTimeEditForm(
               "选择年月", calendar, 3, new DateSelectHandler(this)
            );
            break;
         case 300:
            LunarDayInfoScreen infoScreen;
            (infoScreen = new LunarDayInfoScreen(
                  this,
                  this.monthData,
                  this.year,
                  this.month,
                  this.day
               ))
               .show();
            break;
         case 501:
            LunarConverterForm converterForm;
            (converterForm = new LunarConverterForm(this, new ItemActionHandler(this)))
               .show();
            break;
         case 502:
            LeapMonthQueryForm leapMonthForm;
            (leapMonthForm = new LeapMonthQueryForm(this, this.year)).show();
            break;
         case 503:
            BaZiScreen baZiScreen;
            (baZiScreen = new BaZiScreen(this, this.year, this.month, this.day))
               .show();
            break;
         case 504:
         case 505:
            // Commands 504 and 505 open the same calculator in mode 0 or 1.
            int calcMode = command - 504;
            CalendarCalcScreen calcScreen;
            (calcScreen = new CalendarCalcScreen(this, this.year, calcMode)).show();
            break;
         case 506:
            String text = DateUtil.readResource("/res/wuhou.txt");
            TextScreen textScreen = new TextScreen("物候表", null, "返回", this);
            UiScreen screen = textScreen;
            textScreen.addTextItem(text);
            screen.show();
            break;
         case 601:
            CountdownScreen countdownScreen;
            (countdownScreen = new CountdownScreen(this)).show();
            break;
         case 602:
            MenuScreen menuScreen;
            (menuScreen = new MenuScreen(this)).show();
            break;
         case 603:
            PregnancyDueScreen dueScreen;
            (dueScreen = new PregnancyDueScreen(this)).show();
            break;
         case 701:
            SkinSettings skinSettings;
            (skinSettings = new SkinSettings(this)).show();
            break;
         case 702:
            CalendarSettings calendarSettings;
            (calendarSettings = new CalendarSettings(
                  this, new CloseHandler(this)
               ))
               .show();
            break;
         case 800:
            HelpScreen helpScreen;
            (helpScreen = new HelpScreen(this)).show();
            break;
         case 900:
            AboutScreen aboutScreen;
            (aboutScreen = new AboutScreen(this)).show();
            break;
         case 1000:
            ExitScreen exitScreen;
            (exitScreen = new ExitScreen(null)).show();
         }

      }
   }

   /**
    * Marks each day of the month for rebuilding, then rebuilds the selected day at once; the
    * others rebuild when next selected.
    */
   public final void invalidateCache() {
      for(int dayIndex = 0; dayIndex < this.monthData.dayCount; ++dayIndex) {
         this.monthData.days[dayIndex].layoutCached = false;
      }

      this.buildInfo();
   }

   /**
    * Draws the right-aligned header text on the title bar. When only the text's area is being
    * repainted, the bar image is drawn behind that area and the full title is skipped.
    */
   protected final void drawTitleBar(Graphics graphics, int width, int height) {
      UiTheme theme = AppContext.getTheme();
      Font font = UiTheme.getTitleFont();
      int textWidth = font.stringWidth(this.headerText);
      // A positive clip x means only the right-hand header text is being repainted, as in
      // repaintTitle(true). In that case the title bar is redrawn just behind that text.
      if (graphics.getClipX() > 0) {
         graphics.drawImage(UiTheme.titleBarImage, width - textWidth, 0, Graphics.TOP | Graphics.LEFT);
         theme.drawTitleBar(graphics, null, textWidth, height, -1);
         graphics.setColor(theme.getBorderColor());
         graphics.drawLine(0, height - 1, width, height - 1);
         graphics.setFont(font);
         graphics.setColor(UiTheme.getTitleColor());
      } else {
         theme.drawTitleBar(graphics, this.titleBar.value, width, height, 20);
      }

      // The text ends at the right edge.
      graphics.drawString(this.headerText, width, 1, Graphics.RIGHT | Graphics.TOP);
   }

   /**
    * With rightOnly, only the strip as wide as the current header text at the right edge is
    * repainted; otherwise the whole bar is repainted.
    */
   public final void repaintTitle(boolean rightOnly) {
      int titleHeight = this.getTitleBarHeight();
      int width = AppContext.getScreenManager().getWidth();
      if (rightOnly) {
         this.repaintCanvasRect(
            width - UiTheme.getTitleFont().stringWidth(this.headerText),
            0,
            width,
            titleHeight
         );
      } else {
         this.repaintCanvasRect(0, 0, width, titleHeight);
      }

   }

   /**
    * Starts the one-second repeating task only if none is running, so repeated shows do not add
    * timers.
    */
   public final void onShow() {
      if (this.clockTimer == null) {
         this.clockTimer = new Timer();
         this.clockTimer.schedule(new DailyCheckTask(this), 1000L, 1000L);
      }

      super.onShow();
   }

   /**
    * Sets header height, cell sizes and grid size, and returns the grid width, which is a whole
    * number of cells. For example, 240 pixels give cells of 34 and a grid of 238.
    */
   private int layoutGrid() {
      // The stacked layout uses the full font height for the header; the wide layout uses only the
      // baseline, which is tighter.
      this.headerHeight = this.compactLayout
         ? AppSettings.titleStyle.font.getHeight()
         : AppSettings.titleStyle.font.getBaselinePosition();
      // The wide layout makes the grid as wide as the content area is tall, leaving the rest of
      // the width to the panel.
      this.gridWidth = this.compactLayout ? this.getContentWidth() : this.getContentHeight();
      this.cellWidth = this.gridWidth / 7;
      int gridSize = this.cellWidth * 7;
      this.gridWidth = gridSize;
      this.cellHeight = this.cellWidth;
      // A cell is at least tall enough for the day number and the label stacked together.
      int minCellHeight = AppSettings.bodyStyle.font.getBaselinePosition()
         + AppSettings.captionStyle.font.getBaselinePosition();
      if (this.cellHeight < minCellHeight) {
         this.cellHeight = minCellHeight;
      }

      if (this.compactLayout) {
         // When a two-character label is wider than a cell, labels are drawn with the squeezed
         // step and cells get 6 extra pixels of height.
         this.shortLabels = AppSettings.captionStyle.font.stringWidth("初一") > this.cellWidth;
         if (this.shortLabels) {
            this.cellHeight += 6;
         }
      } else {
         this.shortLabels = false;
      }

      // Uses weekRows, so loadMonth must set the row count before calling this.
      this.gridHeight = this.cellHeight * this.weekRows + this.headerHeight;
      return gridSize;
   }

   /**
    * Cancels and drops the timer so it stops firing while the screen is hidden; onShow makes a new
    * one.
    */
   public final void onHide() {
      if (this.clockTimer != null) {
         this.clockTimer.cancel();
         this.clockTimer = null;
      }

      super.onHide();
   }

   /**
    * Static accessor for the popup layer, reachable from other classes in the same package.
    */
   static CalendarPanel getPopupLayer(CalendarScreen screen) {
      return screen.popupLayer;
   }

   static String getHeaderText(CalendarScreen screen) {
      return screen.headerText;
   }

   /**
    * Replaces the header text. Callers must then call repaintTitle for it to appear, and the old
    * text's width matters only for that repaint.
    */
   static void setHeaderText(CalendarScreen screen, String text) {
      screen.headerText = text;
   }
}
