/*
 * Stand-in for the in-app billing helper's result type: whether a billing call succeeded, and why not.
 */
package com.inapp.billing.util;

public class BillingResult {
    private final boolean success;
    private final String message;

    /**
     * Takes a flag where the real result takes a response code.
     */
    public BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "BillingResult: " + (success ? "success" : "failure") + " (" + message + ")";
    }
}
