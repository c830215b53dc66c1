package com.brivotra.clubapp.util;

/**
 * Addresses of the club's API. All of them are built from one base address, the system property
 * "clubapp.api", so the app can be pointed at any server (http://localhost:8080/ by default).
 */
public class ApiUtil {
    public static final String BASE_URL = System.getProperty("clubapp.api", "http://localhost:8080/");

    public static final String BASE_LOGIN = BASE_URL + "api/login";
    public static final String BASE_GET_MODULES = BASE_URL + "api/modules";
    public static final String BASE_GET_ADS = BASE_URL + "api/ads";
    public static final String BASE_ADDITIONAL_DETAILS = BASE_URL + "api/additional-details";
    public static final String BASE_USER_PROFILE = BASE_URL + "api/profile";
    public static final String BASE_UPDATE_DEVICE = BASE_URL + "api/device";
}
