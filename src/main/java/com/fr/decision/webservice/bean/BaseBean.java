/*
 * Abstract base for the web-layer beans, giving each subclass a free-form attribute map that
 * Jackson ignores unknown JSON properties around and omits from output when it is empty or null.
 */
package com.fr.decision.webservice.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @className BaseBean
 * @description 基础的bean，提供扩展属性的接口
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
abstract public class BaseBean implements Serializable, Cloneable {
    private static final long serialVersionUID = 7424912603093783258L;

    /**
     * 用于扩展属性.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private Map<Object, Object> extraAttribute = new HashMap<>();

    /**
     * Returns the live map, not a copy, so callers' puts change this bean directly.
     */
    public Map<Object, Object> getExtraAttribute() {
        return extraAttribute;
    }

    /**
     * Accepts null; NON_EMPTY then leaves the property out of the JSON.
     */
    public void setExtraAttribute(Map<Object, Object> extraAttribute) {
        this.extraAttribute = extraAttribute;
    }
}
