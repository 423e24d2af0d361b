/* Stand-in for the Jess rule engine's exception (Jess is proprietary and not served). */
package jess;

public class JessException extends Exception {
    private static final long serialVersionUID = 1L;

    public JessException(String routine, String message, String data) {
        super(routine + ": " + message + " " + data);
    }
}
