/*
 * Deletes a directory and, recursively, everything beneath it, logging each deletion as a
 * directory operation.
 */
package com.fr.decision.webservice.v10.entry.delete;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.QueryFactory;

import java.util.List;

public class DirectoryEntryDelete extends BaseEntryDelete {

    private static final long serialVersionUID = 6842795660246203383L;

    @Override
    public int getValue() {
        return ExpandRecordType.DIRECTORY_TYPE;
    }

    @Override
    protected int delete(Authority entry) throws Exception {
        // Each direct child goes through its own type's handler and the full deleteEntry, so
        // nested directories recurse and every child is logged and unfavorited. A null or empty
        // child list skips the loop.
        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController().findChildren(entry.getId(), QueryFactory.create());
        int count = 0;
        if (authorities != null && !authorities.isEmpty()) {
            for (Authority authority : authorities) {
                count += fromInteger(authority.getExpandType()).deleteEntry(authority);
            }
        }
        // The directory is removed after its children and counts as one. For example, a directory
        // holding two reports and a subdirectory with one report returns 1 + 1 + 2 + 1 = 5.
        AuthorityContext.getInstance().getAuthorityController().remove(entry.getId());
        return count + 1;
    }

    @Override
    protected void record(Authority entry) throws Exception {
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage", "Dec-Directory",
                EntryService.getInstance().getEntryFullPath(entry), "Dec-Log_Delete"));
    }
}
