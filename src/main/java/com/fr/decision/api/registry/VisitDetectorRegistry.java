/*
 * Static, process-wide lookup table from a detector's signal to the detector.
 */
package com.fr.decision.api.registry;

import com.fr.decision.webservice.interceptor.detector.VisitDetector;

import java.util.HashMap;
import java.util.Map;

public class VisitDetectorRegistry {

    private static Map<String,VisitDetector> map = new HashMap();


    public static VisitDetector get(String moduleId) {
        return map.get(moduleId);
    }

    /**
     * Rejects null detectors and any second detector with an already used signal, so the first
     * registration for a signal wins until reset.
     */
    public static void register(VisitDetector detector) throws IllegalArgumentException {
        if (detector == null) {
            throw new IllegalArgumentException("VisitRefer should not be null");
        }

        String signal = detector.signal();
        if (map.containsKey(signal)) {
            throw new IllegalArgumentException("VisitRefer with refer value " + signal + " is already exists");
        }

        map.put(signal, detector);
    }

    public static void reset() {
        map.clear();
    }


}
