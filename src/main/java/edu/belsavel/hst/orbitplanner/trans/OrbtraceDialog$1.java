/*
 * Declares an empty class with no members.
 */
package edu.belsavel.hst.orbitplanner.trans;

/**
 * Package-private, so visible only within this package.
 */
class OrbtraceDialog$1 {
}
