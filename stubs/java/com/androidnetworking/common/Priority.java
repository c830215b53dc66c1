/*
 * Stand-in (see AndroidNetworking): request priorities. Requests here run in the order they are
 * made, whatever their priority.
 */
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
