/*
 * Stand-in for Jess's interactive console window. It opens no window, reads no input and runs no
 * rules (see Rete for what the stand-in engine does not do).
 */
package jess;

public class Console {

    public Console(String title) {
    }
}
