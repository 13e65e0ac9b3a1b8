/*
 * Keeps a LinkedHashMap at most maxSize entries long: once a put pushes the size past maxSize, the
 * earliest-inserted entry is removed, because reads do not reorder entries.
 */
package com.daldatec.netcontrol.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 为LinkedHashMap构造类
 * 其中，accessOrder 为false
 *
 * @param <K>
 * @param <V>
 */
public final class LruMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = -6586347135410605789L;
	
	private final int maxSize;

	public LruMap(final int maxSize) {
		super(maxSize);
		this.maxSize = maxSize;
	}

	@Override
	protected final boolean removeEldestEntry(final Map.Entry<K, V> eldest) {

		return this.size() > this.maxSize;
	}
}
