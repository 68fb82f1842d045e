/*
 * Restores data from a backup archive into the databases in the setting. Backup extractors read
 * the unpacked archive, and the source selector picks the receiver for each one. The wrapper is
 * cleaned on failure and after success, and is always closed in between.
 */
package com.fr.decision.backup;

import com.fr.decision.backup.extractor.ExtractorWrapper;

public class RecoveryContext {
	public static void recover(BackUpSetting setting, String backUpPath) throws Exception {
		final ExtractorWrapper wrapper = Extractors.generateBackUpExtractors(setting, backUpPath);
		final ReceiverSelector selector = Receivers.getSourceSelector(setting);
		try {
			for (Extractor extractor : wrapper.getExtractors()) {
				// 获得对应的接受者
				Receiver receiver = selector.get(extractor);
				receiver.receive(extractor, selector);
			}
		} catch (Exception e) {
			wrapper.clean();
			throw e;
		} finally {
			wrapper.close();
		}

		wrapper.clean();
	}
}
