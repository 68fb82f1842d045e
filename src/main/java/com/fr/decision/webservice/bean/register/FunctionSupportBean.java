/*
 * Describes one function by id and name with a support flag and a subItems string. Beside the
 * setters, each field has a same-named method that calls the setter and returns this, so a bean
 * can be built in one chain, for example new
 * FunctionSupportBean().functionID(id).functionName(name).support(true).
 */
package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * an entity bean represents some functions have been supported.
 */
public class FunctionSupportBean extends BaseBean {

    private static final long serialVersionUID = -856070273580927869L;
    private String functionID;
    private String functionName;
    private boolean support;
    /**
     * Starts as an empty string rather than null, so a bean that never sets sub-items still
     * returns a non-null value.
     */
    private String subItems = "";

    public String getFunctionID() {
        return functionID;
    }

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    /**
     * Delegates to setFunctionID, so any change made to the setter also applies to chained calls.
     */
    public FunctionSupportBean functionID(String functionID){
        this.setFunctionID(functionID);
        return this;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public FunctionSupportBean functionName(String functionName){
        this.setFunctionName(functionName);
        return this;
    }

    public FunctionSupportBean support(boolean support){
        this.setSupport(support);
        return this;
    }

    public String getSubItems() {
        return subItems;
    }

    public void setSubItems(String subItems) {
        this.subItems = subItems;
    }

    public FunctionSupportBean subItems(String subItems){
        this.setSubItems(subItems);
        return this;
    }
}
