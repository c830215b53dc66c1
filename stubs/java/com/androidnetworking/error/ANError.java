/*
 * Stand-in (see AndroidNetworking): the error handed to a listener when a request fails.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
