/*
 * Builds the extractors that feed backup and recovery. For backup, each topology of each detail
 * gets a DBExtractor over that detail's live DBContext. For recovery, the config.zip at the backup
 * path is copied into a new millis-named folder under the environment home, unpacked into its
 * config subfolder, and opened as an HSQLDB file database. A fresh DBContext is registered with
 * every table class from the setting and initialised on it, and each topology then gets a
 * DBExtractor over that context. The wrapper receives the unpacked folder and a job that shuts the
 * database down.
 */
package com.fr.decision.backup;

import com.fr.decision.backup.extractor.DBExtractor;
import com.fr.decision.backup.extractor.ExtractorWrapper;
import com.fr.general.CommonIOUtils;
import com.fr.general.IOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ProductConstants;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import static com.fr.decision.backup.BackUpConstant.BACKUP_DB;
import static com.fr.decision.backup.BackUpConstant.CONFIG_DIR;
import static com.fr.decision.backup.BackUpConstant.CONFIG_ZIP_NAME;

public class Extractors {
	/**
	 * 原始数据抽取器
	 */
	public static ExtractorWrapper generateSourceExtractors(BackUpSetting setting) {
		assert setting != null;
		List<Extractor> extractors = new LinkedList<Extractor>();
		for (SourceDetail detail : setting.getDetails()) {
			List<TableTopology> tableTopologies = detail.getTables();
			// Unlike BackUpSetting.getAllTables, this loop does not skip a detail whose table list
			// is null.
			for (TableTopology topology : tableTopologies) {
				extractors.add(new DBExtractor(detail.getContext(), topology));
			}
		}

		return new ExtractorWrapper(extractors);
	}

	public static ExtractorWrapper generateBackUpExtractors(BackUpSetting setting, String backUpPath) {
		// Plain concat, so backUpPath must end with a separator, the same way BackUpContext writes
		// it.
		String fileName = backUpPath.concat(CONFIG_ZIP_NAME);

		String tempFolder = ProductConstants.getEnvHome();
		if (!tempFolder.endsWith(File.separator)) {
			tempFolder = tempFolder.concat(File.separator);
		}
		tempFolder = tempFolder.concat(String.valueOf(System.currentTimeMillis())).concat(File.separator);
		File folder = new File(tempFolder);

		if (!folder.exists()) {
			folder.mkdirs();
		}

		try {
			InputStream input = ResourceIOUtils.read(fileName);
			// A missing archive surfaces as a RuntimeException naming the resource.
			if (input == null) {
				throw new RuntimeException("get resource error:" + fileName);
			}

			File localFile = new File(tempFolder.concat(CONFIG_ZIP_NAME));
			if (!localFile.exists()) {
				localFile.createNewFile();
			}

			FileOutputStream output = new FileOutputStream(localFile);
			IOUtils.copyBinaryTo(input, output);
			input.close();
			output.close();
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// 将zip包中的内容解压到本地路径下
		try {
			// Any earlier config folder is removed first so that the unpacked content is not mixed
			// with stale files.
			CommonIOUtils.deleteFile(new File(tempFolder.concat(CONFIG_DIR)));
			IOUtils.unzip(new File(tempFolder.concat(CONFIG_ZIP_NAME)), tempFolder.concat(CONFIG_DIR).concat(File.separator));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		new File(tempFolder.concat(CONFIG_ZIP_NAME)).delete();

		List<Extractor> extractors = new LinkedList<Extractor>();

		// The archive is expected to hold the HSQLDB files under config/finedb/db, so this URL
		// points at that database inside the temp folder.
		String url = "jdbc:hsqldb:file://" + tempFolder + CONFIG_DIR + "/" + BACKUP_DB + "/db";
		try {
			DBOption option = HsqlDBUtils.createOption(url);
			DBContext context = DBContext.create();
			// Every entity class, including fellows and nested children, must be registered before
			// init, or the context would not map those tables.
			for (Class clazz : setting.getAllTables()) {
				context.addEntityClass(clazz);
			}
			context.init(option);

			for (SourceDetail detail : setting.getDetails()) {
				for (TableTopology topology : detail.getTables()) {
					extractors.add(new DBExtractor(context, topology));
				}
			}
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
		//  关闭这个备份库，添加job到ExtractorWrapper.
		return new ExtractorWrapper(extractors).setUrl(tempFolder.concat(CONFIG_DIR)).shutdownJob(HsqlDBUtils.generateShutdownJob(url));
	}
}
