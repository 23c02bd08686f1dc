/*
 * Stand-in for the ad service's listener (the ad service is not rebuilt): a(ad) an ad came,
 * a(ad, error) none came, b(ad) its screen opened, c(ad) it closed, d(ad) the user left the app.
 */
package com.google.ads;

public interface c_2 {

    void a(a_2 ad);

    void a(a_2 ad, e_2 error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);
}
