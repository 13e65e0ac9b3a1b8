package com.daldatec.netcontrol.net;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.utils.StringUtils;

/**
 *
 * 为一类型对象实现的缓存类
 * 基于LruMap对象通对象进行缓存
 * 可用于数据，网络请求时，对数据进行缓存
 * @param <T>
 */
public final class ObjectCache<T extends BaseObject> {
	/**
	 * Map对象
	 */
	private LruMap<String, T> cache;
	/**
	 * Map大小
	 */
	private int maxSize = 20;

	/**
	 * 构造函数
	 * @param maxSize
	 */
	private ObjectCache(final int maxSize) {
		// maxSize is used as both the initial capacity and the eviction limit of the LruMap.
		this.maxSize = maxSize;
		this.cache = new LruMap<String, T>(this.maxSize);
	}

	/**
	 * 通过key获取 对象
	 * @param key
	 * @return
	 */
	public final synchronized T get(final String key) {
		// An empty key, or an empty cache, returns null without a lookup. A key that is absent
		// also returns null, so null does not tell the caller which case happened.
		if (!StringUtils.isEmpty(key)) {
			if (this.cache != null && this.cache.size() > 0) {
				return this.cache.get(key);
			}
		}
		return null;
	}

	/**
	 * 添加对象
	 * @param key
	 * @param value
	 */
	public final synchronized void put(String key, T value) {
		// Adding an entry past maxSize removes the eldest entry in the same call. Putting an
		// existing key replaces its value and does not grow the map.
		this.cache.put(key, value);
	}

	/**
	 * 清除所有缓存
	 */
	public final synchronized void clear() {
		this.cache.clear();
	}
}
