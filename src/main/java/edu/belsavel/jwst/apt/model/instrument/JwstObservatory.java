/*
 * Holds the fixed list of JWST instrument singletons. Fetching each one here triggers its class
 * initialization, and with it that instrument's template registration.
 */
package edu.belsavel.jwst.apt.model.instrument;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class JwstObservatory {
    /**
     * The list order is the order in which instruments are initialized and returned; ImmutableList
     * rejects any change to the list.
     */
    private static final List<JwstInstrument> INSTRUMENTS = ImmutableList.of(
            MiriInstrument.getInstance(),
            NirCamInstrument.getInstance(),
            NirSpecInstrument.getInstance(),
            NirissInstrument.getInstance(),
            FgsInstrument.getInstance(),
            WfscInstrument.getInstance(),
            ScInstrument.getInstance()//TODO should this be (SA) scheduling, science or both?
    );

    private JwstObservatory() {}

    public static List<JwstInstrument> getInstruments() {
        return INSTRUMENTS;
    }
}
