/*
 * Checks that user names and ids pair one-to-one across repeated verify calls, keeping a
 * name-to-id map and an id-to-name map. A name already seen with another id, or an id already seen
 * with another name, throws IllegalArgumentException.
 */
package com.fr.decision.sync;

import com.fr.general.ComparatorUtils;

import java.util.HashMap;
import java.util.Map;

public class UserChecker {
	private Map<String, String> nameAndId = new HashMap<String, String>();
	private Map<String, String> idAndName = new HashMap<String, String>();

	/**
	 * The name check updates its map before the id check runs. For example, after verify("a",
	 * "1"), calling verify("b", "1") records b→1 and then throws on the id check, leaving that
	 * entry behind.
	 */
	public void verify(String userName, String userId) {
		String id = nameAndId.get(userName);
		if (id == null) {
			nameAndId.put(userName, userId);
		} else if (!ComparatorUtils.equals(id, userId)) {
			throw new IllegalArgumentException("userName " + userName + "has two or more id " + userId + "," + id);
		}

		String name = idAndName.get(userId);
		if (name == null) {
			idAndName.put(userId, userName);
		} else if (!ComparatorUtils.equals(name, userName)) {
			throw new IllegalArgumentException("userId " + userId + "has two or more userName " + userName + "," + name);
		}
	}
}
