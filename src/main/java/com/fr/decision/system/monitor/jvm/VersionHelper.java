/*
 * Classifies the running JVM as a JvmVersion value. A non-empty resources/cpu.xml in the work
 * resource forces MOCK. Otherwise the java.version system property decides, and NONE is returned
 * when that property is absent or has three characters or fewer.
 */
package com.fr.decision.system.monitor.jvm;

import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

/**
 * 帮助得到当前的Jvm版本
 */
public class VersionHelper {
    public static JvmVersion getVersion() {
        byte[] cpuConfig = null;
        // Any read failure is swallowed and cpuConfig stays null, so the check below falls through
        // to the real version.
        try {
            cpuConfig = WorkContext.getWorkResource().readFully(StableUtils.pathJoin(new String[]{"resources", "cpu.xml"}));
        } catch (Exception e) {

        }
        if (!ArrayUtils.isEmpty(cpuConfig)) {
            return JvmVersion.MOCK;
        }
        String javaVersion = System.getProperty("java.version");
        if (javaVersion != null) {
            //"11.0.2"
            if (!javaVersion.startsWith("1.")) {
                return JvmVersion.ABOVE_6;
            }
            //"1.7.0_75"
            if (javaVersion.length() > 3) {
                // For "1.x" strings the character after "1." is the release number: "1.7.0_75"
                // gives '7' and ABOVE_6, while "1.6.0_45" gives '6' and BELOW_7. A non-digit in
                // that position is also treated as BELOW_7.
                char versionInfo = javaVersion.charAt(2);
                if (versionInfo >= '0' && versionInfo <= '9') {
                    int version = versionInfo - '0';
                    if (version <= 6) {
                        return JvmVersion.BELOW_7;
                    } else {
                        return JvmVersion.ABOVE_6;
                    }
                } else {
                    return JvmVersion.BELOW_7;
                }

            } else {
                return JvmVersion.NONE;
            }
        } else {
            return JvmVersion.NONE;
        }
    }
}
