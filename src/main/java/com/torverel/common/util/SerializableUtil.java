/*
 * Holds one value of any type in a Serializable wrapper; writing it out only succeeds if the held
 * value is serializable too.
 */
package com.torverel.common.util;

import java.io.Serializable;

/**
 * 类说明	用于序列化集合
 */

public class SerializableUtil<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private T collection;
	public T getCollection() {
		return collection;
	}
	public void setCollection(T collection) {
		this.collection = collection;
	}
	
}
