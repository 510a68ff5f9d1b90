package com.prirevik.greedforgloryt1;

import com.prirevik.greedforgloryt1.util.localization.ConnectionError;

/**
 * Thrown when a game rule refuses an action. It carries the error code shown to the player and, for some codes,
 * a detail such as the missing amount of a resource. Unchecked, so the rules' command wrappers can catch it around
 * any step, including steps that cannot throw it.
 */
public class ClientErrorCodeException extends RuntimeException {

    private static final int NO_DETAIL = -1;

    private final ConnectionError errorCode;
    private final int detail;

    public ClientErrorCodeException(ConnectionError errorCode) {
        this(errorCode, NO_DETAIL);
    }

    public ClientErrorCodeException(ConnectionError errorCode, int detail) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
        this.detail = detail;
    }

    public ConnectionError getErrorCode() {
        return this.errorCode;
    }

    /**
     * @return the detail given with the error code, or -1 when none was given.
     */
    public int getDetail() {
        return this.detail;
    }
}
