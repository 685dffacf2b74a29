/**
 * 闰月查询
 */
public final class LeapMonthQueryForm extends ScrollableList {
	public LeapMonthQueryForm(UiScreen parent, int year) {
		this.parent = parent;
		setTitle("闰月查询");
		setSoftKeys("确定", "取消");

		this.yearField = new TextFieldItem();
		yearField.setLabel("年份：");
		yearField.setText(new StringBuffer().append(year)
				.toString());
		yearField.setInputNumeric();
		yearField.setMaxLength(4);
		addItem(yearField);

		this.countField = new TextFieldItem();
		countField.setLabel("向前查询年数：");
		countField.setText("10");
		countField.setInputNumeric();
		countField.setMaxLength(3);
		addItem(countField);

		this.leapOnlyBox = new CheckItem();
		leapOnlyBox.setLabel("仅显示闰月月份");
		leapOnlyBox.setChecked(true);
		addItem(leapOnlyBox);
	}

	protected final void onBack() {
		parent.show();
	}

	/**
	 * Each failing check overwrites error, so only the last one is shown. For example, an empty
	 * year first sets the empty-field message, then parseInt("") throws and replaces it with the
	 * year-format message.
	 */
	protected final void onLeftSoftKey() {
		String yearStr = yearField.getText();
		String ys2Str = countField.getText();

		String error = null;
		// 年份为空验证
		if (yearStr.length() == 0 || ys2Str.length() == 0) {
			error = "年份或年数不能为空，请重新输入！";
		}

		// 年份合法性验证
		try {
			int year = Integer.parseInt(yearStr);
			if (year < -4713 || year > 9999) {
				error = "年份必须在-4713至9999年之间！";
			}
		} catch (Exception ex) {
			error = "年份错误，请重新输入！";
		}

		// 年数合法性验证
		try {
			int year2 = Integer.parseInt(ys2Str);
			if (year2 <= 0 || year2 > 100) {
				error = "年数必须输入1-100之间的数字，请重新输入！";
			}
		} catch (Exception ex) {
			error = "年数错误，请重新输入！";
		}

		// The query is handed to AboutForm.runInBackground wrapped in a LeapQueryCallback, whose
		// handle calls search.
		if (error == null) {
			AboutForm
					.runInBackground(new LeapQueryCallback(this));
		} else {
			// 显示错误信息
			MessageBox.show(null, error, null, "返回", this,
					null);
		}
	}

	/**
	 * Clears the form and re-adds the three inputs, so each query replaces the previous result
	 * text. Years are walked backwards from the entered year: 2023 with a count of 3 queries 2023,
	 * 2022 and 2021. A year whose formatted text is empty is left out.
	 */
	static void search(LeapMonthQueryForm form) {
		form.clearItems();
		form.addItem(form.yearField);
		form.addItem(form.countField);
		form.addItem(form.leapOnlyBox);

		StringBuffer sb = new StringBuffer();
		try {
			String yearStr = form.yearField
					.getText();
			// An empty field counts as 0. A count of 0 skips the loop, and the "no leap month"
			// message is shown.
			int year = (yearStr.length() > 0) ? Integer
					.parseInt(yearStr) : 0;

			String ysStr = form.countField.getText();
			int yscount = (ysStr.length() > 0) ? Integer
					.parseInt(ysStr) : 0;

			String leaps;
			for (int i = 0; i < yscount; i++) {
				leaps = AlmanacData.formatLunarMonths(
						year, form.leapOnlyBox
								.isChecked());
				if (leaps.length() > 0) {
					if (sb.length() > 0) {
						sb.append("\r");
					}
					sb.append(year);
					sb.append("年");
					sb.append(leaps);
				}
				year--;

			}
			form.addTextItem(sb.length() > 0 ? sb.toString() : "所查询的年份没有闰月！");
		} catch (Exception ex) {
			ex.printStackTrace();
			sb.setLength(0);
			sb.append("<f=\"error\">查询时发生错误！");
			sb.append(ex.getMessage());
			sb.append("</f>");
			form.addTextItem(sb.toString());
		} finally {
			// The form is shown in finally, so the screen reappears whether the query succeeded or
			// failed.
			form.show();
		}
	}

	// 父屏幕
	private UiScreen parent;

	private TextFieldItem yearField, countField;
	private CheckItem leapOnlyBox;

}
