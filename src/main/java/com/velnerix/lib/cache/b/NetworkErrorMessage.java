/*
 * Maps HTTP status and network codes to messages; an unlisted code above -100 gets a generic
 * network message, and codes at or below -100 give null.
 */
package com.velnerix.lib.cache.b;

public class NetworkErrorMessage extends ErrorMessage {

	@Override
	public String messageFor(int errorCode) {
		String message = null;
		
		if(ErrorMessage.isHttpCode(errorCode)) {
			switch (errorCode) {
			case -2:
				message = "网络数据丢失";
				break;
			case -1:
				message = "请求参数异常";
				break;	

			case 408:
				message = "请求超时";
				break;
			case 200:
				message = "成功";
				break;
			case 203:  
				message = "没有权限";
				break;

			default: 
				message = "网络异常";
				break;
			}
		}

		return message;
	}
}
