/*
 * Unchecked exception carrying a numeric code and a message in public fields. When built from a
 * code and a cause, the message is chosen by the code's range: above -100 from
 * NetworkErrorMessage, -200 to -101 from CacheErrorMessage, otherwise from ErrorMessage.
 */
package com.velnerix.lib.cache.b;

@SuppressWarnings("serial")
public class CacheException extends RuntimeException{
 
	public int code = 0;
	public String message = "";
	public Throwable cause;

	public CacheException(int error_code, String error_msg) {
		this.code=error_code;
		this.message=error_msg;
	}

	protected CacheException(int errorCode, Throwable t) {
		this(errorCode, messageFor(errorCode));
		// The cause lives only in this field, not in RuntimeException, so getCause() returns null;
		// CacheSubscriber reads the field.
		this.cause=t;
	}

	// picks the message table by the range of the code
	private static String messageFor(int errorCode) {
		ErrorMessage msgFinder;

		if (ErrorMessage.isHttpCode(errorCode)) {
			msgFinder = new NetworkErrorMessage();

		} else if (ErrorMessage.isCacheError(errorCode)) {
			msgFinder = new CacheErrorMessage();
		} else {
			msgFinder = new ErrorMessage();
		}

		return msgFinder.messageFor(errorCode);
	}

	public static CacheException create(int errorCode, Throwable t) {
		return new CacheException(errorCode, t);
	}

}
