/*
 * Chooses the Receiver for a topology-aware target such as an extractor, and owns closing and
 * cleaning what its receivers create.
 */
package com.fr.decision.backup;

import com.fr.store.CleanCapable;
import com.fr.store.Closeable;

public interface ReceiverSelector extends Closeable, CleanCapable{
	Receiver get(TableTopologyAware target);
}
