/*
 * Holds one boolean flag in a Conf holder keyed by name under the object's namespace. The
 * constructor and setter write through the holder, and the getter reads it back. readXML and
 * writeXML neither read nor write the flag.
 */
package com.fr.decision.basic;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class DatabaseAdapterAttr extends UniqueKey  implements XMLable {
	public static final String XML_TAG = "DatabaseAdapterAttr";

	/**
	 * Defaults to false, so the no-argument constructor leaves the flag off.
	 */
	private Conf<Boolean> isAdapted = Holders.simple("isAdapted", false, getNameSpace());

	public DatabaseAdapterAttr(boolean isAdapted) {
		this.isAdapted.set(isAdapted);
	}
	
	public DatabaseAdapterAttr() {

    }
		
	public boolean isAdapted() {
		return isAdapted.get();
	}

	public void setAdapted(boolean isAdapted) {
		this.isAdapted.set(isAdapted);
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
