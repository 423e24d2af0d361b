/*
 * Holds one acquisition-flux row: an instrument (MIRI or NIRCam only), an acquisition filter and a
 * non-negative flux value, each a CoSI-constrained field registered as a form property. Two
 * constraint methods tie the fields together. Once an instrument is specified, the filter's legal
 * values narrow to that instrument's acquisition filters. A flux computation held in a separate
 * slot is copied into the flux field as soon as it reports the COMPLETE stage. Callers can set
 * values directly or from strings; the string forms go through each field's own parsing.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.queries.NullComputation;
import edu.belsavel.tina.queries.TinaComputation;

import java.util.Collection;
import java.util.List;

import org.jdom2.Element;

public class AcqFluxTableEntry extends AbstractTinaDocumentElement {

    public static String INSTRUMENT = "Instrument";
    public static String ACQ_FILTER = "Acquisition Filter";
    public static String FLUX_VALUE = "Flux Value (micro-Jy)";

    /**
     * Immutable list that is the instrument field's full set of legal values, so any other
     * instrument is outside the selection's allowed values.
     */
    public static final List<JwstInstrument> FLUX_INSTRUMENTS = ImmutableList.<JwstInstrument>of(MiriInstrument.getInstance(), NirCamInstrument.getInstance());

    protected final CosiConstrainedSelection<JwstInstrument> instrument = CosiConstrainedSelection.<JwstInstrument>builder(this, INSTRUMENT, true)
            .setLegalValues(FLUX_INSTRUMENTS)
            .build();
    protected final CosiConstrainedSelection<JwstFilter> filter = CosiConstrainedSelection.<JwstFilter>builder(this, ACQ_FILTER, true)
            .build();
    /**
     * The bounds are passed as 0.0 and Double.MAX_VALUE, so a negative flux falls outside the
     * field's range.
     */
    protected final CosiConstrainedDouble flux = new CosiConstrainedDouble(this, FLUX_VALUE, true, 0.0, Double.MAX_VALUE);

    /**
     * Starts as a NullComputation rather than null, so getAcqFluxComputationStage can call get()
     * safely before any computation has been set.
     */
    private final CosiObject<TinaComputation<Double>> fComputation = new CosiObject<TinaComputation<Double>>(new NullComputation<Double>());

    static {
        FormFactory.registerFormBuilder(AcqFluxTableEntry.class, new DefaultJwstFormBuilder<AcqFluxTableEntry>());
    }

    public AcqFluxTableEntry() {
        // The three fields must be registered before completeInitialization runs, so that setup
        // sees them.
        setProperties(instrument, filter, flux);

        Cosi.completeInitialization(this, AcqFluxTableEntry.class);
    }

    public JwstInstrument getInstrument() {
        return instrument.get();
    }

    public String getInstrumentAsString() {
        return instrument.getValueAsString();
    }

    public void setInstrument(JwstInstrument aNewInstrument) {
        instrument.set(aNewInstrument);
    }

    public void setInstrumentFromString(String aNewInstrument) {
        instrument.setValueFromString(aNewInstrument);
    }

    public Object getFilter() {
        return filter.get();
    }

    public String getFilterAsString() {
        return filter.getValueAsString();
    }

    public void setFilter(JwstFilter aNewFilter) {
        filter.set(aNewFilter);
    }

    public void setFilterFromString(String aNewFilter) {
        filter.setValueFromString(aNewFilter);
    }

    public Double getFlux() {
        return flux.get();
    }

    public void setFlux(Double aFlux) {
        flux.set(aFlux);
    }

    public TinaComputation.Stage getAcqFluxComputationStage() {
        return fComputation.get().getStageOfComputation();
    }

    public void setAcqFluxComputation(TinaComputation<Double> aComputation) {
        fComputation.set(aComputation);
    }

    public String getFluxAsString() {
        return flux.getValueAsString();
    }

    /**
     * Overloads setFlux(Double); a bare null argument would be ambiguous between the two at
     * compile time and needs a cast.
     */
    public void setFlux(String aNewFlux) {
        flux.setValueFromString(aNewFlux);
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTypeName() {
        return "Acquisition Flux";
    }

    @Override
    public String toString() {
        return "AcqFluxTableEntry for instrument:" + getInstrumentAsString() + "; filter:" + getFilterAsString();
    }

    @CosiConstraint
    private void migrateComputedFluxIntoField() {
        // The null check covers setAcqFluxComputation(null). Any stage other than COMPLETE leaves
        // the current flux untouched, so a hand-entered value survives while a computation is
        // still running.
        if (fComputation.get() != null && fComputation.get().getStageOfComputation() == TinaComputation.Stage.COMPLETE) {
            setFlux(fComputation.get().getComputationResult());
        }
    }

    @CosiConstraint
    private void cosiSetLegalFilters() {
        // With no instrument chosen, the filter keeps whatever legal values it already had.
        // Picking MIRI, for example, replaces them with MIRI's getAcqFilters() list.
        if (instrument.isSpecified()) {
            filter.setLegalValues(getInstrument().getAcqFilters());
        }
    }
}
