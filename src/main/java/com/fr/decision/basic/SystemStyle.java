/*
 * Holds the page style: a color-scheme number, a list of custom colors, and a map from folder id
 * to icon string, each in a Conf holder under the object's namespace. Custom colors enter and
 * leave as JSON array text. Folder icons leave as a JSON object keyed by id and enter one by one
 * or from such an object. fillAttrToMap puts the theme style and the folder icons into a caller's
 * map. readXML and writeXML do nothing.
 */
package com.fr.decision.basic;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.config.utils.UniqueKey;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemStyle extends UniqueKey implements XMLable {
	public static final String XML_TAG = "SystemStyle";
	private Conf<Integer> colorScheme = Holders.simple("colorScheme", 0, getNameSpace());
	private Conf<Collection<String>> customColors = Holders.collection("customColors", new ArrayList<String>(), String.class, getNameSpace());
	private MapConf<Map<Long, String>> folderIconMap = Holders.map("folderIconMap", new HashMap<Long, String>(), Long.class, String.class,getNameSpace());

	public int getColorScheme() {
		return colorScheme.get();
	}

	public void setColorScheme(int colorScheme) {
		this.colorScheme.set(colorScheme);
	}

	public JSONObject getFolderIcons() {
		return new JSONObject(folderIconMap.get());
	}

	public String getFolderIconById(long id) throws JSONException {
		// Returns null when no icon is set for the id.
		return folderIconMap.get().get(id);
	}

	public void setFolderIconById(String id, String icon) throws JSONException {
		// The id must be decimal text: "12" becomes 12L, and anything else throws
		// NumberFormatException.
		setFolderIconById(Long.parseLong(id), icon);
	}

	public void setFolderIconById(long id, String icon) throws JSONException {
		folderIconMap.put(id, icon);
	}
	
	public void setFolderIconByString(String folderIconString) throws JSONException {
	    // Each key of the JSON object is an id and its value is the icon, so {"5":"a"} sets id 5
	    // to "a". Entries for ids not in the object stay as they were.
	    JSONObject jo = new JSONObject(folderIconString);
        Iterator<String> it = jo.keys();
        while(it.hasNext()) {
            String id = it.next();
            setFolderIconById(id, jo.optString(id));
        }
	}


	public void setCustomColors(String customColors) throws JSONException {
		// Replaces the whole list; each array element is taken with optString, in array order.
		JSONArray array = new JSONArray(customColors);
		int len = array.length();
		List<String> customs = new ArrayList<String>();
		for (int i = 0; i < len; i++) {
		    customs.add(array.optString(i));
		}
		this.customColors.set(customs);
	}

	public String getCustomColors() throws JSONException {
	    if(customColors == null) {
	        return new JSONArray().toString();
	    }
		// The stored collection is turned into an array and then into JSON text, for example
		// ["#fff","#000"].
		return new JSONArray(customColors.get().toArray()).toString();
	}
	
	public JSONArray getCustomColorsAsArray() throws JSONException {
        // A null collection gives an empty array rather than an exception.
        if(customColors.get() == null) {
            return new JSONArray();
        }
        return new JSONArray(customColors.get().toArray());
    }


	public void fillAttrToMap(Map<String, Object> map) throws JSONException {
		map.put("ThemeStyle", createThemeStyle());
		map.put("folderIcons", getFolderIcons());
	}

    private String createThemeStyle() throws JSONException{
        return null;
	}

    @Override
    @Deprecated
	public void readXML(XMLableReader reader) {

	}

	@Override
    @Deprecated
	public void writeXML(XMLPrintWriter writer) {

	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
