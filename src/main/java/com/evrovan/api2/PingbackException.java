/*
 * An unchecked exception for pingback errors; the constructor that takes an Exception reuses that
 * cause's message as its own detail message.
 */
package com.evrovan.api2;

public class PingbackException extends RuntimeException {

    public PingbackException(Exception e) {
        this(e.getMessage(), e);
    }

    public PingbackException() {
        super();
    }

    public PingbackException(String detailMessage) {
        super(detailMessage);
    }

    public PingbackException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
