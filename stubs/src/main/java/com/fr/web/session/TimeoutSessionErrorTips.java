/*
 * Stand-in for the maker's closed-session tips (com.fr.web.session): what the user of a closed session is told.
 */
package com.fr.web.session;

public class TimeoutSessionErrorTips {

    private String result;
    private String reason;
    private String solution;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }
}
