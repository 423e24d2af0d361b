package edu.belsavel.mptui.model;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.mptui.view.AperturePaFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import org.jdom2.Element;

/**
 * Planned aperture PA plus the theta derived from it. Theta is computed only when the APA, the
 * pointing and an enabled angle service are all present.
 */
public class AperturePA extends AbstractTinaDocumentElement {

    public static final String APERTURE_PA = "Aperture PA";

    public static final String PLANNED = "Planned";

    protected final CosiAngleField fPlannedApa = new CosiAngleField(this, APERTURE_PA, true, null, null, AngleUnits.DEGREES);

    private final CosiObject<Angle> fTheta = new CosiObject<Angle>(null) {{
        setTest(EquivalenceTest.EQUALITY);
    }};

    /** telescope pointing - needed in order to compute theta */
    private final CosiObject<Coords> fPointing = new CosiObject<Coords>();

    /**
     * True while a background theta computation is pending. It blocks APA editing until
     * computeTheta clears it.
     */
    private final CosiBoolean fComputing = CosiBoolean.make(false);

    // This is the CoSI-independent service used to actually perform the theta calculation.
    private final CosiObject<AngleAvailabilityService> fAngleService = new CosiObject<>(AngleAvailabilityService.DISABLED);

    /** Has a PCG error occurred? If so, we reset this when the angle changes */
    private final CosiBoolean fPcgError = new CosiBoolean(false);

    public AperturePA(AngleAvailabilityService angleService) {

        // A null service is rejected. Pass AngleAvailabilityService.DISABLED when no service is
        // available.
        Preconditions.checkNotNull(angleService);
        setAngleService(angleService);

        addProperty(fPlannedApa);

        Cosi.completeInitialization(this, AperturePA.class);

    }

    static {
        // Registered once per class load, so every AperturePA form is built by this builder.
        FormFactory.registerFormBuilder(AperturePA.class, new AperturePaFormBuilder<>());
    }

    @Override
    public void setRequired(boolean aFlag) {
        // Editability follows required here, but cosiPlannedApaEditable sets it again whenever
        // that constraint reruns.
        fPlannedApa.setRequired(aFlag);
        fPlannedApa.setEditable(aFlag);
    }

    public CosiAngleField getPlannedApaField() {
        return fPlannedApa;
    }

    public Optional<Angle> getAperturePA() {
        return Optional.ofNullable(fPlannedApa.get());
    }

    public String getAperturePaAsSerializationString() {
        return fPlannedApa.getValueAsSerializationString();
    }

    public void setAperturePaFromSerializationString(String aString) {
        fPlannedApa.setValueFromSerializationString(aString);
    }

    public void setAperturePA(Angle aApa) {
        fPlannedApa.set(aApa);
    }

    public void setTheta(Angle theta) {
        fTheta.set(theta);
    }

    public Optional<Angle> getTheta() {
        return Optional.ofNullable(fTheta.get());
    }

    public void setPointing(Coords pointing) {
        fPointing.set(pointing);
    }

    public boolean isComputing() {
        return fComputing.get();
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    private Optional<Coords> getPointing() {
        return Optional.ofNullable((fPointing.get()));
    }

    @Override
    public String toString() {
        return APERTURE_PA;
    }

    /**
     * @return if theta failed and calculated theta should be used, return true, false otherwise.
     */
    public boolean thetaFailed() {

        final boolean aperturePaIsDefined = getAperturePA().isPresent();
        final boolean thetaIsUndefined = !getTheta().isPresent();
        final boolean thetaServiceIsEnabled = getAngleService().isEnabled();

        return aperturePaIsDefined && thetaIsUndefined && thetaServiceIsEnabled;

    }

    /*
     * PRIVATE CONSTRAINTS
     */
    @CosiConstraint
    protected void cosiPlannedApaEditable() {
        // The APA stays read-only until a pointing exists and while a computation is in flight.
        fPlannedApa.setEditable(!isComputing() && hasPointing());
    }

    protected boolean hasPointing() {
        return fPointing.get() != null;
    }

    @CosiConstraint
    private void cosiComputeTheta() {

        if (getAperturePA().isPresent() && getPointing().isPresent() && getAngleService().isEnabled()) {

            // computeTheta calls SwingUtilities.invokeAndWait, which cannot be called from the
            // EDT. EDT callers must therefore hand the work to another thread.
            if (AbstractTinaController.isBatchMode() && !SwingUtilities.isEventDispatchThread()) {
                // If we're running in batch mode (meaning we're loading an APT file outside of the xml document tree construction),
                // and this constraint is running outside of the EDT, then we're most likely on a worker thread executing from APT.
                // In this case, lets stay on the worker thread.
                computeTheta();
            } else {
                // If this constraint is running on the EDT, lets kick the work off on a single thread executor.
                fComputing.set(true);

                // Each run gets its own thread. fComputing is cleared only by computeTheta, on the
                // EDT.
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(this::computeTheta);
                executor.shutdown();
            }

        }

    }

    private void computeTheta() {

        // The angle service takes a V3 PA, so the APA is converted through the MSA model first.
        getAperturePA()
            .map(apa -> {
                return MSA.getInstance().apaToV3pa(apa);
            })
            .map(v3pa -> {
                return getAngleService().calculateTheta(getPointing().get(),  v3pa);
            })
            .ifPresent(thetaAsync -> {
                // Make all changes to the model in the EDT.

                try {
                    // In batch mode off the EDT (see cosiComputeTheta) this thread holds the propagation the EDT
                    // would wait for, so the changes are made here.
                    runOnEdtUnlessBatch(() -> {

                        fPcgError.set(false);

                        try {

                            // The right value is rethrown (on the EDT wrapped in an
                            // InvocationTargetException); the catch below turns it into
                            // fPcgError.
                            thetaAsync.apply(this::setTheta, e -> {
                                throw new RuntimeException(e);
                            });

                        } finally {
                            // Cleared even on failure, so the APA becomes editable again.
                            fComputing.set(false);
                        }

                    });
                } catch (Exception e) {
                    if (AbstractTinaController.isBatchMode() && !SwingUtilities.isEventDispatchThread()) {
                        fPcgError.set(true);
                    } else {
                        SwingUtilities.invokeLater(() -> fPcgError.set(true));
                    }
                    MessageLogger.getInstance().writeStackTrace(MessageLogger.ERROR, e);
                }

            });

    }

    private static void runOnEdtUnlessBatch(Runnable change) throws Exception {
        if (AbstractTinaController.isBatchMode() && !SwingUtilities.isEventDispatchThread()) {
            change.run();
        } else {
            SwingUtilities.invokeAndWait(change);
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiThetaFailed() {

        // At most one of the two diagnostics is raised. It is a PCG failure if the last attempt
        // threw, otherwise an APA without suitability.
        boolean hadPcgError = fPcgError.get();
        boolean thetaFailed = thetaFailed();

        DiagnosticManager.ensureDiagnostic(
                fPlannedApa,
                MptDiagnosticText.PCG_DVA_COMPUTATION_FAILED,
                "",
                Severity.ERROR,
                hadPcgError && thetaFailed);

        DiagnosticManager.ensureDiagnostic(
                fPlannedApa,
                MptDiagnosticText.APA_DOES_NOT_HAVE_SUITABILITY,
                "",
                Severity.ERROR,
                !hadPcgError && thetaFailed);

    }

    public void setAngleService(AngleAvailabilityService service) {
        fAngleService.set(service);
    }

    private AngleAvailabilityService getAngleService() {
        return fAngleService.get();
    }

    public String getThetaAsSerializationString() {
        // An unset theta serializes as an empty string, which setThetaFromSerializationString
        // treats as a no-op.
        return fTheta.get() != null ? fTheta.get().toString() : "";
    }

    public void setThetaFromSerializationString(String aString) {
        // The value comes first, then the unit, separated by a space. Null, empty or one-token
        // input leaves theta unchanged, and tokens after the unit are ignored. A non-numeric value
        // throws NumberFormatException.
        if (!StringUtils.isNullOrEmpty(aString)) {
            String[] parts = aString.split(" ");
            if (parts.length > 1) {
                setTheta(new Angle(Double.parseDouble(parts[0]), AngleUnits.stringToValue(parts[1])));
            }
        }
    }

}
