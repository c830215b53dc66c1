/*
 * Stand-in for the Fast Android Networking library, which no registry serves. Only the members
 * that the app calls, written from those calls: a real HTTP request off the main thread whose
 * JSON answer, or error, is handed to the listener on the main thread.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }
}
