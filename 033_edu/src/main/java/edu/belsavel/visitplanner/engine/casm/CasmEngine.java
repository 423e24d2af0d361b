/*
 * Provides a CASM visit-planning engine on top of the default engine. All instances share one
 * static registrar for visit listeners. LinkSetMaker builds the link sets, and validation merges
 * the default diagnostics with those from SpikeVisitChecker. In the merged result, each visit's
 * default diagnostics come first, then its Spike ones, at the visit's index in the input list.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.propertyregistration.ObjectProperty;
import edu.belsavel.util.propertyregistration.PropertyRegistrar;
import edu.belsavel.util.propertyregistration.PropertyRegistrarAdapter;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.visitplanner.engine.DefaultVpEngine;
import edu.belsavel.visitplanner.engine.VpEngineException;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public abstract class CasmEngine<T extends VpVisit> extends DefaultVpEngine<T> {

    /**
     * Being static, this registrar is shared by every engine instance and subclass.
     */
    private static final PropertyRegistrar VISIT_LISTENER = new PropertyRegistrarAdapter();

    @Override
    public void addVisitListener(RegisteredPropertyListener listener, StVisit visit) {
        // The visit is registered as its own property source before the listener is attached.
        // removeVisitListener undoes these two steps in reverse order.
        VISIT_LISTENER.register(new ObjectProperty[]{new ObjectProperty(visit)}, visit);
        VISIT_LISTENER.addRegisteredPropertyListener(listener, visit);
    }

    @Override
    public List<List<VpVisit>> getLinkSets(List visits) throws VpDataUnavailableException {
        // A fresh LinkSetMaker is built on each call, so nothing is kept between calls.
        return new LinkSetMaker(visits).getLinkSets();
    }

    @Override
    public void removeVisitListener(RegisteredPropertyListener listener, StVisit visit) {
        VISIT_LISTENER.removeRegisteredPropertyListener(listener, visit);
        VISIT_LISTENER.unregister(visit);
    }

    /**
     * Validates visits both in Java and on the Spike side.
     */
    @Override
    public Diagnostic[][] validate(List<VpVisit> visits) throws VpEngineException {

        // Get validation results from the default validation code.
        Diagnostic[][] defaultDiagnostics = super.validate(visits);

        // Initialize array of Diagnostics that will eventually be returned.
        Diagnostic[][] diagnostics = null;

        // Check the visits as Spike visits.
        Diagnostic[][] spikeDiagnostics;
        try {
            SpikeVisit<StVisit>[] spikeVisits = new SpikeVisit[visits.size()];
            for (int i = 0; i < visits.size(); i++) {
                // Every element must be a SpikeVisit. Any other VpVisit throws ClassCastException,
                // which the catch below rethrows as a VpEngineException carrying the stack trace
                // text.
                spikeVisits[i] = (SpikeVisit) visits.get(i);
            }
            spikeDiagnostics = SpikeVisitChecker.check(spikeVisits, this);
        } catch (Throwable e) {
            throw new VpEngineException("Could not validate visits: " + ExceptionStack.getStackTrace(e));
        }

        // Install the results into the returned array.
        diagnostics = new Diagnostic[visits.size()][];
        // Both arrays are read at the visit's input index. For example, if visit 0 has one default
        // and two Spike diagnostics, diagnostics[0] holds three entries with the default one
        // first.
        for (int i = 0; i < visits.size(); i++) {
            List diagnosticsL = new Vector();
            diagnosticsL.addAll(Arrays.asList(defaultDiagnostics[i]));
            diagnosticsL.addAll(Arrays.asList(spikeDiagnostics[i]));
            diagnostics[i] = (Diagnostic[]) diagnosticsL.toArray(new Diagnostic[0]);
        }

        return diagnostics;
    }
}
