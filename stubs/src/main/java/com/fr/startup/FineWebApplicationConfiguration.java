/*
 * Stand-in for the maker's web application configuration (com.fr.startup): the Spring MVC configuration that
 * makes the REST resources under com.fr.web.controller known, and the platform's exception advice under
 * com.fr.decision.webservice.exception, which answers the errors the resources throw. Products extend it
 * with their interceptors and argument resolvers.
 */
package com.fr.startup;

import com.fr.third.springframework.context.annotation.ComponentScan;
import com.fr.third.springframework.context.annotation.Configuration;
import com.fr.third.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@ComponentScan({"com.fr.web.controller", "com.fr.decision.webservice.exception"})
public class FineWebApplicationConfiguration implements WebMvcConfigurer {
}
