/*
 * Stand-in for the maker's base helpers (com.fr.base.BaseUtils): whether a licence file is present.
 * It only looks for the file; whether a licence is valid is decided by the licence code, not here.
 */
package com.fr.base;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;

public class BaseUtils {

    /**
     * True if the workspace's resources folder holds a licence file.
     */
    public static boolean checkLicExist() {
        return ResourceIOUtils.exist(StableUtils.pathJoin("resources", FRContext.getCommonOperator().getLicenseName()));
    }
}
