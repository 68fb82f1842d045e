/*
 * Default search type under key 0, which hands the whole search to the entry controller for the
 * given user and caps its results at the shared limit of 100.
 */
package com.fr.decision.webservice.v10.entry.search;

import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.stable.web.Device;

import java.util.List;

public class EntrySearchType extends BaseEntrySearchType {

    private static final long serialVersionUID = -3047454168062375921L;

    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public List<EntryBean> searchEntryList(String userId, Device device, String keywords) throws Exception {
        return ControllerFactory.getInstance().getEntryController(userId).searchEntryList(userId, device, keywords, SEARCH_RESULT_MAX);
    }
}
