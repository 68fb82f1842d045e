/*
 * Stand-in for the maker's JSON value kinds (com.fr.json.JSON): implemented by JSONObject and JSONArray.
 */
package com.fr.json;

public interface JSON {

    int OBJECT = 0;
    int ARRAY = 1;
}
