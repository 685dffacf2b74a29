/*
 * Builds a read-only detail page for one day of a CalendarMonth. The constructor recomputes that
 * day's DayInfo and appends labelled sections to one marked-up string, with labels in <f="itemh1">
 * tags and sections split by '\r'. It then adds the string as a single text item. The era-name,
 * festival and taboo sections appear only when they apply or are non-empty. The left soft key
 * opens a LunarDayInfoScreen for the same date with this page as its parent, and back returns to
 * the screen that opened it.
 */
import java.util.Calendar;

/**
 * 显示选中日期的详细信息
 */
public final class DayDetailForm extends ScrollableList {

	public DayDetailForm(UiScreen parent, CalendarMonth month, int year, int mon,
			int day) {
		this.parent = parent;
		this.autoScroll = true;
		this.monthInfo = month;
		this.year = year;
		this.month = mon;
		this.day = day;
		setTitle("本日详情");
		setSoftKeys("老黄历", "返回");

		// 公历日期
		StringBuffer sb = new StringBuffer();
		sb.append("<f=\"itemh1\">公历：</f>");
		sb.append(year);
		sb.append("年");
		sb.append(mon);
		sb.append("月");
		// day counts cells: October 1582 numbers its 21 cells 1-4, 15-31
		sb.append(month.days[day - 1].dayOfMonth);
		sb.append("日");

		// 当前选中的日期
		DayInfo info = month.days[day - 1];
		info.compute(); // 重新计算当日信息

		// 年号
		if (year < 1949) {
			sb.append("\r<f=\"itemh1\">年号：</f>");
			sb.append(month.yearLabel);
		}

		// 农历信息
		sb.append("\r<f=\"itemh1\">农历纪年：</f>");
		sb.append(info.lunarYearText);
		sb.append("年");
		sb.append(info.leapPrefix); // 闰月要加上
		sb.append(info.lunarMonth);
		sb.append("月");
		sb.append(info.lunarDayName);

		// 干支纪年
		sb.append("\r<f=\"itemh1\">干支纪年：</f>");
		sb.append(info.ganzhiYear);
		sb.append("年");
		sb.append(info.ganzhiMonth);
		sb.append("月");
		sb.append(info.ganzhiDay);
		sb.append("日");

		// 纳音
		sb.append("\n<f=\"itemh1\">干支纳音：</f>");
		sb.append(info.getNaYin());

		// 月相
		String moonPhase = buildMoonPhases(month);
		sb.append("\r<f=\"itemh1\">月相信息：</f>\r");
		sb.append(moonPhase);

		// 星座
		sb.append("\r<f=\"itemh1\">星座：</f>");
		sb.append(info.constellation);

		// 回历信息
		sb.append("\r<f=\"itemh1\">回历：</f>");
		sb.append(info.hijriYear);
		sb.append("年");
		sb.append(info.hijriMonth);
		sb.append("月");
		sb.append(info.hijriDay);
		sb.append("日");

		// 节气、节日
		String fest = info.getFestivals();
		// An empty festival string drops the whole labelled section instead of printing a bare
		// label.
		if (fest.length() > 0) {
			sb.append("\r<f=\"itemh1\">节日：</f>");
			sb.append(fest);
		}

		fest = LunarFestivals.getFestivals(info, null);
		if (fest.length() > 0) {
			sb.append("\r<f=\"itemh1\">佛教节日：</f>");
			sb.append(fest);
		}

		// 禁忌
		String taboo = Taboos.getTaboos(info);
		if (taboo.length() > 0) {
			sb.append("\r<f=\"itemh1\">寿康禁忌：</f>");
			sb.append(taboo);
		}

		// Only the clock time comes from now and the date is the selected day, so true solar time
		// is computed for that date at the current hour, minute and second.
		Calendar now = DateUtil.currentCalendar();
		int h = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);

		// 真太阳时
		String solarTime = AlmanacData
				.computeDateTimeInfo(AppSettings.defaultLongitude,
						year, mon, info.dayOfMonth, h, minute, second,
						false);
		sb.append('\r');
		sb.append(solarTime);

		// 日出、日落时间
		int jd = (int) info.jd;
		DoubleQuad radCoord = AppSettings.toRadianCoords();
		String riseTime = AlmanacData.formatRiseSetText(jd,
				radCoord.longitudeRad, radCoord.latitudeRad,
				AppSettings.timeOffset);
		sb.append('\r');
		sb.append(riseTime);

		addTextItem(sb.toString());
	}

	/**
	 * The new screen gets this page as its parent, so leaving it returns here.
	 */
	protected final void onLeftSoftKey() {
		LunarDayInfoScreen form = new LunarDayInfoScreen(this,
				monthInfo, year, month, day);
		form.show();
	}

	protected final void onBack() {
		parent.show();
	}

	/**
	 * 生成月相信息
	 * 
	 * @param month
	 *            月份对象
	 * @return String
	 */
	public static String buildMoonPhases(CalendarMonth month) {
		StringBuffer sb = new StringBuffer();

		// 保存弦信息（上弦、下弦）
		StringBuffer sb2 = new StringBuffer();

		// New and full moons are listed first. Quarter phases follow after a single '\r'. Day
		// numbers are the days of the month, e.g. "3日" followed by the time and "朔月".
		for (int i = 0; i < month.dayCount; i++) {
			DayInfo tinfo = month.days[i];

			int day = tinfo.dayOfMonth; // 第几天
			// 月相信息（朔、望）
			if ("朔".equals(tinfo.phaseName) || "望".equals(tinfo.phaseName)) {
				if (sb.length() > 0) {
					sb.append("\r");
				}
				sb.append(day);
				sb.append("日");
				sb.append(tinfo.phaseTime);
				sb.append(tinfo.phaseName);
				sb.append("月");
			}

			// 上弦、下弦信息
			if ("上弦".equals(tinfo.phaseName) || "下弦".equals(tinfo.phaseName)) {
				if (sb2.length() > 0) {
					sb2.append("\r");
				}
				sb2.append(day);
				sb2.append("日");
				sb2.append(tinfo.phaseTime);
				// 上弦、下弦
				sb2.append(tinfo.phaseName);
			}
		}
		// The separator is added unconditionally. With a new moon on day 3 and a first quarter on
		// day 10 the result is "3日<time>朔月\r10日<time>上弦". A month with no quarter phases ends in a
		// trailing '\r'.
		sb.append('\r');
		sb.append(sb2.toString());

		return sb.toString();
	}

	// 父屏幕
	private UiScreen parent;
	// 传递过来的对应月份的信息
	private CalendarMonth monthInfo;
	/**
	 * day is a 1-based index into monthInfo.days, used as days[day - 1], and is passed on
	 * unchanged to the almanac screen.
	 */
	private int year, month, day;

}
