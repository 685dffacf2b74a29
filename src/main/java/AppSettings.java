/*
 * Holds the skin, system and longitude/latitude settings in public static fields and stores them
 * in MIDP record stores. Each store keeps a single record, record 1. The settings groups are saved
 * as tab-separated strings through writeString and read back through readStringArray;
 * readDoubles/saveDoubles and readConfig/saveConfig keep binary layouts in that same first record.
 * loadAllParams must run before the fields are used, because every FontStyle field starts null.
 * For each group, it falls back to built-in defaults when the store is empty or parsing fails.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

// 应用程序设置参数存取类
public final class AppSettings {
	// 皮肤参数
	public static FontStyle primaryStyle = null;
	public static FontStyle secondaryStyle = null;
	public static FontStyle baseStyle = null;
	public static int menuColor;
	public static int scrollTrackColor;
	public static int scrollThumbColor;
	/**
	 * On load this becomes the larger of the stored value and the base font height. The defaults
	 * use the font height plus 2.
	 */
	public static int itemHeight;
	public static int dividerColor;
	public static int panelColor;
	public static FontStyle accentStyle = null;
	public static int accentColor;
	public static int frameColor;
	public static int iconColor;
	public static FontStyle selectedStyle = null;
	public static int sidebarGradientStart;
	public static int sidebarGradientEnd;
	/**
	 * On load this becomes the larger of the stored value and the base font height plus 4.
	 */
	public static int rowHeight;
	public static int hoverColor;
	public static boolean showHints;
	public static String skinName = null;
	public static int lineColor;
	public static int scrollBarColor;
	
	// 系统参数值
	public static String featureFlags; // 由 '0' 和 '1' 组成的开关字符串，每一位对应一个开关
	public static int tapTolerance;
	public static FontStyle titleStyle = null;
	public static int highlightColor;
	public static int borderColor;
	public static int gridLineColor;
	public static FontStyle hintStyle = null;
	public static FontStyle bodyStyle = null;
	public static FontStyle captionStyle = null;
	public static int leapDayTopColor;
	public static int textColor;
	public static int weekendDayColor;
	public static int festivalBackgroundColor;
	public static int festivalTextColor;
	public static int leapDayBottomColor;
	public static int selectedDayBackgroundColor;
	public static int selectedDayTextColor;
	public static int lineSpacing;
	public static int timeOffset=-8;
	// 经纬度参数
	public static double defaultLongitude = 116.4;
	/**
	 * Both coordinates are in degrees. resetJwParams restores these initial values, and
	 * toRadianCoords converts them to radians.
	 */
	public static double defaultLatitude = 39.9;
    //
	// 基本操作
	// 
	// 参数存储记录仓库
	private static RecordStore openStore(String id) {
		// Opens the named store and creates it if absent. On failure the exception is printed and
		// null is returned. Callers then hit a NullPointerException on getNumRecords, which their
		// own catch block absorbs.
		RecordStore rs = null;
		// 文件操作异常捕获
		try {
			// 读取当前存储的记录仓库
			rs = RecordStore.openRecordStore(id, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	// 从给定的记录仓库中读取第一个字符串记录
	private static String readFirstString(RecordStore rs, int startID) {
		// Returns null both when the store has no records and when reading fails, so callers
		// cannot tell the two cases apart. The record must begin with a writeUTF string.
		String ret = null;
		try {
			if (1 > rs.getNumRecords()) { // 无有效记录，返回空
				return ret;
			}
			byte[] valueStream = rs.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(valueStream);
			DataInputStream dais = new DataInputStream(bais);
			ret = dais.readUTF();
			dais.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}
	// 向选定的记录仓库中添加一条double数组记录
	private static void writeDoubleArray(RecordStore rs, double[] data) {
		// The layout is an int count followed by that many doubles, which readDoubles expects. For
		// example, {116.4, 39.9} becomes 4 + 2×8 = 20 bytes. It appends rather than replaces, so
		// saveDoubles calls it only when the store is empty.
		if (null == data)
			return;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(data.length);
			for (int i = 0; i < data.length; i++) { // 变量依次写入
				dos.writeDouble(data[i]);
			}
			// DataOutputStream writes straight through to the byte stream, so the array is
			// complete before close.
			byte[] dataStream = baos.toByteArray();
			dos.close();
			rs.addRecord(dataStream, 0, dataStream.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 记录仓库的关闭操作
	private static void closeStore(RecordStore rs) {
		// 记录仓库异常捕获
		try {
			// 记录仓库关闭
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 读取给定字符串存储记录仓库的第一条字符串记录
	public static String readString(String id) {
		// A missing or empty store yields null. The store is closed in finally whenever it was
		// opened.
		String ret = null;
		RecordStore rs = openStore(id);
		try {
			ret = readFirstString(rs, 1);
		} finally {
			if (rs != null)
				closeStore(rs);
		}
		return ret;
	}
	// 添加字符串记录到记录仓库中
	private static void addString(String str, RecordStore rs) {
		// A null string is ignored. Otherwise the UTF record is appended, so on an empty store it
		// becomes record 1.
		if (null != str) {
			try {
				// 操作数据流管理类建立
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// 数据打包
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeUTF(str);
				byte[] abData = baos.toByteArray();
				dos.close();
				// 添加为新记录
				rs.addRecord(abData, 0, abData.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// 读取给定字符串存储记录仓库的第一条字符串记录并按制表符拆分为字符串数组
	public static String[] readStringArray(String id) {
		// For example, the stored string "a\tb\tc" gives {"a","b","c"}. A trailing tab, as
		// saveSystemParams writes, adds a final empty element. The split runs after the store is
		// closed.
		String list = null;
		RecordStore rs = openStore(id);
		try {
			list = readFirstString(rs, 1);
			if (null == list) {
				return null;
			}
		} finally {
			if (rs != null)
				closeStore(rs);
		}
		return StringUtils.splitToArray(list, "\t");
	}
	// 读取给定字符串存储记录仓库的第一条记录并保存到double数组中
	public static double[] readDoubles(String id) {
		// Reads the count-then-doubles layout written by writeDoubleArray and saveDoubles. An
		// empty store returns null.
		double[] values = null;
		RecordStore rs = openStore(id);
		try {
			if (rs.getNumRecords() <= 0)
				return null;
			byte[] valueStream = rs.getRecord(1);
			int i = 0;
			ByteArrayInputStream bais = new ByteArrayInputStream(valueStream);
			DataInputStream dais = new DataInputStream(bais);
			int count = dais.readInt();
			values = new double[count];
			for (i = 0; i < count; i++) { // 进行记录的整合
				values[i] = dais.readDouble();
			}
			dais.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				closeStore(rs);
		}
		return values;
	}
	// 开关字符串第一位是否为 '1'
	public static boolean isTouchVibrationOn() {
		// featureFlags is null until loadAllParams runs. After that, padding to the default length
		// keeps this index and the next one present.
		return '1' == featureFlags.charAt(0);
	}
	// 开关字符串第二位是否为 '1'
	public static boolean showsTermsInCells() {
		return '1' == featureFlags.charAt(1);
	}
	// 写入字符串到记录仓库的第一条记录中
	private static void writeString(String str, RecordStore rs) {
		// Replaces record 1 in place. The caller must already know the record exists, otherwise
		// setRecord throws and the exception is only printed.
		if (null != str) {
			// 操作数据流管理类建立
			ByteArrayOutputStream baos;
			try {
				baos = new ByteArrayOutputStream();
				// 数据打包
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeUTF(str);
				byte[] abData = baos.toByteArray();
				dos.close();
				// 覆盖第一条记录
				rs.setRecord(1, abData, 0, abData.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// 写入字符串参数到设置好的参数记录仓库中
	public static void writeString(String id, String str) {
		// Overwrites when a record exists and appends otherwise, so each store holds one string
		// record.
		RecordStore rs = openStore(id);
		try {
			if (rs.getNumRecords() > 0) {
				writeString(str, rs);
			} else {
				addString(str, rs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				closeStore(rs);
		}
	}
	// 参数记录仓库的删除
	public static void deleteStore(String id) {
		// Removes the whole store. A missing store, or a store that is still open, only prints the
		// exception.
		try {
			// 参数记录仓库的移除
			RecordStore.deleteRecordStore(id);
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	// 向给定的记录仓库中写入double数组
	public static void saveDoubles(String id, double[] data) {
		// Uses the same layout as writeDoubleArray but overwrites record 1 when it exists. Null
		// data leaves the store untouched in both branches.
		RecordStore rs = openStore(id);
		try {
			if (rs.getNumRecords() > 0) {
				if (null != data) {
					// 操作数据流管理类建立
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// 数据打包
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeInt(data.length);
					int i = 0;
					for (i = 0; i < data.length; i++) { // 变量依次写入
						dos.writeDouble(data[i]);
					}
					byte[] dataStream = baos.toByteArray();
					dos.close();
					// 覆盖第一条记录
					rs.setRecord(1, dataStream, 0, dataStream.length);
				}
			} else {
				writeDoubleArray(rs, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				closeStore(rs);
		}
	}
	// 从工程记录仓库中读取工程信息参数
	public static ProjectInfo readConfig(String id) {
		// Reads fields in saveConfig's order: a type byte, a space-joined encodings string, the
		// projection params, offsetX, offsetY, values, then the flag bytes. Array lengths come
		// from the new ProjectInfo, not from the record. Any read failure returns null.
		ProjectInfo config = null;
		RecordStore rs = openStore(id);
		try {
			if (rs.getNumRecords() <= 0) {
				return config;
			}
			config = new ProjectInfo();
			byte[] valueStream = rs.getRecord(1);
			int i = 0;
			ByteArrayInputStream bais = new ByteArrayInputStream(valueStream);
			DataInputStream dais = new DataInputStream(bais);
			config.type = dais.readByte();
			String encodings = dais.readUTF();
			Vector v = StringUtils.split(encodings, " ");
			// Stored encodings such as "a b c" fill slots 0 to 2. Fewer words than slots make
			// elementAt throw, and the catch then returns null.
			for (i = 0; i < config.encodings.length; i++) {
				config.encodings[i] = v.elementAt(i);
			}
			for (i = 0; i < config.projection.params.length; i++) {
				config.projection.params[i] = dais.readDouble();
			}
			config.projection.offsetX = dais.readDouble();
			config.projection.offsetY = dais.readDouble();
			for (i = 0; i < config.values.length; i++) {
				config.values[i] = dais.readDouble();
			}
			for (i = 0; i < config.flags.length; i++) {
				config.flags[i] = dais.readByte();
			}
			dais.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (rs != null)
				closeStore(rs);
		}
		return config;
	}
	// 向工程记录仓库中写入工程信息参数
	public static void saveConfig(String id, ProjectInfo config) {
		// A null config writes nothing. Otherwise record 1 is replaced, or added when the store is
		// empty.
		if (null == config)
			return;
		RecordStore rs = openStore(id);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeByte(config.type);
			StringBuffer sb = new StringBuffer();
			int k = 0;
			for (k = 0; k < config.encodings.length; k++) {
				if (k > 0) {
					sb.append(" ");
				}
				sb.append(config.encodings[k]);
			}
			dos.writeUTF(sb.toString());
			for (k = 0; k < config.projection.params.length; k++) {
				dos.writeDouble(config.projection.params[k]);
			}
			dos.writeDouble(config.projection.offsetX);
			dos.writeDouble(config.projection.offsetY);
			for (k = 0; k < config.values.length; k++) {
				dos.writeDouble(config.values[k]);
			}
			for (k = 0; k < config.flags.length; k++) {
				dos.writeByte(config.flags[k]);
			}
			byte[] abData = baos.toByteArray();
			dos.close();
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, abData, 0, abData.length);
			} else {
				rs.addRecord(abData, 0, abData.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				closeStore(rs);
		}
	}
	// 加载皮肤参数、系统参数和经纬度参数
	public static void loadAllParams() {
		// 系统操作异常捕获
		try {
			// Each group has its own try block, so a bad skin record does not stop the system and
			// coordinate groups from loading. The outer catch of Throwable absorbs anything else.
			try {
				String[] settings;
				// 参数检查
				settings = AppSettings.readStringArray("skinParams");
				// A missing store gives null. Too few fields throw an index exception, and the
				// catch below applies the same defaults.
				if (settings == null) { // 获得空参数
					// 设置参数
					AppSettings.resetSkinParams();
				} else {
					// 获得值并设置属性
					AppSettings.primaryStyle = AppSettings.parseStyle(settings[0]);
					AppSettings.secondaryStyle = AppSettings.parseStyle(settings[1]);
					AppSettings.baseStyle = AppSettings.parseStyle(settings[2]);
					AppSettings.menuColor = Integer.parseInt(settings[3]);
					AppSettings.scrollTrackColor = Integer.parseInt(settings[4]);
					AppSettings.scrollThumbColor = Integer.parseInt(settings[5]);
					// For example, with a font height of 16, a stored 18 gives 18 and a stored 12
					// gives 16.
					AppSettings.itemHeight = AppSettings.baseStyle.font.getHeight();
					int temp = Integer.parseInt(settings[6]);
					if (temp > AppSettings.itemHeight) {
						AppSettings.itemHeight = temp;
					}
					AppSettings.dividerColor = Integer.parseInt(settings[7]);
					AppSettings.panelColor = Integer.parseInt(settings[8]);
					AppSettings.accentStyle = AppSettings.parseStyle(settings[9]);
					AppSettings.accentColor = Integer.parseInt(settings[10]);
					AppSettings.frameColor = Integer.parseInt(settings[11]);
					AppSettings.iconColor = Integer.parseInt(settings[12]);
					AppSettings.selectedStyle = AppSettings.parseStyle(settings[13]);
					AppSettings.sidebarGradientStart = Integer.parseInt(settings[14]);
					AppSettings.sidebarGradientEnd = Integer.parseInt(settings[15]);

					// With a font height of 16 the minimum is 20, and a stored 24 raises it to 24.
					AppSettings.rowHeight = AppSettings.baseStyle.font.getHeight() + 4;
					temp = Integer.parseInt(settings[16]);
					if (temp > AppSettings.rowHeight) {
						AppSettings.rowHeight = temp;
					}
					AppSettings.hoverColor = Integer.parseInt(settings[17]);
					// Only the exact string "1" turns hints on.
					AppSettings.showHints = "1".equals(settings[18]);
					AppSettings.skinName = settings[19];
					
					AppSettings.lineColor=Integer.parseInt(settings[20]);
					AppSettings.scrollBarColor=Integer.parseInt(settings[21]);
					
				}
			} catch (Exception e) { // 捕获可能抛出的异常
				// resetSkinParams reassigns every skin field, so values parsed before the failure
				// do not survive.
				e.printStackTrace();
				// 设置默认参数
				resetSkinParams();
			}
			// 加载系统参数
			try {
				String[] settings;
				// 参数检查
				settings = AppSettings.readStringArray("SystemParams");
				if (settings == null) { // 获得空参数
					setDefaultSystemParams();
				} else {
					// 获得值并设置属性
					AppSettings.featureFlags = settings[0];
					// 开关字符串不足默认长度时用默认值补齐
					String dd = "000111101000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
					// Pads a shorter stored flag string with the default's characters for the
					// missing positions, so the result has the default's length. A longer stored
					// string is kept unchanged.
					int diffL = dd.length() - AppSettings.featureFlags.length();
					// For example, a stored "1" keeps its first character and takes the default's
					// characters from index 1 onward.
					if (diffL > 0) {
						String sp1 = dd.substring(AppSettings.featureFlags.length());
						AppSettings.featureFlags = new StringBuffer(AppSettings.featureFlags).append(sp1).toString();
					}
					AppSettings.tapTolerance = Integer.parseInt(settings[1]);
					AppSettings.titleStyle = AppSettings.parseStyle(settings[2]);
					AppSettings.highlightColor = Integer.parseInt(settings[3]);
					AppSettings.borderColor = Integer.parseInt(settings[4]);
					AppSettings.gridLineColor = Integer.parseInt(settings[5]);
					AppSettings.bodyStyle = AppSettings.parseStyle(settings[6]);
					AppSettings.captionStyle = AppSettings.parseStyle(settings[7]);
					AppSettings.leapDayTopColor = Integer.parseInt(settings[8]);
					AppSettings.textColor = Integer.parseInt(settings[9]);
					AppSettings.weekendDayColor = Integer.parseInt(settings[10]);
					AppSettings.festivalBackgroundColor = Integer.parseInt(settings[11]);
					AppSettings.festivalTextColor = Integer.parseInt(settings[12]);
					AppSettings.leapDayBottomColor = Integer.parseInt(settings[13]);
					AppSettings.selectedDayBackgroundColor = Integer.parseInt(settings[14]);
					AppSettings.selectedDayTextColor = Integer.parseInt(settings[15]);
					AppSettings.hintStyle = AppSettings.parseStyle(settings[16]);
					AppSettings.lineSpacing = (Integer.parseInt(settings[17]));
				}
			} catch (Exception e) { // 捕获可能抛出的异常
				// setDefaultSystemParams reassigns every system field read above, so a partly
				// parsed record leaves nothing behind.
				e.printStackTrace();
				// 设置默认参数
				setDefaultSystemParams();
			}
			// 加载经纬度参数
			try {
				String[] settings;
				// 参数检查
				settings = AppSettings.readStringArray("jwParams");
				if (settings == null) { // 获得空参数
					resetJwParams();
				} else {
					// 属性经纬度初始化
					AppSettings.defaultLongitude = Double.parseDouble(settings[0]);
					AppSettings.defaultLatitude = Double.parseDouble(settings[1]);
				}
			} catch (Exception e) { // 捕获可能抛出的异常
				e.printStackTrace();
				resetJwParams();
			}
		} catch (Throwable e) { // 捕获可能会遇到的异常
			e.printStackTrace();
		}
	}
	// 设置默认系统参数
	private static void setDefaultSystemParams() {
		// 默认参数设置
		featureFlags = "000111101000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
		tapTolerance = 10;
		// New FontStyle objects replace any loaded ones before their fonts and colors are set.
		AppSettings.titleStyle = new FontStyle();
		
		AppSettings.bodyStyle = new FontStyle();
		AppSettings.captionStyle = new FontStyle();
		AppSettings.hintStyle = new FontStyle();
		titleStyle.font = Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		titleStyle.color = 0;
		highlightColor = 0xff0000;
		borderColor = 0x000000;
		gridLineColor = 0x808080;
		bodyStyle.font = Font.getFont(0, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		bodyStyle.color = 0;
		captionStyle.font = Font.getFont(0, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		captionStyle.color = 0;
		leapDayTopColor = 0xffffff;
		festivalBackgroundColor = 0xffff00;
		festivalTextColor = 0x0000ff;
		leapDayBottomColor = 0x008000;

		AppSettings.textColor = 0x000000;
		AppSettings.weekendDayColor = 0xff0000;
		
		AppSettings.selectedDayBackgroundColor = 0x0000ff;
		AppSettings.selectedDayTextColor = 0xffffff;
		AppSettings.hintStyle.font = Font.getFont(0, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		hintStyle.color = 0;
		lineSpacing = 3;
	}
	// 保存系统参数
	public static void saveSystemParams() {
		// Writes fields in the index order loadAllParams reads, 0 to 17. The final tab yields an
		// empty element 18 on split, which loading ignores.
		StringBuffer sb = new StringBuffer();
		sb.append(featureFlags);
		sb.append('\t');
		sb.append(tapTolerance);
		sb.append('\t');
		sb.append(titleStyle.toString());
		sb.append('\t');
		sb.append(highlightColor);
		sb.append('\t');
		sb.append(borderColor);
		sb.append('\t');
		sb.append(gridLineColor);
		sb.append('\t');
		sb.append(bodyStyle.toString());
		sb.append('\t');
		sb.append(captionStyle.toString());
		sb.append('\t');
		sb.append(leapDayTopColor);
		sb.append('\t');
		sb.append(textColor);
		sb.append('\t');
		sb.append(weekendDayColor);
		sb.append('\t');
		sb.append(festivalBackgroundColor);
		sb.append('\t');
		sb.append(festivalTextColor);
		sb.append('\t');
		sb.append(leapDayBottomColor);
		sb.append('\t');
		sb.append(selectedDayBackgroundColor);
		sb.append('\t');
		sb.append(selectedDayTextColor);
		sb.append('\t');
		sb.append(hintStyle.toString());
		sb.append('\t');
		sb.append(lineSpacing);
		sb.append('\t');
		writeString("SystemParams", sb.toString());
	}
	// 获取当前系统设置经纬度坐标及其弧度值
	public static DoubleQuad toRadianCoords() {
		// Each call returns a new object filled from the current defaults, with both the degree
		// and the radian values.
		DoubleQuad ret = new DoubleQuad();
		ret.longitude = AppSettings.defaultLongitude;
		ret.latitude = AppSettings.defaultLatitude;
		{
			// 180 degrees gives π, and the default 116.4 gives about 2.0316.
			ret.longitudeRad = ret.longitude / 180 * Math.PI;
			ret.latitudeRad = ret.latitude / 180 * Math.PI;
		}
		return ret;
	}
	// 重置经纬度参数
	private static void resetJwParams() {
		defaultLongitude = 116.4;
		defaultLatitude = 39.9;
	}
	// 保存经纬度参数
	public static void saveJwParams() {
		// For example, this writes "116.4\t39.9", which loadAllParams parses back with
		// Double.parseDouble.
		StringBuffer sb = new StringBuffer();
		sb.append(defaultLongitude);
		sb.append('\t');
		sb.append(defaultLatitude);
		writeString("jwParams", sb.toString());
	}
	// 加载参数样式
	private static FontStyle parseStyle(String value) {
		// Each call builds a new object, so loaded styles are never shared between fields.
		FontStyle style = new FontStyle();
		style.parse(value);
		return style;
	}
	// 重置皮肤参数
	private static void resetSkinParams() {
		// All skin fonts use the face of the device's default font.
		Font font = Font.getDefaultFont();
		int faceType = font.getFace();
		primaryStyle = new FontStyle();
		primaryStyle.font = Font.getFont(faceType, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		primaryStyle.color = 0;
		secondaryStyle = new FontStyle();
		secondaryStyle.font = Font.getFont(faceType, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		secondaryStyle.color = 0;
		baseStyle = new FontStyle();
		baseStyle.font = Font.getFont(faceType, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		baseStyle.color = 0;
		menuColor = 16711680;
		scrollTrackColor = 13298423;
		scrollThumbColor = 14348794;
		// The default adds 2 to the font height. On load, the bare font height is only the
		// minimum.
		itemHeight = AppSettings.baseStyle.font.getHeight() + 2;
		dividerColor = 8421504;
		panelColor = 16579833;
		accentStyle = new FontStyle();
		accentStyle.font = Font.getFont(faceType, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		accentStyle.color = 0;
		accentColor = 0;
		frameColor = 13030383;
		iconColor = 3238342;
		selectedStyle = new FontStyle();
		selectedStyle.font = Font.getFont(faceType, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		selectedStyle.color = 16777215;
		sidebarGradientStart = 16753920;
		sidebarGradientEnd = 16729344;
		rowHeight = AppSettings.baseStyle.font.getHeight() + 4;
		hoverColor = 16120831;
		showHints = true;
		skinName = null;
		lineColor=128;
		scrollBarColor=0x80FF;
	}
	// 保存皮肤参数
	public static void saveSkinParams() {
		// Writes 22 tab-separated fields in the index order loadAllParams reads, with no trailing
		// tab. itemHeight and rowHeight are saved after their minimums were applied.
		StringBuffer sb = new StringBuffer();
		sb.append(primaryStyle.toString());
		sb.append('\t');
		sb.append(secondaryStyle.toString());
		sb.append('\t');
		sb.append(baseStyle.toString());
		sb.append('\t');
		sb.append(menuColor);
		sb.append('\t');
		sb.append(scrollTrackColor);
		sb.append('\t');
		sb.append(scrollThumbColor);
		sb.append('\t');
		sb.append(itemHeight);
		sb.append('\t');
		sb.append(dividerColor);
		sb.append('\t');
		sb.append(panelColor);
		sb.append('\t');
		sb.append(accentStyle.toString());
		sb.append('\t');
		sb.append(accentColor);
		sb.append('\t');
		sb.append(frameColor);
		sb.append('\t');
		sb.append(iconColor);
		sb.append('\t');
		sb.append(selectedStyle.toString());
		sb.append('\t');
		sb.append(sidebarGradientStart);
		sb.append('\t');
		sb.append(sidebarGradientEnd);
		sb.append('\t');
		sb.append(rowHeight);
		sb.append('\t');
		sb.append(hoverColor);
		sb.append('\t');
		sb.append(showHints ? "1" : "0");
		sb.append('\t');
		sb.append(skinName);
		sb.append('\t');
		sb.append(lineColor);
		sb.append('\t');
		sb.append(scrollBarColor);
		writeString("skinParams", sb.toString());
	}
}
