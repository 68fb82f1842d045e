/* Stand-in for the maker's metric records (com.fr.intelli.record): where the platform's record store is found. */
package com.fr.intelli.record;

public class MetricRegistry {

    private static final Metric METRIC = new Metric();

    public static Metric getMetric() {
        return METRIC;
    }
}
