/*
 * Stand-in for the ad service's request (the ad service is not rebuilt): keeps the test devices.
 */
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class d_2 {

    final Set<String> testDevices = new LinkedHashSet<>();

    public void a(String testDevice) {
        testDevices.add(testDevice);
    }
}
