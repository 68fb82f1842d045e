/*
 * Stand-in for the maker's locale scopes (com.fr.locale.LocaleScope): texts for the server or for the
 * web pages.
 */
package com.fr.locale;

public enum LocaleScope {

    SERVER, WEB
}
