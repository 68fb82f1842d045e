/* Stand-in for the maker's data connection API (com.fr.data.impl): the base of a named data connection. */
package com.fr.data.impl;

public abstract class Connection {
}
