package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstFluxInformation;
import edu.belsavel.jwst.apt.model.JwstUnusedTargetDiagnosticConstraint;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.view.JwstSolarSystemTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

public final class JwstSolarSystemTarget extends SolarSystemTarget implements JwstScienceTarget {

    /**
     * Creates blank AcqFluxTableEntry objects under the label "New Acq Flux". It is handed to the
     * container below.
     */
    public final CreationAction<AcqFluxTableEntry> fAcqFluxTableEntryFactory = new CreationAction<AcqFluxTableEntry>(AcqFluxTableEntry.class,
            "New Acq Flux",
            null,
            "Provide an acquisition flux for this target") {
        @Override
        public AcqFluxTableEntry makeInstance() {
            return new AcqFluxTableEntry();
        }
    };

    /**
     * Field initializers run before the constructor body, so the container already exists when the
     * constructor adds it and passes it to JwstFluxInformation.
     */
    private final IncludedElementContainer fAcqFluxContainer = new IncludedElementContainer("Acquisition Fluxes", fAcqFluxTableEntryFactory);

    private final JwstFluxInformation fFlux;

    static {
        // Runs once when the class loads, before any instance exists, and registers this class's
        // form builder with FormFactory.
        FormFactory.registerFormBuilder(JwstSolarSystemTarget.class, new JwstSolarSystemTargetFormBuilder());
    }

    protected TinaField[] fPhaseIProperties;
    protected TinaField[] fPhaseIIProperties;

    public JwstSolarSystemTarget() {
        add(fAcqFluxContainer, true);
        // JwstFluxInformation receives the same container instance that addFlux and getAcqFluxes
        // use.
        fFlux = new JwstFluxInformation(fAcqFluxContainer);

        // Set up visibility for Phase I
        fPhaseIProperties = new TinaField[]{fNumber, fName, fKeyword, fSSTextDescription, fComments, fLevel1Type, fLevel1,
                fLevel2Type, fLevel2, fLevel3Type, fLevel3};
        setProperties(fPhaseIProperties);

        // Holds the same eleven fields as fPhaseIProperties; propagateEditingMode chooses between
        // the two arrays.
        fPhaseIIProperties = new TinaField[]{fNumber, fName, fKeyword, fSSTextDescription, fComments, fLevel1Type, fLevel1,
                fLevel2Type, fLevel2, fLevel3Type, fLevel3};

        // Bind in some custom constraints:
        final JwstUnusedTargetDiagnosticConstraint jwstUnusedTargetDiagnosticConstraint = new JwstUnusedTargetDiagnosticConstraint(this);
        // The constraint is built with this target and handed to Cosi.delayInitialization before
        // this object's own completeInitialization call.
        Cosi.delayInitialization(jwstUnusedTargetDiagnosticConstraint);

        // This must be the last initialization-related line in the constructor
        Cosi.completeInitialization(this, JwstSolarSystemTarget.class);
    }

    @Override
    public Double getFlux(JwstInstrument aInstrument, Object aFilter) {
        // A null instrument or a null filter returns null without scanning any entry.
        if ((aInstrument != null) && (aFilter != null)) {
            for (AcqFluxTableEntry entry : getAcqFluxes()) {
                // equals is called on the arguments, so entries whose instrument or filter is null
                // simply fail to match. The first match wins: with entries (A, F1, 2.0) and (A,
                // F1, 3.0), a lookup of A and F1 returns 2.0. If nothing matches, the method falls
                // through to null.
                if (aInstrument.equals(entry.getInstrument()) && aFilter.equals(entry.getFilter())) {
                    return entry.getFlux();
                }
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
        // The list is fetched from the container on every call, so it shows the container's
        // current children.
        return fAcqFluxContainer.getChildren(AcqFluxTableEntry.class, ALL);
    }

    @Override
    public void addFlux(AcqFluxTableEntry newEntry) {
        fAcqFluxContainer.add(newEntry, true);
    }


    @Override
    public void propagateEditingMode(TinaDocument.ProposalPhase editingPhase) {
        // The parent is updated first, then the visible fields are replaced. PHASE2MODE selects
        // the Phase II list, and any other phase value falls back to Phase I.
        super.propagateEditingMode(editingPhase);
        // Show the fields for the current phase
        if (TinaDocument.ProposalPhase.PHASE2MODE == editingPhase) {
            setProperties(fPhaseIIProperties);
        } else {
            setProperties(fPhaseIProperties);
        }
    }

    @Override
    public JwstFluxInformation getFluxInformation() {
        return fFlux;
    }
}
