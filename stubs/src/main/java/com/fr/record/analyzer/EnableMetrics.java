/*
 * Stand-in for the maker's metrics marks (com.fr.record.analyzer): marks a class whose @Track methods record
 * what they return. The maker weaves the recording in at build time; this build does not weave.
 */
package com.fr.record.analyzer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableMetrics {
}
