/*
 * Describes a theme by name, script path, style path and a custom flag, each in a Conf holder
 * under the object's namespace. The constructors set the name, and optionally the flag, through
 * the holders. createJSONObject exports only isCustom and name. readXML and writeXML do nothing.
 */
package com.fr.decision.basic;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class Theme extends UniqueKey implements XMLable {
	public static final String XML_TAG = "fstheme";

	private Conf<String> name = Holders.simple("name", "", getNameSpace());
	private Conf<String> jsPath = Holders.simple("jsPath", "", getNameSpace());

	private Conf<String> stylePath = Holders.simple("stylePath", "", getNameSpace());
	private Conf<Boolean> custom = Holders.simple("custom", false, getNameSpace());


	/**
	 * Keeps the defaults: an empty name, empty paths and custom set to false.
	 */
	public Theme() {}

    public Theme(String name) {
        this.name.set(name);
    }
	public Theme(String name, boolean custom) {
		this.name.set(name);
		this.custom.set(custom);
	}

	public String getName() {
		return this.name.get();
	}

	public boolean isCustom() {
		return this.custom.get();
	}

	public void setCustom(boolean custom) {
		this.custom.set(custom);
	}

	/**
	 * The paths are left out, so a reader of this JSON sees only the flag and the name, for
	 * example {"isCustom":false,"name":"blue"}.
	 */
	public JSONObject createJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("isCustom", isCustom());
		jo.put("name", getName());
		return jo;
	}

	public String getJavaScriptPath() {
		return jsPath.get();
	}

	public void setJavaScriptPath(String javaScriptPath) {
		this.jsPath.set(javaScriptPath);
	}

	public String getStylePath() {
		return this.stylePath.get();
	}

	public void setStylePath(String stylePath) {
		this.stylePath.set(stylePath);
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
