/*
 * Holds a computed ephemeris, which is a list of positions, together with the start, end, step
 * size and center fields that describe it, and serves as a MossTarget. Each instance creates its
 * own EphemerisRetriever, which keeps a separate set of input fields.
 * setEphemerisCenterLegalValues and setDefaultEphemerisCenter write to both the container's center
 * and the retriever's center input, so the two stay aligned. Subclasses supply the default center,
 * the target and generateEphemeris. The retriever calls generateEphemeris back with itself, and
 * the subclass uses it to fill the positions from the retriever's inputs.
 */
package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.apt.view.EphemerisContainerFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.moss.MossPosition;

import java.util.Date;
import java.util.List;

public abstract class EphemerisContainer extends AbstractTinaDocumentElement implements MossTarget {

    /**
     * Returns the index of the middle entry of a list of aSize entries, rounding down: 5 gives 2,
     * 4 gives 2 (the upper of the two middles) and 0 gives 0.
     */
    public static int computeEphemerisMidpoint(int aSize) {
        return (int) Math.floor(aSize / 2.0);
    }

    /**
     * Each center carries the name of a solar-system standard target constant, and getEphemCenter
     * reports that name.
     */
    public enum EphemerisCenter {
        HUBBLE(SolarSystemConstants.EARTH_STD_TARGET.HUBBLE.name()),
        EARTH(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name()),
        JWST(SolarSystemConstants.LVL1_STD_TARGET.JWST.name());

        private String fName;

        private EphemerisCenter(String name) {
            fName = name;
        }

        public String getName() {
            return fName;
        }
    }

    private static final String EPHEMERIS_START = "Start";
    private static final String EPHEMERIS_END = "End";
    private static final String STEP_SIZE = "Step Size";
    private static final String EPHEMERIS_CENTER = "Ephemeris Center";

    /**
     * The retriever's constructor reads this container's help info while this object is still
     * being built, before the fields declared below it are initialized.
     */
    protected final EphemerisRetriever fEphemerisRetriever = new EphemerisRetriever(this);

    private Target fEphemerisTarget;
    /**
     * The list is replaced as a whole by setEphemeris and is handed out only as immutable copies.
     */
    private final CosiList<MossPosition> fEphemeris = CosiList.arrayList();
    private final TinaCosiDuration fEphemerisStepSize = new TinaCosiDuration(this, STEP_SIZE, false, new Duration(1, Duration.SECONDS), null, new Duration.Units[]{});
    private final CosiTinaField<Date> fEphemerisStart = (CosiTinaField) new TinaCosiDate(this, EPHEMERIS_START, false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final CosiTinaField<Date> fEphemerisEnd = (CosiTinaField) new TinaCosiDate(this, EPHEMERIS_END, false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    /**
     * The legal choices are supplied later through setEphemerisCenterLegalValues.
     */
    private final CosiConstrainedSelection<EphemerisCenter> fEphemerisCenter = CosiConstrainedSelection.<EphemerisCenter>builder(this, EPHEMERIS_CENTER, true).build();
    protected CosiString fDateObtained = new CosiString();

    static {
        // Runs once when the class is loaded, registering the builder the form factory uses for
        // this class.
        FormFactory.registerFormBuilder(EphemerisContainer.class, new EphemerisContainerFormBuilder());
    }

    public EphemerisContainer() {
        setEmbedded(true);
        // Runs after every field initializer above, so all Cosi fields exist when initialization
        // is completed.
        Cosi.completeInitialization(this, EphemerisContainer.class);
    }

    public void setEphemerisCenterLegalValues(List<EphemerisCenter> aList) {
        // The same list goes to the retriever's center input, so both selections offer identical
        // choices.
        fEphemerisCenter.setLegalValues(aList);
        fEphemerisRetriever.setLegalEphemerisCenterInputValues(aList);
    }

    public abstract EphemerisCenter getDefaultEphemerisCenter();

    public void setDefaultEphemerisCenter() {
        // The subclass's default is written into both the container's center and the retriever's
        // input.
        fEphemerisCenter.set(getDefaultEphemerisCenter());
        fEphemerisRetriever.setEphemerisCenterInput(getDefaultEphemerisCenter());
    }

    /**
     * Generates the ephemeris from the inputs held by the given retriever.
     */
    public abstract void generateEphemeris(EphemerisRetriever aRetriever);

    /**
     * Returns the name of the ephemeris center.
     */
    @Override
    public String getEphemCenter() {
        // A center must be set first; with none, getName would be called on null.
        return getEphemerisCenter().getName();
    }

    public String getEphemerisTitle() {
        return null;
    }

    @Override
    public void clear() {
        // Only the positions, step size, start and end are reset; the center, date obtained and
        // ephemeris target keep their values.
        fEphemeris.clear();
        fEphemerisStepSize.setValue(null);
        fEphemerisStart.setValue(null);
        fEphemerisEnd.setValue(null);
    }

    public String getDateObtained() {
        return fDateObtained.get();
    }

    public void setDateObtained(String aDateObtained) {
        fDateObtained.set(aDateObtained);
    }

    public EphemerisCenter getEphemerisCenter() {
        return fEphemerisCenter.get();
    }

    public void setEphemerisCenter(EphemerisCenter aEphemerisCenter) {
        fEphemerisCenter.set(aEphemerisCenter);
    }

    public void setEphemerisCenterFromString(String aString) {
        fEphemerisCenter.setValueFromString(aString);
    }

    public EphemerisRetriever getEphemerisRetriever() {
        return fEphemerisRetriever;
    }

    public abstract Target getTarget();

    public List<MossPosition> getEphemeris() {
        // The caller gets a snapshot: later changes to the stored list do not show in it, it
        // cannot be modified, and Guava's copyOf rejects null elements.
        return ImmutableList.copyOf(fEphemeris);
    }

    public void setEphemeris(List<MossPosition> aList) {
        // A null list leaves the current positions untouched, while an empty list clears them.
        if (aList != null) {
            fEphemeris.clear();
            fEphemeris.addAll(aList);
        }
    }

    public String getStepSizeAsString() {
        return fEphemerisStepSize.getValueAsString();
    }

    public Duration getStepSize() {
        return (Duration) fEphemerisStepSize.getValue();
    }

    public void setStepSizeFromString(String aString) {
        fEphemerisStepSize.setValueFromString(aString);
    }

    public void setStepSize(Duration aStepSize) {
        fEphemerisStepSize.setValue(aStepSize);
    }

    /**
     * The target is a plain field rather than a Cosi field, and clear does not reset it.
     */
    public Target getEphemerisTarget() {
        return fEphemerisTarget;
    }

    public void setEphemerisTarget(Target aEphemerisTarget) {
        fEphemerisTarget = aEphemerisTarget;
    }

    public Date getEphemerisStart() {
        return fEphemerisStart.getValue();
    }

    public void setEphemerisStart(Date aDate) {
        fEphemerisStart.set(aDate);
    }

    public Date getEphemerisEnd() {
        return fEphemerisEnd.getValue();
    }

    public void setEphemerisEnd(Date aDate) {
        fEphemerisEnd.set(aDate);
    }
}
