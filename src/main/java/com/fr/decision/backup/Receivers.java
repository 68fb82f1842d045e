/*
 * Factory for the two selectors: backup writes into the given folder path, while recovery takes
 * only the setting.
 */
package com.fr.decision.backup;

import com.fr.decision.backup.receiver.BackUpReceiverSelector;
import com.fr.decision.backup.receiver.SourceReceiverSelector;

public class Receivers {
	public static ReceiverSelector getBackUpSelector(BackUpSetting setting, String uri){
		return new BackUpReceiverSelector(setting, uri);
	}

	public static  ReceiverSelector getSourceSelector(BackUpSetting setting){
		return  new SourceReceiverSelector(setting);
	}
}
