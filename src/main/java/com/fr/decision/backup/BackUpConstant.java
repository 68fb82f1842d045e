/*
 * Shared names for backup files (the config folder, its zip archive, the database folder) plus a
 * page size.
 */
package com.fr.decision.backup;

public class BackUpConstant {

	public static final int PAGE_SIZE = 10000;


	public static final String CONFIG_DIR = "config";

	public static final String CONFIG_ZIP_NAME = CONFIG_DIR + ".zip";

	public static final String BACKUP_DB = "finedb";

	public static final String CLASSES = "tables";

}
