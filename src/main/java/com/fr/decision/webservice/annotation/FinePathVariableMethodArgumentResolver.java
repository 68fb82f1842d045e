/*
 * Lets Spring MVC fill handler parameters marked with FinePathVariable. supportsParameter selects
 * those parameters. resolveArgument then looks up the path variable by name in the map that
 * Spring's HandlerMapping stores on the request, and converts the string with a WebDataBinder.
 */
package com.fr.decision.webservice.annotation;

import com.fr.third.springframework.core.MethodParameter;
import com.fr.third.springframework.web.bind.WebDataBinder;
import com.fr.third.springframework.web.bind.support.WebDataBinderFactory;
import com.fr.third.springframework.web.context.request.NativeWebRequest;
import com.fr.third.springframework.web.context.request.RequestAttributes;
import com.fr.third.springframework.web.method.support.HandlerMethodArgumentResolver;
import com.fr.third.springframework.web.method.support.ModelAndViewContainer;
import com.fr.third.springframework.web.servlet.HandlerMapping;

import java.util.Map;

/**
 * 解析标注了 {@link FinePathVariable} 的参数：取请求路径中同名的变量，并转换成参数的类型
 */
public class FinePathVariableMethodArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(FinePathVariable.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        String name = parameter.getParameterAnnotation(FinePathVariable.class).value();
        // An empty annotation value falls back to the Java parameter name, so a parameter named id
        // reads the variable {id}.
        if (name.isEmpty()) {
            name = parameter.getParameterName();
        }
        Map<String, String> variables = (Map<String, String>) webRequest.getAttribute(
                HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
        // A missing map or a missing key yields null instead of an exception.
        String value = variables == null ? null : variables.get(name);
        // Without a binder factory, the raw string is returned unconverted.
        if (binderFactory == null || value == null) {
            return value;
        }
        WebDataBinder binder = binderFactory.createBinder(webRequest, null, name);
        // Converts the value to the declared type, for example "42" to 42 for an int parameter.
        // Text that cannot be converted makes Spring throw a TypeMismatchException.
        return binder.convertIfNecessary(value, parameter.getParameterType(), parameter);
    }
}
