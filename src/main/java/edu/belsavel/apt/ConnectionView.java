/*
 * Holds no state or behaviour, and its private constructor prevents instances.
 */
package edu.belsavel.apt;

public class ConnectionView {
    private ConnectionView() {
        // Prevent instantiation
    }
}
