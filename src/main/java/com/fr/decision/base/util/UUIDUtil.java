/*
 * Returns a random version-4 UUID in its standard 36-character text form.
 */
package com.fr.decision.base.util;

import java.util.UUID;

/**
 * 与uuid相关的工具类
 */
public class UUIDUtil {
	public static String generate() {
		return UUID.randomUUID().toString();
	}
}
