package cn.quatador.universalimageloader.cache.memory;

import java.util.Collection;

/**
 * Generic in-memory key-to-value cache contract with lookup, removal, key listing and clearing.
 */
public interface MemoryCacheAware<K, V> {
	boolean put(K key, V value);

	V get(K key);

	void remove(K key);

	Collection<K> keys();

	void clear();
}
