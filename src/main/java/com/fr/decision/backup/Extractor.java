/*
 * Reads rows of one table topology page by page and exposes extractors for the fellow tables that
 * belong to the same batch.
 */
package com.fr.decision.backup;

import com.fr.store.CleanCapable;
import com.fr.store.Closeable;

import java.util.Iterator;
import java.util.List;

public interface Extractor<T> extends TableTopologyAware, Closeable, CleanCapable{
	/**
	 * 每次最多抽取pageSize个。
	 */
	Iterator<T> fetch(int pageSize) throws Exception;

	/**
	 * 返回本批次的伴生表的抽取器。
	 */
	List<Extractor> getFellowExtractors();
}
