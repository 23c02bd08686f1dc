/*
 * Stand-in for the ad service's error codes (the ad service is not rebuilt).
 */
package com.google.ads;

public enum e_2 {
    NETWORK_ERROR
}
