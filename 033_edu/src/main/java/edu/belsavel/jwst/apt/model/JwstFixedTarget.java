/*
 * Models a fixed science target for JWST: an equatorial position with proper motion, epoch,
 * parallax and comments, plus an ETC run number, an ETC spectral-data computation and a table of
 * acquisition fluxes. The constructor creates the flux container, adds it as a child and wraps the
 * same container in a JwstFluxInformation. Entries added through addFlux are therefore what
 * getFlux, getAcqFluxes and getFluxInformation read. Reference-frame and plate-id queries are
 * refused, and the proper-motion getters convert to milliarcseconds or arcseconds per year.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.ProperMotion;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.solarsystem.JwstScienceTarget;
import edu.belsavel.jwst.apt.view.JwstFixedTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.queries.NullComputation;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.Severities;

import java.util.List;

public final class JwstFixedTarget extends FixedTarget implements JwstScienceTarget {
    public static final String ETC_RUN_NUMBER = "ETC Number";

    /**
     * Factory the flux container uses to make new, empty acquisition flux entries.
     */
    private final CreationAction<AcqFluxTableEntry> fFactory = new CreationAction<AcqFluxTableEntry>(
            AcqFluxTableEntry.class, "New Acq Flux", null,
            "Provide an acquisition flux for this target") {
        @Override
        public AcqFluxTableEntry makeInstance() {
            return new AcqFluxTableEntry(); }
    };
    private final IncludedElementContainer fAcqFluxContainer;


    private final JwstFluxInformation fFlux;

    private final TinaCosiStringField fEtcRunNumber = new TinaCosiStringField(this, ETC_RUN_NUMBER, false);
    /**
     * Holds the computation that supplies ETC spectral data. It starts as a NullComputation, so
     * the getters below have an object to ask before any real computation is set.
     */
    private final CosiObject<TinaComputation<String>> fEtcSpectralData = new CosiObject<TinaComputation<String>>(new NullComputation());

    public JwstFixedTarget() {
        fAcqFluxContainer = new IncludedElementContainer("Acquisition Fluxes", fFactory);
        add(fAcqFluxContainer, true);
        // Built on the same container that was just added as a child, so both views share one list
        // of entries.
        fFlux = new JwstFluxInformation(fAcqFluxContainer);

        setPositionType("Equatorial");
        // Sets the field order: number and name, the equatorial position fields, proper motion
        // values and units, then epoch, parallax and comments. The ETC run number is appended
        // after.
        setProperties(ArrayUtils.addArrays(new TinaField[] { fNumber, fName },
                fEquatorialPosition.getProperties(),
                new TinaField[] { fProperMotion.fRAPMValue, fProperMotion.fRAPMUnits,
                        fProperMotion.fDecPMValue, fProperMotion.fDecPMUnits,
                        fEpoch, fParallax, fComments }));
        addProperty(fEtcRunNumber);
        setPositionType("Equatorial");

        // The unused-target diagnostic is registered through delayInitialization before
        // completeInitialization runs for this class.
        Cosi.delayInitialization(new JwstUnusedTargetDiagnosticConstraint(this));
        Cosi.completeInitialization(this, JwstFixedTarget.class);
    }

    @Override
    public boolean useReferenceFrame() {
        return false;
    }

    @Override
    public String getReferenceFrame(boolean isSerialization) {
        throw new UnsupportedOperationException("JWST requires ICRS Reference Frame, so this field need not be used.");
    }

    @Override
    public String getPlateId() {
        throw new UnsupportedOperationException("JWST requires ICRS Reference Frame, so this field need not be used.");
    }

    public String getEtcSpectralData() {
        return fEtcSpectralData.get().getComputationResult();
    }
    
    public TinaComputation.Stage getEtcSpectralDataStage() {
        return fEtcSpectralData.get().getStageOfComputation();
    }

    public void setEtcSpectralDataComputation(final TinaComputation<String> etcSpectralComputation) {
        // A null computation is rejected with a NullPointerException from checkNotNull, and the
        // old computation is kept.
        fEtcSpectralData.set(Preconditions.checkNotNull(etcSpectralComputation));
    }

    public String getEtcRunNumber() {
        return fEtcRunNumber.get();
    }

    public void setEtcRunNumber(String etcRunNumber) {
        fEtcRunNumber.set(etcRunNumber);
    }

    public Double getRAPMInMas() {
        // RA proper motion conversion gets the declination in degrees, or null when the target has
        // no coordinates yet.
        return fProperMotion.getRAPM(ProperMotion.RaUnits.MAS_PER_YEAR, getCoordinates() == null ? null : getCoordinates().dec().inDegrees());
    }

    public Double getDecPMInMas() {
        return fProperMotion.getDecPM(ProperMotion.DecUnits.MAS_PER_YEAR);
    }

    public Double getRAPMInAs() {
        return fProperMotion.getRAPM(ProperMotion.RaUnits.ARCSEC_PER_YEAR, getCoordinates() == null ? null : getCoordinates().dec().inDegrees());
    }

    public Double getDecPMInAs() {
        return fProperMotion.getDecPM(ProperMotion.DecUnits.ARCSEC_PER_YEAR);
    }

    @Override
    public Double getFlux(JwstInstrument instrument, Object filter) {
        // Returns the flux of the first entry whose instrument and filter both equal the
        // arguments. A null instrument or filter, or no match, gives null.
        if ((instrument != null) && (filter != null)) {
            for (AcqFluxTableEntry entry : getAcqFluxes()) {
                if (instrument.equals(entry.getInstrument()) && filter.equals(entry.getFilter())) return entry.getFlux();
            }
        }
        return null;
    }

    @Override
    public IncludedElementContainer getAcqFluxContainer() {
        return fAcqFluxContainer;
    }

    @Override
    public List<AcqFluxTableEntry> getAcqFluxes() {
        return fAcqFluxContainer.getChildren(AcqFluxTableEntry.class, ALL);
    }

    @Override
    public void addFlux(AcqFluxTableEntry flux) {
        fAcqFluxContainer.add(flux, true);
    }

    @Override
    public JwstFluxInformation getFluxInformation() {
        return fFlux;
    }

    /**
     * The EquatorialPosition instances of the target for the pattern.
     *
     * @return <code>EquatorialPosition</code> instance of target.
     */
    public EquatorialPosition getEquatorialPositions() {
        return fEquatorialPosition;
    }

    public boolean hasEtcRunNumberHasSevereDiagnostics() {
        // True when the ETC run number field carries any diagnostic of a severe severity.
        return Severities.containsSeverities(fEtcRunNumber, Severities.SEVERE_SEVERITIES);
    }

    static {
        // Registers the fixed-target form builder once, when the class loads.
        FormFactory.registerFormBuilder(JwstFixedTarget.class, new JwstFixedTargetFormBuilder());
    }

}
