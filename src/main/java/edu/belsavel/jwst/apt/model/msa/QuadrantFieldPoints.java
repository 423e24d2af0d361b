/*
 * Two fixed long-slit shutter configurations, each opening every shutter whose dispersion index
 * equals one column and closing all others. Each anonymous configuration's instance initializer
 * walks every MsaLocation and stores the result of getShutterState in its own modifiable shutter
 * map. As a result, shutters() returns a precomputed table that agrees with the per-index rule.
 * The open column lies past the maximum column count of one quadrant, offset by 250 for the first
 * point and by 168 for the second. The holder class itself cannot be instantiated.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.configuration.Shutters;
import edu.belsavel.libmpt.instrument.InstrumentModel;

final public class QuadrantFieldPoints {

    /**
     * long slit.
     */
    public static final ShutterConfiguration Q4_FIELD_POINT_1 = new ShutterConfiguration() {

        // Declared above the initializer block because Java runs field initializers and instance
        // blocks in textual order; moved below it, DISPERSION would still be 0 while the map is
        // filled.
        private final int DISPERSION = MsaDimensions.getMaxColumnsPerQuadrant() + 250;
        // Every shutter starts CLOSED, sized by the total shutter count, before the block sets
        // each location.
        private final Shutters.ModifiableShutters<ShutterState> fConfig = new Shutters.ModifiableShutters<>(ShutterState.CLOSED, ShutterState.values(), MsaDimensions.getShutterCount());

        {
            MsaLocation.getUniverseStream()
                       .forEach((MsaLocation l) -> {fConfig.set(l, getShutterState(l));});
        }

        @Override
        public ShutterState getShutterState(final InstrumentModel.ShutterIndex index) {
            if (index.dispersion() == DISPERSION) {
                return ShutterState.OPEN;
            }

            return ShutterState.CLOSED;
        }

        @Override
        public String getVersionOfInitialState() {
            // Reads the current version at call time, so the result can differ from the version in
            // force when the map was filled.
            return PrdManager.getInstance().getCurrentVersion();
        }

        public Shutters<ShutterState> shutters() {
            return fConfig;
        }

        @Override
        public String toString() {
            return "Q4 Field Point 1 Long Slit";
        }

        @Override
        public ShutterState getInitialShutterState() {
            return ShutterState.CLOSED;
        }
    };


    /**
     * long slit.
     */
    public static final ShutterConfiguration Q4_FIELD_POINT_2 = new ShutterConfiguration() {

        // Same construction as the first field point, with the open column offset by 168 instead
        // of 250.
        private final int DISPERSION = MsaDimensions.getMaxColumnsPerQuadrant() + 168;
        private final Shutters.ModifiableShutters<ShutterState> fConfig = new Shutters.ModifiableShutters<>(ShutterState.CLOSED, ShutterState.values(), MsaDimensions.getShutterCount());

        {
            MsaLocation.getUniverseStream()
                       .forEach((MsaLocation l) -> {fConfig.set(l, getShutterState(l));});
        }

        @Override
        public ShutterState getShutterState(final InstrumentModel.ShutterIndex index) {
            if (index.dispersion() == DISPERSION) {
                return ShutterState.OPEN;
            }

            return ShutterState.CLOSED;
        }

        @Override
        public String getVersionOfInitialState() {
            // Like the first field point, reports the version current at call time.
            return PrdManager.getInstance().getCurrentVersion();
        }

        public Shutters<ShutterState> shutters() {
            return fConfig;
        }

        @Override
        public String toString() {
            return "Q4 Field Point 2 Long Slit";
        }

        @Override
        public ShutterState getInitialShutterState() {
            return ShutterState.CLOSED;
        }
    };

    /**
     * Private so the class serves only as a holder for the two constants.
     */
    private QuadrantFieldPoints() {
    }
}
