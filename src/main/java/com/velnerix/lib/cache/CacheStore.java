package com.velnerix.lib.cache;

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
	<T> boolean put(com.google.gson.reflect.TypeToken<T> typeToken, T obj);

	/**
	 * 获取
	 * 
	 * @param typeToken
	 * @return
	 */
	<T> T get(com.google.gson.reflect.TypeToken<T> typeToken);
}
