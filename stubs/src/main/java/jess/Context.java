/* Stand-in for the Jess rule engine's execution context; it holds nothing. */
package jess;

public class Context {
}
