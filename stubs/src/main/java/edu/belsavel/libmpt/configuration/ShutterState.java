// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the state of one MSA shutter. OPEN and
// CLOSED shutters can be commanded; stuck ones cannot (STUCK_CLOSED_CONFLICT: meant open, but stuck closed).
package edu.belsavel.libmpt.configuration;

public enum ShutterState {
    OPEN("Open"),
    CLOSED("Closed"),
    STUCK_OPEN("Stuck Open"),
    STUCK_CLOSED("Stuck Closed"),
    STUCK_CLOSED_CONFLICT("Stuck Closed Conflict");

    private final String fName;

    ShutterState(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    /** Whether light passes the shutter (open, commanded or stuck). */
    public boolean isOpen() {
        return this == OPEN || this == STUCK_OPEN;
    }

    /** Whether the shutter is opened by the configuration. */
    public boolean isPlannedOpen() {
        return this == OPEN;
    }

    /** Whether the shutter can be commanded open or closed. */
    public boolean canControl() {
        return this == OPEN || this == CLOSED;
    }

    public boolean canTransitionTo(ShutterState target) {
        return canControl() && target != null && target.canControl();
    }
}
