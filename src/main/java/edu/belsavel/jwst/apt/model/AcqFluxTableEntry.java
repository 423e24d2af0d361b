/*
 * A table row that pairs an instrument (MIRI, NIRCam or NIRISS), an acquisition filter and a flux
 * value, each held in a CoSI constrained field. Two constraint methods keep the row consistent.
 * The first narrows the filter choices to the selected instrument's acquisition filters. The
 * second copies a finished flux computation into the flux field. The constructor registers the
 * three fields as properties before completing CoSI initialization, so all fields must already
 * exist at that point. The row cannot produce its own XML element.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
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

    static {
        // Runs once when the class is loaded, so FormFactory can build forms for any instance
        // using the default JWST form builder.
        FormFactory.registerFormBuilder(AcqFluxTableEntry.class, new DefaultJwstFormBuilder<>());
    }

    /**
     * The only instruments the instrument field accepts. The list is immutable, so this shared
     * static cannot be altered by callers.
     */
    public static final List<JwstInstrument> FLUX_INSTRUMENTS = ImmutableList.of(
            MiriInstrument.getInstance(),
            NirCamInstrument.getInstance(),
            NirissInstrument.getInstance()
    );

    protected final CosiConstrainedSelection<JwstInstrument> instrument
            = CosiConstrainedSelection
            .builder(this, INSTRUMENT, true)
            .setLegalValues(FLUX_INSTRUMENTS)
            .build();

    /**
     * Built with no legal values. cosiSetLegalFilters supplies them once an instrument is
     * specified.
     */
    protected final CosiConstrainedSelection<JwstFilter> filter
            = CosiConstrainedSelection
            .builder(this, ACQ_FILTER, true)
            .build();

    /**
     * Bounded from 0.0 up to Double.MAX_VALUE, so negative fluxes fall outside the field's range.
     */
    protected final CosiConstrainedDouble flux
            = new CosiConstrainedDouble(this, FLUX_VALUE, true, 0.0, Double.MAX_VALUE);

    /**
     * Starts as a NullComputation rather than null, so getAcqFluxComputationStage has an object to
     * query before any computation is attached.
     */
    private final CosiObject<TinaComputation<Double>> fComputation = new CosiObject<>(new NullComputation());

    public AcqFluxTableEntry() {
        // Must come before completeInitialization, which is handed this fully populated object.
        setProperties(instrument, filter, flux);

        Cosi.completeInitialization(this, AcqFluxTableEntry.class);
    }

    public JwstInstrument getInstrument() {
        return instrument.get();
    }

    public String getInstrumentAsString() {
        return instrument.getValueAsString();
    }

    public void setInstrument(final JwstInstrument instrument) {
        this.instrument.set(instrument);
    }

    public void setInstrumentFromString(String value) {
        instrument.setValueFromString(value);
    }

    /**
     * Returns the filter field's current value, typed as Object.
     */
    public Object getFilter() {
        return filter.get();
    }

    public String getFilterAsString() {
        return filter.getValueAsString();
    }

    public void setFilter(final JwstFilter filter) {
        this.filter.set(filter);
    }

    public void setFilterFromString(String value) {
        filter.setValueFromString(value);
    }

    public Double getFlux() {
        return flux.get();
    }

    public void setFlux(final Double flux) {
        this.flux.set(flux);
    }

    public TinaComputation.Stage getAcqFluxComputationStage() {
        return fComputation.get().getStageOfComputation();
    }

    public void setAcqFluxComputation(TinaComputation<Double> computation) {
        this.fComputation.set(computation);
    }

    public String getFluxAsString() {
        return flux.getValueAsString();
    }

    /**
     * String overload that lets the flux field parse the text itself.
     */
    public void setFlux(String value) {
        flux.setValueFromString(value);
    }

    @Override
    public String toString() {
        return "AcqFluxTableEntry for instrument:" + getInstrumentAsString() + "; filter:" + getFilterAsString();
    }

    /**
     * Any stage other than COMPLETE leaves flux untouched, so a typed-in value survives until a
     * computation finishes. After that, the computed result is written through setFlux(Double).
     */
    @CosiConstraint
    private void migrateComputedFluxIntoField() {
        // Copy the result into the flux field once a computation is present and complete
        if (fComputation.get() != null && fComputation.get().getStageOfComputation() == TinaComputation.Stage.COMPLETE  ) {
            setFlux(fComputation.get().getComputationResult());
        }
    }

    @CosiConstraint
    private void cosiSetLegalFilters() {
        // While no instrument is set, the filter keeps whatever legal values it already had.
        if (instrument.isSpecified()) {
            filter.setLegalValues(getInstrument().getAcqFilters());
        }
    }

    @Override
    public Element getDomElement() {
        // Any caller asking this row for a DOM element gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTypeName() {
        return "Acquisition Flux";
    }
}
