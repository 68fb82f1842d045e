/*
 * Stand-in for the maker's report context (com.fr.base.FRContext): the logger, the company name and the
 * operator of common server facts.
 */
package com.fr.base;

import com.fr.base.operator.common.CommonOperator;
import com.fr.general.GeneralContext;
import com.fr.log.FineLogger;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ProductConstants;

public class FRContext {

    private static final String LICENSE_NAME = ProductConstants.APP_NAME + ".lic";

    private static final CommonOperator COMMON_OPERATOR = new CommonOperator() {
        @Override
        public String getAppName() {
            return GeneralContext.getCurrentAppNameOfEnv();
        }

        @Override
        public String getLicenseName() {
            return LICENSE_NAME;
        }
    };

    public static FineLogger getLogger() {
        return FineLoggerFactory.getLogger();
    }

    public static CommonOperator getCommonOperator() {
        return COMMON_OPERATOR;
    }

    public static String getCompanyName() {
        return ProductConstants.APP_NAME;
    }
}
