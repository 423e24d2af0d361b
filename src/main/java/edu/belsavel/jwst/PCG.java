package edu.belsavel.jwst;

public class PCG {

    /**
     * @return false when the PCG is disabled.
     * To run APT with PCG disabled, set -Dpcg.engine.disabled=true when starting the APTXML GUI.
     */
    public static boolean isEnabled() {
        // Boolean.getBoolean is true only when the property is set to "true", ignoring case. When
        // the property is unset or has any other value, PCG stays enabled.
        return !Boolean.getBoolean("pcg.engine.disabled");
    }

    /**
     * @return true if we should request the computation of theta angles from PCG for the visit boundary acquisitions
     * and entry/exit windows in its Visit Plot Data. Always false when the PCG is disabled (see
     * {@link #isEnabled()}).
     *
     * To run APT with theta-angle computation disabled, set -Dpcg.theta.disabled=true when starting the APTXML GUI.
     */
    public static boolean isThetaEnabled() {
        // Theta computation needs PCG enabled and its own property not set to "true", so disabling
        // PCG also disables theta.
        return isEnabled() && !Boolean.getBoolean("pcg.theta.disabled");
    }

}
