/*
 * Holds an error message string that is exposed through a getter only.
 */
package com.evlelor.kanjiup.event;

public class InAppBillingFailureEvent {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
