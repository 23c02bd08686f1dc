/*
 * Stand-in for the MMD library's error (the library is not served): a model name that cannot be read.
 */
package projectkyoto.a.a;

public class c_2 extends RuntimeException {

    public c_2(String message) {
        super(message);
    }
}
