/*
 * Stand-in for the maker's licence events (com.fr.regist.LicenseEvent): fired when the licence setting changes.
 */
package com.fr.regist;

import com.fr.event.Event;
import com.fr.event.Null;

public enum LicenseEvent implements Event<Null> {
    CHANGED
}
