/*
 * Holds one log entry's line number and message in a map. It returns the message with surrounding
 * whitespace and trailing CR/LF removed, and reports whether that cleaned text still contains a
 * line break.
 */
package com.galvovex.e5.web.sys.log4j;

import java.util.HashMap;

public class LogBean {
	private HashMap fields = new HashMap();

	public LogBean(int lineNum, String message) {
		this.fields.put("lineNum", new Integer(lineNum));
		this.fields.put("message", message);
	}

	public int getLineNum() {
		return ((Integer) this.fields.get("lineNum")).intValue();
	}

	public boolean isMultiLineMessage() {
		String message = getMessage();
		// getMessage has already stripped the ends, so only inner breaks count: "a\nb" is
		// multi-line, but "a\n" is not.
		return message == null ? false : (message.indexOf('\r') != -1)
				|| (message.indexOf('\n') != -1);
	}

	public String getMessage() {
		String message = (String) this.fields.get("message");
		return trimLineEnd(message.trim());
	}

	static String trimLineEnd(String line) {
		if (line != null) {
			// Each recursive call drops one trailing CR or LF, e.g. "a\r\n" becomes "a\r" and then
			// "a".
			if (line.endsWith("\r") || line.endsWith("\n")) {
				return trimLineEnd(line.substring(0, line.length() - 1));
			}
			return line;
		} else {
			return null;
		}
	}

}
