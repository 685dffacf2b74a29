/**
 * 农历转公历(自定义表单)
 */
public final class LunarConverterForm extends ScrollableList {
	/**
	 * listener may be null; convert notifies it only when it is set. The result item starts empty
	 * and is drawn in red (0xff0000).
	 */
	public LunarConverterForm(UiScreen parent, SelectListener listener) {
		this.parent = parent;
		this.listener = listener;
		setTitle("农历转换公历");
		setSoftKeys("确定", "取消");

		this.dateField = new TextFieldItem();
		dateField.setLabel("农历年月日(格式：YYYYMMDD)：");
		dateField.setText("20000101");
		dateField.setInputNumeric();
		dateField.setMaxLength(8);
		addItem(dateField);

		leapBox = new CheckItem();
		leapBox.setLabel("是闰月");
		addItem(leapBox);

		this.jumpBox = new CheckItem();
		jumpBox.setChecked(true);
		jumpBox.setLabel("查询完成后，直接跳转到万年历");
		addItem(jumpBox);

		// 结果显示
		this.resultItem = addTextItem((String) null);
		resultItem.setColor(0xff0000);
	}

	protected final void onBack() {
		parent.show();
	}

	protected final void onLeftSoftKey() {
		String yearMD = dateField.getText();
		// The input needs at least 6 characters: the first 4 are the year, the next 2 the month,
		// and up to 2 more the day. "20000101" gives 2000, 1, 1. With exactly 6 characters dayStr
		// is empty, parsing fails, and the day error is reported.
		if (yearMD.length() >= 6) {
			// 获取年月日数字
			String yearStr = yearMD.substring(0, 4);
			String monStr = yearMD.substring(4, 6);
			String dayStr = yearMD.substring(6, Math.min(yearMD.length(), 8));

			// Messages are concatenated with '\n', so every failing check is reported, not just
			// the last.
			String error = "";

			// 年份为空验证
			if (yearStr.length() == 0 || monStr.length() == 0) {
				error += "年份或年数不能为空，请重新输入！\n";
			}

			// 年份合法性验证
			try {
				year = Integer.parseInt(yearStr);
				if (year < -4713 || year > 9999) {
					error += "年份必须在-4713至9999年之间！\n";
				}
			} catch (Exception ex) {
				error += "农历年份错误，请重新输入！\n";
			}

			// 月份合法性验证
			try {
				month = Integer.parseInt(monStr);
				if (month <= 0 || month > 12) {
					error += "农历月份必须输入1-12之间的数字，请重新输入！\n";
				}
			} catch (Exception ex) {
				error += "农历月份错误，请重新输入！\n";
			}

			// 日合法性验证
			try {
				day = Integer.parseInt(dayStr);
				if (day <= 0 || day > 30) {
					error += "农历日必须输入1-30之间的数字，请重新输入！\n";
				}
			} catch (Exception ex) {
				error += "农历日错误，请重新输入！\n";
			}

			if (error.length() > 0) {
				// 显示错误信息
				MessageBox.show(null, error, null, "返回", this,
						null);
			} else {
				// 开启线程，显示转换结果
				AboutForm
						.runInBackground(new ConvertConfirmListener(
								this));
			}
		} else {
			// 错误数据
			resultItem.setText("农历年月日错误，必须是6位数！");
		}
	}

	/**
	 * Finds the solar day of a lunar date by probing solar months, starting with the same year and
	 * month number. Each probe builds the month, computes all its days, and compares the target
	 * key year*10000+month*100+day with the keys of the month's first and last days. For example,
	 * 2000-01-01 gives 20000101. Below the first key the search steps back a month, above the last
	 * key it steps forward, and otherwise the days are scanned for an exact match. At most five
	 * months are probed before found becomes null.
	 */
	static void convert(LunarConverterForm form) {
		try {
			// 获得三个参数：年、月、日
			int year = form.year;
			int month = form.month;
			int d = form.day;
			// 判断是否为闰月
			boolean isLeap = form.leapBox.isChecked();

			// 正在查找的公历年月，从与农历相同的年月开始
			int searchYear = year;
			int searchMonth = month;
			int target = year * 10000 + month * 100 + d;
			int tries = 0;
			// 日期已匹配但不是闰月，继续在后面的月份中查找
			boolean leapPending = false;
			DayInfo found;
			search: while (true) {
				// 最多查找5个月
				if (tries <= 4) {
					tries++;
					// Month 0 wraps to December of the previous year, and 13 wraps to January of
					// the next year.
					if (searchMonth <= 0) {
						searchYear--;
						searchMonth = 12;
					} else if (searchMonth > 12) {
						searchYear++;
						searchMonth = 1;
					}
					CalendarMonth monthInfo = AlmanacData.buildMonthCalendar(
							searchYear, searchMonth);
					for (int k = 0; k < monthInfo.dayCount; k++) {
						monthInfo.days[k].compute();
					}
					// 本月首尾两天对应的农历日期
					DayInfo first = monthInfo.days[0];
					int firstKey = first.lunarYear * 10000
							+ first.lunarMonthNo * 100 + first.lunarDay;
					DayInfo last = monthInfo.days[monthInfo.dayCount - 1];
					int lastKey = last.lunarYear * 10000
							+ last.lunarMonthNo * 100 + last.lunarDay;
					// No upper bound: a month that runs into a leap month ends on a key below
					// those of its earlier days.
					if (leapPending || target >= firstKey) {
						int k = 0;
						while (k < monthInfo.dayCount) {
							DayInfo info = monthInfo.days[k];
							if (info.lunarYear != year
									|| info.lunarMonthNo != month
									|| info.lunarDay != d) {
								k++;
								continue;
							}
							// Without the leap box, the first matching day is taken. With it, only
							// a day with a non-empty leapPrefix is taken; otherwise leapPending
							// sends the search on to the next month, which is scanned without any
							// key comparison.
							if (!isLeap || info.leapPrefix.length() != 0) {
								found = info;
								break search;
							}
							leapPending = true;
							break;
						}
						if (leapPending) {
							searchMonth++;
							continue;
						}
					}
					// A target inside the key range with no matching day leaves the month
					// unchanged. The same month is then rebuilt until the tries run out, and the
					// result is null.
					if (!leapPending) {
						if (target < firstKey) {
							searchMonth--;
							continue;
						}
						if (target > lastKey) {
							searchMonth++;
						}
						continue;
					}
				}
				found = null;
				break;
			}
			form.result = found;

			// 判断查询结果
			if (form.result == null) {
				form.resultItem.setText("未找到符合条件的农历日期！");
				form.show();
			} else {
				String result = new StringBuffer()
						.append("查询结果：公历")
						.append(form.result.solarYear)
						.append("年")
						.append(form.result.solarMonth)
						.append("月")
						.append(form.result.dayOfMonth)
						.append("日")
						.toString();
				form.resultItem.setText(result);
				// 查询完毕后，调转到万年历界面
				if (form.jumpBox.isChecked()) {
					// 向监听者发出通知
					if (form.listener != null) {
						form.listener.handle(
								form.result, 1);
					}
					form.parent.show();
				} else {
					form.show();
				}
			}
		} catch (Exception ex) {
			form.resultItem.setText("查询时发生错误！");
			form.show();
		}
	}

	/**
	 * year, month and day are written by onLeftSoftKey and read by convert, which is started only
	 * after validation passes.
	 */
	private UiScreen parent;
	// 结果（传递给监听者的参数）
	private DayInfo result = null;
	// 结果显示
	private TextItem resultItem;
	private TextFieldItem dateField;
	private CheckItem leapBox, jumpBox;
	// 监听者
	private SelectListener listener;
	// 年、月、日
	private int year, month, day;
}
