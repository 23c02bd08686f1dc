/*
 * Stand-in for the MMD library's error (the library is not served): a PMD file with a bad header or a truncated body.
 */
package projectkyoto.a.a;

public class ac extends RuntimeException {

    public ac(String message) {
        super(message);
    }
}
