/*
 * Stores objects as JSON in one process-wide DiskLruCache, keyed by the MD5 hex of the TypeToken's
 * string form, so there is one entry per type. Only the first constructor call opens the cache;
 * later instances share it and ignore their directory. get checks contains before reading, and put
 * skips null values but still returns true. Failures are rethrown as CacheException with codes
 * from -101 to -105.
 */
package com.velnerix.lib.cache.a;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.disklrucache.DiskLruCache;
import com.velnerix.lib.cache.CacheStore;
import com.velnerix.lib.cache.b.CacheException;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 硬盘缓存, 基于 DiskLruCache
 */
public class DiskCache implements CacheStore {

	/**
	 * 缓存目录
	 */
	public static String directory = "";

	/**
	 * 缓存容器
	 */
	private static DiskLruCache cache = null;

	/**
	 * 检查缓存目录, 若目录不存在需手动创建
	 *
	 * @param cacheDir
	 */
	public DiskCache(String cacheDir) throws Exception{

		// 设置磁盘缓存目录
		if (cache == null) {
			// Runs only when the shared cache is not yet open.
			File cf = new File(cacheDir);

			if (!cf.exists()) {
				Log.d("DiskCacheManager", "mkdirs " + cf.mkdirs());
			}

			// One value per entry, always at index 0; the size limit is 1024*1024*10 = 10,485,760
			// bytes.
			cache = DiskLruCache.open(cf, -1, 1, 1024 * 1024 * 10);
		}
	}

	/**
	 * 默认缓存目录
	 * @throws Exception
	 */
	public DiskCache() throws Exception {
		// Reads the static directory at call time, so it must be set before the first instance is
		// made.
		this(directory);
	}

	/**
	 * 生成 key
	 *
	 * @param key
	 * @return
	 */
	private String hashKey(String key) {
		String hashedKey;

		try {
			// MD5 yields 16 bytes, i.e. 32 hex characters; if MD5 is unavailable, the decimal
			// String.hashCode is used instead.
			final MessageDigest hash = MessageDigest.getInstance("MD5");
			hash.update(key.getBytes());
			hashedKey = toHex(hash.digest());
		} catch (NoSuchAlgorithmException e) {
			hashedKey = String.valueOf(key.hashCode());
		}

		return hashedKey;
	}

	/**
	 * byte 转为由 0-9a-f 组成的 16 进制格式
	 *
	 * @param bytes
	 * @return
	 */
	private String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		String tmp;
		for (byte b : bytes) {
			// The 0xFF mask maps a negative byte to 0..255: byte -1 becomes "ff" and byte 10
			// becomes "a", padded to "0a".
			tmp = Integer.toHexString(0xFF & b);
			if (tmp.length() == 1) {
				sb.append('0');
			}
			sb.append(tmp);
		}

		return sb.toString();
	}

	private <T> String keyOf(TypeToken<T> type) {

		return type == null ? "" : hashKey(type.toString());
	}

	public synchronized <T> boolean contains(TypeToken<T> type) {
		DiskLruCache.Snapshot snapshot = null;

		try {
			// The snapshot is closed at once; only whether an entry exists matters.
			snapshot = cache.get(keyOf(type));
			if (snapshot != null) {
				snapshot.close();
			}

		} catch (Exception e) {
			throw CacheException.create(-102, e);
		}

		return snapshot != null;
	}

	@Override
	public synchronized <T> T get(TypeToken<T> type) {

		try {

			if (contains(type)) {
				String str = cache.get(keyOf(type)).getString(0);
				// Gson rebuilds the value from type.getType(), so a generic type such as List<Foo>
				// keeps its element type.
				return new Gson().fromJson(str, type.getType());
			}
		} catch (Exception e) {
			throw CacheException.create(-103, e);
		}

		return null;
	}

	@Override
	public synchronized <T> boolean put(TypeToken<T> type, T o) {

		if (type == null) {
			// A null type is rejected before any disk access, with no cause attached.
			throw CacheException.create(-105, null);
		}

		try {

			if (o != null) {
				String str = new Gson().toJson(o);
				DiskLruCache.Editor editor = cache.edit(keyOf(type));
				// Index 0 matches the single value count given to open; commit makes the entry
				// visible to later get calls.
				editor.set(0, str);
				editor.commit();
			}
		} catch (Exception e) {
			throw CacheException.create(-101, e);
		}

		return true;
	}
}
