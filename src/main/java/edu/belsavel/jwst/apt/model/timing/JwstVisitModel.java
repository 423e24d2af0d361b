/*
 * Holds an observation, its pointings and a SAMModel created at construction; initialOverheads
 * reports zero without consulting any of them.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;

import java.util.List;

public class JwstVisitModel {
    private final JwstObservation fObservation;
    private final List<JwstPointing> fPointings;
    private final SAMModel fSlewModel;
    public JwstVisitModel(JwstObservation observation, List<JwstPointing> pointings) {
        fObservation = observation;
        fPointings = pointings;
        fSlewModel = new SAMModel();
    }

    public final int initialOverheads() {

        return 0;
    }
}
