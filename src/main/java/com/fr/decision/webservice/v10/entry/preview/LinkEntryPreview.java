/*
 * Handles preview for entries whose expand type is LINK_TYPE. Opening such an entry answers with
 * an HTTP redirect to the path stored on the entry, which commits the response.
 */
package com.fr.decision.webservice.v10.entry.preview;

import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.data.Authority;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 访问链接节点: 转到链接地址
 */
public class LinkEntryPreview extends BaseEntryPreview {

    private static final long serialVersionUID = 1L;

    @Override
    public int getValue() {
        return ExpandRecordType.LINK_TYPE;
    }

    @Override
    public void entryPreview(Authority entry, HttpServletRequest req, HttpServletResponse res) throws Exception {
        res.sendRedirect(entry.getPath());
    }
}
