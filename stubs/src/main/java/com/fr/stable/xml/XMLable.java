/*
 * Stand-in for the maker's XML-persistable object (com.fr.stable.xml.XMLable): read, written and cloned.
 */
package com.fr.stable.xml;

public interface XMLable extends XMLReadable, XMLWriter, Cloneable {

    Object clone() throws CloneNotSupportedException;
}
