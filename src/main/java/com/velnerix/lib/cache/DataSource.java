/*
 * Tags each callback event with where its value came from.
 */
package com.velnerix.lib.cache;

/**
 * 来源
 * 
 */
public enum DataSource {
	DISK,
	HTTP,
}
