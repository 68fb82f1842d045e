/*
 * Immutable verdict of a system availability check. The constructor is private, so instances come
 * only from the two factory methods.
 */
package com.fr.decision.webservice.interceptor.system;

/**
 * 系统可用性检查的结果：不可用时带有结果、原因和解决办法，用于生成不可用页面
 */
public class AvailableCheckResult {

    private final boolean available;
    private final String result;
    private final String reason;
    private final String solution;

    private AvailableCheckResult(boolean available, String result, String reason, String solution) {
        this.available = available;
        this.result = result;
        this.reason = reason;
        this.solution = solution;
    }

    public static AvailableCheckResult available() {
        // An available result carries no texts: result, reason and solution are all null, so read
        // them only after isAvailable returns false.
        return new AvailableCheckResult(true, null, null, null);
    }

    /**
     * The three texts are stored as given, without null checks.
     */
    public static AvailableCheckResult unavailable(String result, String reason, String solution) {
        return new AvailableCheckResult(false, result, reason, solution);
    }

    public boolean isAvailable() {
        return available;
    }

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public String getSolution() {
        return solution;
    }
}
