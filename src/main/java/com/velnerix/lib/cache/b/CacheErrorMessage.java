package com.velnerix.lib.cache.b;

public class CacheErrorMessage extends ErrorMessage {

	@Override
	public String messageFor(int errorCode) {
		String message;

		// -101 and the codes not listed here keep the base class's messages.
		switch (errorCode) {
		case -102:
			message = "缓存查找失败";
			break;
		case -103:
			message = "缓存读取失败";
			break;
		case -104:
			message = "未设置缓存存储";
			break;
		case -105:
			message = "缓存类型为空";
			break;

		default:
			message = super.messageFor(errorCode);
			break;
		}

		return message;
	}
}
