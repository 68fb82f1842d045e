/*
 * Deletes a single entry with no children, and serves as the fallback handler for unregistered
 * expand types.
 */
package com.fr.decision.webservice.v10.entry.delete;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.utils.FileTypeUtils;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.intelli.record.MetricRegistry;

public class NormalEntryDelete extends BaseEntryDelete {

    private static final long serialVersionUID = 7552494763533561120L;

    /**
     * BaseEntryDelete.fromInteger falls back to the handler under this key when a type has no
     * handler of its own.
     */
    public static final int NORMAL_TYPE = 0;

    @Override
    public int getValue() {
        return NORMAL_TYPE;
    }

    @Override
    protected int delete(Authority entry) throws Exception {
        // Removes only this entry and counts it as one.
        AuthorityContext.getInstance().getAuthorityController().remove(entry.getId());
        return 1;
    }

    @Override
    protected void record(Authority entry) throws Exception {
        // The log category comes from FileTypeUtils applied to the entry's expand type, so each
        // file kind is labelled separately.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage",
                FileTypeUtils.getType(entry.getExpandType()),
                EntryService.getInstance().getEntryFullPath(entry),
                "Dec-Log_Delete"));
    }
}
