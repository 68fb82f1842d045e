/*
 * Keeps a registry of entry search strategies keyed by the integer each one returns from getValue,
 * so callers can run every registered search. Subclasses supply the key and the search itself.
 * Registration rejects null and duplicate keys, getAllSearchTypes copies the current values into a
 * new list, and reset empties the registry.
 */
package com.fr.decision.webservice.v10.entry.search;

import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.web.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseEntrySearchType  implements Serializable {

    private static final long serialVersionUID = 4412185232723443590L;

    /**
     * Shared cap that subclasses pass on as the most records a single search may fetch.
     */
    public static final int SEARCH_RESULT_MAX = 100;
    private static Map<Integer, BaseEntrySearchType> map = ActivatorToolBox.sandbox(new ConcurrentHashMap<Integer, BaseEntrySearchType>());

    //返回搜索类型值，注意不要和已有的搜索类型值冲突
    public abstract int getValue();


    public abstract List<EntryBean> searchEntryList(String userId, Device device, String keywords) throws Exception;

    public static void registerEntrySearchType(BaseEntrySearchType entrySearchType) throws IllegalArgumentException{
        if (entrySearchType == null){
            throw new IllegalArgumentException("entry search should not be null");
        }
        int value = entrySearchType.getValue();
        // A second type with the same value is rejected rather than replacing the first, so keys
        // must differ across subclasses (0 and 1 are taken by the types here).
        if(map.containsKey(value)){
            throw new IllegalArgumentException("entry search with type value " + value + " is already exists");
        }
        map.put(value, entrySearchType);
    }

    public static List<BaseEntrySearchType> getAllSearchTypes(){
        return new ArrayList<BaseEntrySearchType>(map.values());
    }

    public static void reset() {
        map.clear();
    }
}
