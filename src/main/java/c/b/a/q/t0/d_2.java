/*
 * Checked exception carrying a message and its underlying cause.
 */
package c.b.a.q.t0;

public class d_2 extends Exception {
    public d_2(String message, Throwable cause) {
        super(message, cause);
    }
}
