/*
 * Base for HTTP handler providers that fixes the reported API level at 1 and marks each provider
 * by its runtime class name.
 */
package com.fr.decision.webservice.plugin.handler;

import com.fr.decision.fun.HttpHandlerProvider;
import com.fr.stable.fun.mark.API;

@API(level = 1)
@Deprecated
public abstract class AbstractHttpHandlerProvider implements HttpHandlerProvider {


    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public String mark4Provider() {
        return getClass().getName();
    }
}
