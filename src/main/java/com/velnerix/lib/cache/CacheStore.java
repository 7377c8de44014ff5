package com.velnerix.lib.cache;

import com.google.gson.reflect.TypeToken;

/**
 * 接口
 * 
 */
public interface CacheStore {
	/**
	 * 存储
	 * 
	 * @param typeToken
	 * @param obj
	 * @return
	 */
	<T> boolean put(TypeToken<T> typeToken, T obj);

	/**
	 * 获取
	 * 
	 * @param typeToken
	 * @return
	 */
	<T> T get(TypeToken<T> typeToken);
}
