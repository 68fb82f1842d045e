/*
 * Stand-in for the maker's market API response (com.fr.base.top.impl.BaseMarketApiResponse): the text the
 * market API answered with.
 */
package com.fr.base.top.impl;

public class BaseMarketApiResponse {

    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
