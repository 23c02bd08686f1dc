/*
 * Stand-in for the ad service's ad (the ad service is not rebuilt).
 */
package com.google.ads;

public interface a_2 {
}
