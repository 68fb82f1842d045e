/*
 * Holds a single integer progress step, default 0, in a Conf holder under the object's namespace.
 * The constructor and setter write the step, and getProgressStep reads it back. readXML and
 * writeXML do nothing, and clone defers to the superclass.
 */
package com.fr.decision.basic;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class UpgradeProgressAttr extends UniqueKey  implements XMLable {
	public static final String XML_TAG = "UpgradeProgressAttr";
	private static final long serialVersionUID = 8386823463293955325L;
	private Conf<Integer> progressStep = Holders.simple("progressStep", 0, getNameSpace());

	public UpgradeProgressAttr() {

    }

    /**
     * Runs after field initialisation, so the given step replaces the default 0.
     */
    public UpgradeProgressAttr(int progressStep){
		this.progressStep.set(progressStep);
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

    public int getProgressStep() {
        return progressStep.get();
    }

    public void setProgressStep(int progressStep) {
		this.progressStep.set(progressStep);
    }
}
