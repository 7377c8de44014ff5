/*
 * Selects disk only, HTTP only, or disk followed by HTTP.
 */
package com.velnerix.lib.cache;

public enum CacheMode {
	BOTH,
	DISK,
	HTTP,
}
