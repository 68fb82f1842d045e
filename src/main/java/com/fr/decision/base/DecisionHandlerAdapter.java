/*
 * Handler adapter that accepts only controller methods annotated with ResourceCache and gives them
 * a last-modified time for HTTP caching.
 */
package com.fr.decision.base;

import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.third.springframework.web.servlet.mvc.LastModified;
import com.fr.third.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import com.fr.web.cache.ResourceCache;
import com.fr.web.cache.ResourceModify;

import javax.servlet.http.HttpServletRequest;

/**
 * 决策的HandlerAdapter
 */
public class DecisionHandlerAdapter extends RequestMappingHandlerAdapter {

    @Override
    protected boolean supportsInternal(HandlerMethod handlerMethod) {
        // Methods without the annotation are not supported here and go to other adapters.
        ResourceCache cacheAnnotation = handlerMethod.getMethodAnnotation(ResourceCache.class);
        return cacheAnnotation != null;
    }

    @Override
    protected long getLastModifiedInternal(HttpServletRequest request, HandlerMethod handlerMethod) {
        // A handler bean that implements LastModified supplies its own time; all other annotated
        // handlers share the single global time from ResourceModify.
        Object handler = handlerMethod.getBean();
        if (handler instanceof LastModified) {
            return ((LastModified) handler).getLastModified(request);
        }
        return ResourceModify.getInstance().getLastModifyTime();
    }
}
