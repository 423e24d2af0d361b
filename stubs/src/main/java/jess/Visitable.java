/* Stand-in for Jess's marker interface of rule-base constructs that can be printed. */
package jess;

public interface Visitable {
}
