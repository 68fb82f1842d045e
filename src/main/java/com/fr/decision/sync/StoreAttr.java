/*
 * Two shared Lucene field types: FIELD_INDEXED is indexed and stored but not tokenized, so whole
 * values match exactly; FIELD_NOT_INDEXED is only stored, for retrieval, and cannot be searched.
 */
package com.fr.decision.sync;

import com.fr.third.org.apache.lucene.document.FieldType;

public class StoreAttr {
    public static final FieldType FIELD_INDEXED = new FieldType();
    public static final FieldType FIELD_NOT_INDEXED = new FieldType();

    static {
        FIELD_INDEXED.setIndexed(true);
        FIELD_INDEXED.setStored(true);
        FIELD_INDEXED.setTokenized(false);
        FIELD_NOT_INDEXED.setIndexed(false);
        FIELD_NOT_INDEXED.setTokenized(false);
        FIELD_NOT_INDEXED.setStored(true);
    }

}
