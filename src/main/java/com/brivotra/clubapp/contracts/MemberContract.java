package com.brivotra.clubapp.contracts;

/**
 * Names of the local member store. The home screens only hold a Members field.
 */
public class MemberContract {
    public static class Members {
    }
}
