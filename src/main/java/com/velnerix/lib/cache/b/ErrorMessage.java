/*
 * Classifies error codes by range and gives fallback messages; any code other than -100 or -101
 * yields an empty string.
 */
package com.velnerix.lib.cache.b;

public class ErrorMessage {
	/**
	 * http code even 200
	 */
	public static boolean isHttpCode(int code) {
		// Any code above -100 counts, including 200 and 408.
		return code > -100;
	}

	public static boolean isCacheError(int code) {
		return code >= -200 && code < -100;
	}

	public String messageFor(int errorCode) {
		String message = "";

		switch (errorCode) {
		case -100:
			message = "未知错误";
			break;
		case -101:
			message = "未知转换类型";
			break;

		default:
			break;
		}

		return message;
	}
}
