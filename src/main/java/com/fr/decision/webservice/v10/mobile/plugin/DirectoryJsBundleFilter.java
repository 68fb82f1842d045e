/*
 * Accepts a bundle handler only when it is a MobileDirectoryProvider whose name equals the entry
 * style selected in MobileConfig. Any other handler is rejected.
 */
package com.fr.decision.webservice.v10.mobile.plugin;

import com.fr.decision.config.MobileConfig;
import com.fr.decision.fun.mobile.MobileDirectoryProvider;
import com.fr.decision.fun.mobile.MobileJsBundleHandler;
import com.fr.stable.StringUtils;

public class DirectoryJsBundleFilter extends JsBundleFilter {
    @Override
    public boolean accept(MobileJsBundleHandler provider) {
        if (!(provider instanceof MobileDirectoryProvider)) {
            return false;
        }
        String style = MobileConfig.getInstance().getSelectedEntryStyle();
        return StringUtils.equals(style, provider.name());
    }
}
