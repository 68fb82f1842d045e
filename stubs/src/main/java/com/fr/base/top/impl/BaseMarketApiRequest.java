/*
 * Stand-in for the maker's market API request (com.fr.base.top.impl.BaseMarketApiRequest): a call of one API
 * method at an address with parameters, checked before it is sent, answered by a response of the given class.
 */
package com.fr.base.top.impl;

import com.fr.base.top.exception.ApiException;
import com.fr.stable.StringUtils;

import java.util.Map;

public abstract class BaseMarketApiRequest<T extends BaseMarketApiResponse> {

    public abstract String getApiMethodName();

    public abstract String getRequestUrl();

    public abstract Map<String, String> getParams();

    public abstract Class<T> getResponseClass();

    public abstract void check() throws ApiException;

    /**
     * Refuses a request whose parameter is empty.
     */
    protected void checkStringParam(String name, String value) throws ApiException {
        if (StringUtils.isEmpty(value)) {
            throw new ApiException("The parameter " + name + " is empty");
        }
    }
}
