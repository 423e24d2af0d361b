// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the state of one MSA shutter.
package edu.belsavel.libmpt.configuration;

public enum ShutterState {
    OPEN,
    CLOSED,
    STUCK_OPEN,
    STUCK_CLOSED,
    STUCK_CLOSED_CONFLICT
}
