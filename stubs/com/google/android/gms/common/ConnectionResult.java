/*
 * Stand-in for Play services' ConnectionResult (not on Maven Central).
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
