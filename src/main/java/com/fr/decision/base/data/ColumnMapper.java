/*
 * Builds a forward map and its inverse from alternating source and target column names, so a name
 * can be looked up in either direction.
 */
package com.fr.decision.base.data;

import java.util.HashMap;
import java.util.Map;

public class ColumnMapper {
    private Map<String, String> map;
    private Map<String, String> reverseMap;

    public ColumnMapper(String... values) {
        map = new HashMap<String, String>();
        reverseMap = new HashMap<String, String>();
        // A null or odd-length list leaves both maps empty.
        if(!(values != null && (values.length % 2 == 0))){
            return;
        }
        for (int i = 0; i < values.length; i += 2) {
            // Identical pairs are skipped, so ("a","b","c","c") gives {a=b} and {b=a}.
            if(!values[i].equals(values[i + 1])){
                map.put(values[i], values[i + 1]);
                reverseMap.put(values[i + 1], values[i]);
            }
        }
    }

    public Map<String, String> getMap() {
        return map;
    }

    public Map<String, String> getReverseMap() {
        return reverseMap;
    }
}
