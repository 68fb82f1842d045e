/*
 * Stand-in for the maker's com.fr.detector.DetectorUtils: makes the detector for a kind of status service.
 */
package com.fr.detector;

public class DetectorUtils {

    /**
     * A detector of the servers of the system (as "redis" or "redis_cluster").
     */
    public static Detector build(String system) {
        return new Detector().type(Server.fromString(system));
    }
}
