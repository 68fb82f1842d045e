/*
 * Base type for filters that decide which mobile JS bundle handlers are included.
 */
package com.fr.decision.webservice.v10.mobile.plugin;

import com.fr.decision.fun.mobile.MobileJsBundleHandler;
import com.fr.stable.Filter;

abstract public class JsBundleFilter implements Filter<MobileJsBundleHandler> {
}
