// Stand-in for Google UMP consent (not served here): the info update succeeds, no form is required and ads may be requested; reset clears it.
package com.google.android.ump;

public class FormError {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
