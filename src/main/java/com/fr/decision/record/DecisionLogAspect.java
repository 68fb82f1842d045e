/*
 * Writes an operation log entry after each call to a method annotated with DecisionControllerLog,
 * whether the call returns or throws. The advice finds the annotated method by name and argument
 * count. It then builds an OperateMessage from the annotation's type, item and operate values,
 * plus a JSON array of the non-servlet arguments, and submits it to the metric registry. Any
 * exception while building or submitting is logged and not passed on to the controller's caller.
 */
package com.fr.decision.record;

import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.third.aspectj.lang.JoinPoint;
import com.fr.third.aspectj.lang.annotation.After;
import com.fr.third.aspectj.lang.annotation.Aspect;
import com.fr.third.aspectj.lang.annotation.Pointcut;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Component;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Aspect
@Component
public class DecisionLogAspect {

    @Pointcut("@annotation(com.fr.decision.webservice.annotation.DecisionControllerLog)")
    public void controllerAspect() {
    }

    @After("controllerAspect()")
    public void doControllerAfter(JoinPoint joinPoint) {
        try {
            OperateMessage message = createOperateLog(joinPoint);
            if (message != null) {
                MetricRegistry.getMetric().submit(message);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private OperateMessage createOperateLog(JoinPoint joinPoint) throws Exception {

        String targetName = joinPoint.getTarget().getClass().getName();
        String methodName = joinPoint.getSignature().getName();
        Object[] arguments = joinPoint.getArgs();
        // getMethods lists only public methods, inherited ones included, so a non-public annotated
        // method is never matched and null is returned.
        Class targetClass = Class.forName(targetName);
        Method[] methods = targetClass.getMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                Class[] parameterTypes = method.getParameterTypes();
                // Overloads are told apart only by parameter count. With two public overloads of
                // the same arity, whichever annotated one getMethods lists first is used.
                if (parameterTypes.length == arguments.length && method.isAnnotationPresent(DecisionControllerLog.class)) {

                    DecisionControllerLog record = method.getAnnotation(DecisionControllerLog.class);
                    return OperateMessage.build(record.type(), record.item(), "", record.operate(), "", getRequestParamInfo(arguments));
                }
            }
        }
        return null;
    }

    private String getRequestParamInfo(Object[] arguments) throws Exception {
        List<Object> param = new ArrayList<Object>();
        for (Object argument : arguments){
            // Servlet request and response arguments are dropped before serialization. For
            // example, arguments (request, "a", 3) become the JSON ["a",3].
            if (!(argument instanceof HttpServletRequest) && !(argument instanceof HttpServletResponse)){
                param.add(argument);
            }
        }
        return new ObjectMapper().writeValueAsString(param);
    }
}
