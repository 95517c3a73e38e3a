/*
 * Checked exception with no message or cause; OkHttpCall catches it and reports it as the
 * response's throwable.
 */
package com.taltevel.common.async.http;

public class RequestException extends Exception{
    private static final long serialVersionUID = 2518896461705989901L;

    public RequestException() {
		super();
	}	
}
