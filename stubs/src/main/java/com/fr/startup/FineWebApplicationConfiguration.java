/*
 * Stand-in for the maker's web application configuration (com.fr.startup): the Spring MVC configuration that
 * makes the REST resources under com.fr.web.controller known, and the platform's exception advice under
 * com.fr.decision.webservice.exception, which answers the errors the resources throw. Text answers (the pages)
 * are written in the server's character set. Products extend it with their interceptors and argument resolvers.
 */
package com.fr.startup;

import com.fr.base.ServerConfig;
import com.fr.third.springframework.context.annotation.ComponentScan;
import com.fr.third.springframework.context.annotation.Configuration;
import com.fr.third.springframework.http.converter.HttpMessageConverter;
import com.fr.third.springframework.http.converter.StringHttpMessageConverter;
import com.fr.third.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import java.nio.charset.Charset;
import java.util.List;

@Configuration
@ComponentScan({"com.fr.web.controller", "com.fr.decision.webservice.exception"})
public class FineWebApplicationConfiguration implements WebMvcConfigurer {

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        for (HttpMessageConverter<?> converter : converters) {
            if (converter instanceof StringHttpMessageConverter) {
                ((StringHttpMessageConverter) converter).setDefaultCharset(Charset.forName(ServerConfig.getInstance().getServerCharset()));
            }
        }
    }
}
