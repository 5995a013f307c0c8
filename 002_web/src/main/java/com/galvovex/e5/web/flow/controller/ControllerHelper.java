/*
 * Collects parsing helpers used by the flow controllers. The static methods turn request strings
 * into ints, booleans, dates, arrays and lists, and return fixed fallbacks instead of exceptions.
 * An instance wraps one request's parameter map for typed lookups. Depending on the method, a
 * missing value maps to "", Integer.MIN_VALUE, an empty array or null, and callers test for those
 * sentinels. Every instance getter reads the map captured by the constructor and returns its
 * fallback when that map is null or empty.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.flow.Icon;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * 此类为流程模块内部常用的方法集合
 * 
 */
public class ControllerHelper {
	final int STRING = 1;
	final int INT = 2;
	final int BOOL = 3;
	final int ARRSTRING = 4;
	final int ARRINT = 5;
	final int ARRBOOL = 6;
	/**
	 * Parameter map as returned by getParameterMap, from name to String[]; it stays null when the
	 * constructor gets a null request.
	 */
	private Map map;

	/**
	 * 构造函数，用Request请求信息实例化
	 * 
	 * @param req
	 *            请求信息，此类对象从中获取请求参数
	 */
	public ControllerHelper(HttpServletRequest req) {
		if (req == null || !(req instanceof HttpServletRequest))
			return;
		map = req.getParameterMap();
	}

	/**
	 * 判断传递进来的String是否为空,若是空则返回""
	 * 
	 * @param str
	 *            想要判断是否为空的String对象
	 * @return 如果parameter为null，则返回"";其它则返回原值
	 */
	public static String parseNull(String str) {
		if (str == null)
			str = "";
		return str;
	}

	/**
	 * 从请求中获取参数key的内容
	 * 
	 * @param request
	 *            请求信息
	 * @param key
	 *            要获取的参数名
	 * @return 返回参数内容, 参数不存在时返回""
	 */
	public static String get(HttpServletRequest request, String key) {
		// A missing parameter gives "" rather than null.
		return parseNull(request.getParameter(key));
	}

	public static int getInt(HttpServletRequest request, String key) {
		// A missing or non-numeric parameter gives Integer.MIN_VALUE.
		return parseInt(request.getParameter(key));
	}

	/**
	 * 将字符串转换为int
	 * 
	 * @param strValue
	 *            要转换的字符串
	 * @return 转换结果, 无法转换时返回Integer.MIN_VALUE
	 */
	public static int parseInt(String strValue) {
		// Integer.MIN_VALUE is the failure sentinel, so a real value of -2147483648 cannot be told
		// apart from a failed parse. Only decimal text parses: "0x546" fails and returns the
		// sentinel, and so does null.
		int re = Integer.MIN_VALUE;

		try {
			re = Integer.parseInt(strValue);
		} catch (Exception ex) {
		}
		return re;
	}

	/**
	 * Prints an empty line for the null input and -2147483648 for the hex string.
	 */
	public static void main(String[] args) {
		try {
			System.out.println(ControllerHelper.parseNull(null));
			System.out.println(ControllerHelper.parseInt("0x546"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断此String是不是空
	 * 
	 * @param str
	 *            要进行判断的字符串
	 * @return 如果是空返回true, 否则返回false
	 */
	public static boolean isNull(String str) {
		// Whitespace counts as content here, so "  " is not null unless the trimming overload is
		// used.
		if (str == null || str.equals(""))
			return true;
		else
			return false;
	}

	/**
	 * 判断此String是不是空
	 * 
	 * @param str
	 *            要进行判断的字符串
	 * @param isTrim
	 *            进行判断前，是否先进性Trim操作
	 * @return 如果是空返回true, 否则返回false
	 */
	public static boolean isNull(String str, boolean isTrim) {
		if (!isTrim) {
			return isNull(str);
		}

		if (str == null || str.trim().equals(""))
			return true;
		else
			return false;
	}

	/**
	 * 通过一个字符串判断布尔值为true或false，字符串大小写不敏感
	 * 
	 * @param value
	 *            要进行判断的字符串
	 * @return 判断结果，如果为null或空，则返回false; 如果是false，off，wrong（不分大小写）, 返回false;
	 *         其余返回true
	 */
	public static boolean parseBool(String value) {
		// Blank text means false. Only false, off and wrong, in any case, also mean false; any
		// other text, such as "no" or "0", is true.
		if (value == null || value.trim().equals(""))
			return false;

		if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("off")
				|| value.equalsIgnoreCase("wrong"))
			return false;
		else
			return true;
	}

	/**
	 * 从请求参数中获取String值
	 * 
	 * @param param
	 *            要取值的参数
	 * @return 参数param对应的值, 如果param是null或空, 则返回""
	 */
	@SuppressWarnings("unchecked")
	public String getString(String param) {
		String result = "";

		// Only the first value is returned when the parameter repeats; ?a=1&a=2 gives "1".
		if (param == null || param.trim().equals(""))
			return result;

		if (map == null || map.isEmpty())
			return result;

		Object obj = map.get(param);
		if (obj != null)
			result = ((String[]) obj)[0];

		return result;
	}

	/**
	 * 从请求参数中获取String数组
	 * 
	 * @param param
	 *            要取值的参数
	 * @return 参数param对应的值, 如果此参数不是string数组类型, 或param null或空, 则返回长度为0的String[]
	 */
	@SuppressWarnings("unchecked")
	public String[] getStrings(String param) {
		String[] result = new String[0];

		if (param == null || param.trim().equals(""))
			return result;

		if (map == null || map.isEmpty())
			return result;

		Object obj = map.get(param);
		// The array taken from the map is returned as is.
		if (obj != null && obj instanceof String[])
			result = (String[]) obj;

		return result;
	}

	/**
	 * 从请求参数中获取int值
	 * 
	 * @param param
	 *            要取值的参数
	 * @return param对应的int值, 如果param是null，或空, 则返回Integer.MIN_VALUE.
	 */
	@SuppressWarnings("unchecked")
	public int getInt(String param) {
		// A blank name, an absent parameter and a non-numeric first value all give
		// Integer.MIN_VALUE.
		if (param == null || param.trim().equals(""))
			return Integer.MIN_VALUE;

		int result = Integer.MIN_VALUE;

		if (map == null || map.isEmpty())
			return result;

		Object obj = map.get(param);
		if (obj != null)
			result = parseInt(((String[]) obj)[0]);

		return result;
	}

	/**
	 * 从请求参数中获取int数组
	 * 
	 * @param param
	 *            要取值的参数
	 * @return param对应的int数组, 如果param是null, 则返回长度为0的int数组, 长度为0的数组代表请求里不存在该参数
	 */
	@SuppressWarnings("unchecked")
	public int[] getInts(String param) {
		int[] result = new int[0];

		if (param == null || param.trim().equals(""))
			return result;

		if (map == null || map.isEmpty())
			return result;

		String[] tmps;
		Object obj = map.get(param);
		if (obj != null && obj instanceof String[]) {
			tmps = (String[]) obj;
			// Each element is parsed on its own, so a bad entry becomes Integer.MIN_VALUE in
			// place; values 3, x, 7 give {3, MIN_VALUE, 7}.
			result = new int[tmps.length];
			for (int i = 0; i < tmps.length; i++)
				result[i] = parseInt(tmps[i]);
		}

		return result;
	}

	/**
	 * 根据传进来的匹配格式，将Date转化为String
	 * 
	 * @param date
	 *            要进行转换的日期
	 * @param strPattern
	 *            转化的匹配规则
	 * @return 转化后的String值, 如果date或strPattern为null，则返回空
	 */
	public static String getTextDateByPattern(Date date, String strPattern) {
		// A new formatter is made on each call. An invalid pattern throws
		// IllegalArgumentException, which is printed, and the method returns "".
		if (date == null || strPattern == null)
			return "";
		String strDate = "";
		try {
			SimpleDateFormat sdf = null;
			sdf = new SimpleDateFormat(strPattern);

			// 得到日期的文字形式
			strDate = sdf.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return strDate;
	}

	public static String getTextDate(Date date) {
		if (date == null)
			return "";

		SimpleDateFormat sdf = null;
		sdf = new SimpleDateFormat("yyyy-MM-dd");

		// 得到日期的文字形式
		return sdf.format(date);
	}

	/**
	 * 根据原始表示日期的String与匹配格式来生成Date对象
	 * 
	 * @param strDate
	 *            原始表示日期的String
	 * @param strFormat
	 *            格式
	 * @return 转换后的Date对象，如果strDate或strFormat为null，则返回null
	 */
	public static Date getDateFromText(String strDate, String strFormat)
			throws NullPointerException, IllegalArgumentException {
		if (strDate == null || strFormat == null)
			return null;
		Date date = null;
		try {
			SimpleDateFormat sd = new SimpleDateFormat(strFormat);
			// This parse form does not throw on bad text but returns null. It parses a leading
			// match and ignores any trailing characters.
			date = sd.parse(strDate, new ParsePosition(0));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return date;
	}

	public static int getYear(Date date) {
		Calendar calender = Calendar.getInstance();
		calender.setTime(date);
		return calender.get(Calendar.YEAR);
	}

	public static int getMonth(Date date) {
		Calendar calender = Calendar.getInstance();
		calender.setTime(date);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		return calender.get(Calendar.MONTH) + 1;
	}

	public static String getFileExt(String strFileName) {
		String strExt = "";
		// Takes the text after the last dot: "a.tar.gz" gives "gz", "name." gives "", and a name
		// without a dot gives "".
		int dot = strFileName.lastIndexOf('.');
		if (dot >= 0)
			strExt = strFileName.substring(dot + 1);

		return strExt;
	}

	/**
	 * 根据分割符，将表示字符串的String进行分割，并生成链表
	 * 
	 * @param source
	 *            原字符串
	 * @param parser
	 *            分割符
	 * @return 返回的原字符串的链表
	 */
	public static LinkedList parseString(String source, String parser) {
		LinkedList list = new LinkedList();
		// Each character of parser is a separate delimiter, and empty tokens are skipped; "a,,b;c"
		// with ",;" gives [a, b, c].
		StringTokenizer token = new StringTokenizer(source, parser);

		while (token.hasMoreTokens()) {
			list.addLast(token.nextToken());
		}
		return list;
	}

	/**
	 * Static Method.
	 * <p>
	 * 将表示字符串的String进行分割，并生成数组
	 * 
	 * @param content
	 *            原字符串, 如果content为null或是空，则返回null
	 * @param tokener
	 *            分割符
	 * @return 返回的原字符串生成的数组, 没有分割出内容时返回null
	 */
	public static String[] parseStringToArray(String content, String tokener) {
		if (content == null || content.equals(""))
			return null;
		final StringTokenizer token = new StringTokenizer(content, tokener);

		// Input made only of delimiters, such as ",," with ",", has no tokens and returns null
		// rather than an empty array.
		if (token.countTokens() == 0) {
			return null;
		}
		String tokens[] = new String[token.countTokens()];
		int i = 0;
		while (token.hasMoreTokens()) {
			tokens[i] = token.nextToken();
			i++;
		}
		return tokens;
	}

	/**
	 * 获得传进来的String对象的数组
	 * 
	 * @param src
	 *            传入的原字符串
	 * @param sep
	 *            将String转化成数组的分割符
	 * @return 数组返回int值, 如果src或者sep为null，或解析失败，则返回null
	 */
	public static int[] getArr(String src, String sep) {
		if (src == null)
			return null;
		// The literal text "null" is treated as absent.
		if (src.equals("null"))
			return null;
		try {
			StringTokenizer tk = new StringTokenizer(src.trim(), sep);
			int count = tk.countTokens();
			if (count <= 0)
				return null;
			int[] IDArr = new int[count];
			for (int i = 0; i < count; i++) {
				// Tokens are trimmed, so "1, 2 ,3" with "," gives {1,2,3}. A single non-numeric
				// token, as in "1,x", makes the whole result null.
				IDArr[i] = Integer.parseInt(tk.nextToken().trim());
			}
			return IDArr;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 从Http Request请求当中获取格式为String且表示布尔值的参数
	 * 
	 * @param param_name
	 *            要获取的request的参数
	 * @return 参数值为true（不分大小写）或1时返回true, 其余返回false
	 */
	public boolean getBool(String param_name) {
		String str = getString(param_name);

		// Stricter than parseBool: only true or 1, trimmed and in any case, count; "yes" or "on"
		// give false.
		if (str != null
				&& (str.trim().equalsIgnoreCase("true") || str.trim()
						.equalsIgnoreCase("1")))
			return true;
		else
			return false;
	}

	/**
	 * 根据一个Icon对象数组，和图标的ID值，得到图标的URL
	 * 
	 * @param icons
	 *            图标数组
	 * @param iconID
	 *            图标ID
	 * @return iconID对应的URL, 如果icons是null, 则返回null, 如果找不到该ID对应的图标, 则返回""
	 */
	public static String getIconURL(Icon[] icons, int iconID) {
		if (icons == null)
			return null;
		// A linear scan that returns the URL of the first icon with a matching ID.
		for (int i = 0; i < icons.length; i++)
			if (icons[i].getID() == iconID)
				return icons[i].getUrl();
		return "";
	}

}
