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
	<T> boolean put(com.a.a.c.a_2<T> typeToken, T obj);

	/**
	 * 获取
	 * 
	 * @param typeToken
	 * @return
	 */
	<T> T get(com.a.a.c.a_2<T> typeToken);
}
