/*
 * Spring MVC configuration for the decision web layer: it registers the request interceptors with
 * their path rules, adds a path-variable argument resolver and exposes two aspect beans, with
 * AspectJ auto-proxying enabled for those aspects.
 */
package com.fr.decision.base;

import com.fr.decision.record.DecisionLogAspect;
import com.fr.decision.webservice.annotation.FinePathVariableMethodArgumentResolver;
import com.fr.decision.webservice.interceptor.DecisionInterceptor;
import com.fr.decision.webservice.interceptor.MigrationInterceptor;
import com.fr.decision.webservice.interceptor.ReportRedirectInterceptor;
import com.fr.decision.webservice.interceptor.SecurityAccessInterceptor;
import com.fr.decision.webservice.interceptor.SecurityHeaderInterceptor;
import com.fr.decision.webservice.interceptor.SessionCheckInterceptor;
import com.fr.decision.webservice.interceptor.SystemAvailableInterceptor;
import com.fr.decision.webservice.v10.mobile.DeviceBindingAspect;
import com.fr.startup.FineWebApplicationConfiguration;
import com.fr.third.springframework.context.annotation.Bean;
import com.fr.third.springframework.context.annotation.ComponentScan;
import com.fr.third.springframework.context.annotation.Configuration;
import com.fr.third.springframework.context.annotation.EnableAspectJAutoProxy;
import com.fr.third.springframework.web.method.support.HandlerMethodArgumentResolver;
import com.fr.third.springframework.web.servlet.config.annotation.EnableWebMvc;
import com.fr.third.springframework.web.servlet.config.annotation.InterceptorRegistry;

import java.util.List;

/**
 * 决策的配置
 */
@EnableWebMvc
@EnableAspectJAutoProxy
@Configuration
@ComponentScan
public class DecisionConfiguration extends FineWebApplicationConfiguration {
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        //增加安全头部
        registry.addInterceptor(new SecurityHeaderInterceptor()).addPathPatterns("/**");
        //增加系统可用性、迁移、决策的拦截器
        registry.addInterceptor(new SystemAvailableInterceptor()).addPathPatterns("/**").excludePathPatterns("/file").excludePathPatterns("/resources");
        registry.addInterceptor(new MigrationInterceptor()).addPathPatterns("/**").excludePathPatterns("/file").excludePathPatterns("/resources").excludePathPatterns("/v10/migration/**").excludePathPatterns("/url/**");
        // Design-side paths excluded here still pass SecurityHeader, SystemAvailable, Migration
        // and ReportRedirect.
        registry.addInterceptor(new DecisionInterceptor()).addPathPatterns("/**").excludePathPatterns("/remote/design/**").excludePathPatterns("/v5/design/report/share/**").excludePathPatterns("/v5/design/widget/data").excludePathPatterns("/v5/design/tables/fields").excludePathPatterns("/url/**");
        //访问安全控制
        registry.addInterceptor(new SecurityAccessInterceptor()).addPathPatterns("/view/**").addPathPatterns("/v10/entry/access/**").excludePathPatterns("/url/**");

        //增加重定向的拦截器
        registry.addInterceptor(new ReportRedirectInterceptor()).addPathPatterns("/**").excludePathPatterns("/url/**");
        //验证session
        registry.addInterceptor(new SessionCheckInterceptor()).addPathPatterns("/v10/entry/access/**");
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Appends the resolver to the list Spring MVC uses to fill controller method parameters.
        argumentResolvers.add(new FinePathVariableMethodArgumentResolver());
    }


    @Bean
    public DecisionLogAspect decisionRecordAspect() {
        return new DecisionLogAspect();
    }

    @Bean
    public DeviceBindingAspect deviceBindingAspect() {
        return new DeviceBindingAspect();
    }
}
