/*
 * Stand-in for the MMD library's error (the library is not served): a VMD file with a bad header or a truncated body.
 */
package projectkyoto.a.a;

public class d_2 extends RuntimeException {

    public d_2(String message) {
        super(message);
    }
}
