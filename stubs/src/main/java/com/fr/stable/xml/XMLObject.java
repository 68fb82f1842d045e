/*
 * Stand-in for the maker's XML reading helper (com.fr.stable.xml.XMLObject): a readable carrying an
 * object (for example a name) that its readXML fills in or uses.
 */
package com.fr.stable.xml;

public abstract class XMLObject implements XMLReadable {

    private Object object;

    public XMLObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
