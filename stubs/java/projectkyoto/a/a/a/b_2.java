/*
 * Stand-in for the MMD library's skinning limits (the library is not served).
 */
package projectkyoto.a.a.a;

public class b_2 {

    /** The most bones one skinning pass may take; the app sets it from the GPU. */
    public static int b = 20;
}
