package com.fr.decision.backup;

import com.fr.store.CleanCapable;
import com.fr.store.Closeable;

/**
 * Writes one extractor's data into its own storage; also closable and cleanable.
 */
public interface Receiver<T> extends Closeable, CleanCapable {
	/**
	 * 接受抽取器的数据并转变为对应的存储。
	 *
	 * @param extractor 抽取器
	 * @param selector  选择器
	 */
	void receive(Extractor<T> extractor, ReceiverSelector selector);
}
