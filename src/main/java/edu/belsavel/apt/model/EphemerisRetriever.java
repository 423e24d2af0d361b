/*
 * Holds the user's request inputs for an ephemeris (start, end, step size and center), kept
 * separate from the values stored in the owning EphemerisContainer. Each retriever is bound to one
 * parent container at construction. It copies that parent's help info onto its four input fields
 * and registers them as its properties. generateEphemeris passes the retriever back to the
 * parent's generateEphemeris, which reads these inputs. resetFields empties the inputs but
 * restores the parent's default center.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.EphemerisRetrieverFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;

import java.util.Date;
import java.util.List;

import org.jdom2.Element;

public class EphemerisRetriever extends AbstractTinaDocumentElement {

    /**
     * Same rule as the container's midpoint: 7 entries give index 3, and 6 give 3.
     */
    public static int computeEphemerisMidpoint(int aSize) {
        return (int) Math.floor(aSize / 2.0);
    }

    /**
     * Fixed for the retriever's lifetime; supplies help info, the default center and the
     * generation step.
     */
    private final EphemerisContainer fEphemerisContainerParent;

    protected final CosiTinaField<Date> fEphemerisStartInput = (CosiTinaField) new TinaCosiDate(this, "Start", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    protected final CosiTinaField<Date> fEphemerisEndInput = (CosiTinaField) new TinaCosiDate(this, "End", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    protected final TinaCosiDuration fStepSizeInput = new TinaCosiDuration(this, "Step Size", false, new Duration(1, Duration.SECONDS), null, new Duration.Units[]{});
    protected final CosiConstrainedSelection<EphemerisContainer.EphemerisCenter> fEphemerisCenterInput = CosiConstrainedSelection.<EphemerisContainer.EphemerisCenter>builder(this, "Ephemeris Center", true).build();

    static {
        FormFactory.registerFormBuilder(EphemerisRetriever.class, new EphemerisRetrieverFormBuilder());
    }

    public EphemerisRetriever(EphemerisContainer aEphemerisContainerParent) {
        fEphemerisContainerParent = aEphemerisContainerParent;
        fEphemerisStartInput.setHelpInfo(fEphemerisContainerParent.getHelpInfo());
        fEphemerisEndInput.setHelpInfo(fEphemerisContainerParent.getHelpInfo());
        fStepSizeInput.setHelpInfo(fEphemerisContainerParent.getHelpInfo());
        fEphemerisCenterInput.setHelpInfo(fEphemerisContainerParent.getHelpInfo());
        // Registers the four inputs as this element's properties; this must come before
        // completeInitialization below.
        setProperties(new TinaField[]{fEphemerisStartInput, fEphemerisEndInput, (TinaField) fStepSizeInput, fEphemerisCenterInput});
        Cosi.completeInitialization(this, EphemerisRetriever.class);
    }

    public void resetFields() {
        fEphemerisStartInput.set(null);
        fEphemerisEndInput.set(null);
        fStepSizeInput.set(null);
        // Unlike the other three inputs, the center goes back to the parent's default rather than
        // null.
        fEphemerisCenterInput.set(fEphemerisContainerParent.getDefaultEphemerisCenter());
    }

    /**
     * Asks the parent EphemerisContainer to generate its ephemeris from this retriever's inputs.
     */
    public void generateEphemeris() {
        fEphemerisContainerParent.generateEphemeris(this);
    }

    public void setLegalEphemerisCenterInputValues(List<EphemerisContainer.EphemerisCenter> aList) {
        // Changes only the retriever's own choices;
        // EphemerisContainer.setEphemerisCenterLegalValues updates both sides.
        fEphemerisCenterInput.setLegalValues(aList);
    }

    public void setEphemerisCenterInput(EphemerisContainer.EphemerisCenter aEphemerisCenterInput) {
        fEphemerisCenterInput.set(aEphemerisCenterInput);
    }

    public EphemerisContainer.EphemerisCenter getEphemerisCenterInput() {
        // getValue is cast back to the enum type held by this selection.
        return (EphemerisContainer.EphemerisCenter) fEphemerisCenterInput.getValue();
    }

    public Date getEphemerisStartInput() {
        return fEphemerisStartInput.getValue();
    }

    public Date getEphemerisEndInput() {
        return fEphemerisEndInput.getValue();
    }

    public Duration getStepSizeInput() {
        return (Duration) fStepSizeInput.getValue();
    }

    public String getStepSizeInputAsString() {
        return fStepSizeInput.getValueAsString();
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return null;
    }
}
