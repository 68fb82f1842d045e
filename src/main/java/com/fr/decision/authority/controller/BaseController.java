/*
 * Marker interface tying a record type to the generic data operator contract.
 */
package com.fr.decision.authority.controller;

import com.fr.stable.db.data.DataOperator;
import com.fr.stable.db.data.DataRecord;

public interface BaseController<T extends DataRecord> extends DataOperator<T> {
}
