// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a shutter configuration given by
// its shutters, and the all-open and all-closed configurations.
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;

public interface ShutterConfiguration extends Configuration {

    ShutterConfiguration ALL_CLOSED = uniform(ShutterState.CLOSED, "All Closed");

    ShutterConfiguration ALL_OPENED = uniform(ShutterState.OPEN, "All Open");

    private static ShutterConfiguration uniform(ShutterState state, String label) {
        return new ShutterConfiguration() {
            private final Shutters<ShutterState> fShutters = new Shutters.ModifiableShutters<>(state, ShutterState.values(), 0);

            @Override
            public ShutterState getShutterState(InstrumentModel.ShutterIndex index) {
                return state;
            }

            @Override
            public String getVersionOfInitialState() {
                return null;
            }

            @Override
            public ShutterState getInitialShutterState() {
                return state;
            }

            @Override
            public Shutters<ShutterState> shutters() {
                return fShutters;
            }

            @Override
            public String toString() {
                return label;
            }
        };
    }
}
