/*
 * Stand-in for the maker's metrics marks (com.fr.record.analyzer): a method whose returned message is recorded
 * (in a class marked @EnableMetrics).
 */
package com.fr.record.analyzer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Track {
}
