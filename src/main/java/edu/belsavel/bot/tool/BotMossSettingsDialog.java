/*
 * Holds the three MOSS planning settings (start date, end date and step size) as Cosi-managed
 * properties shown in an embedded form, and pushes them to the owning BotTool as a BotMossModel. A
 * static block registers BotMossSettingsDialogFormBuilder for this class. The constructor adds the
 * properties before calling Cosi.completeInitialization, so the annotated constraint can keep the
 * end date's minimum one second past the start. The form's Ok button calls updateSandboxValues
 * once all three values are set.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.toolinterfaces.bot.BotMossModel;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;

import java.util.Date;

import org.jdom2.Element;

public class BotMossSettingsDialog extends AbstractTinaDocumentElement implements TinaDocumentElement {

    static {
        // Runs once when the class loads, so every instance of this element is shown with the same
        // form builder.
        FormFactory.registerFormBuilder(BotMossSettingsDialog.class, new BotMossSettingsDialogFormBuilder());
    }

    public static final String TYPE_NAME = "BOT Moss Settings";
    public static final String STEP_SIZE = "Step Size";

    private BotTool fBotTool;

    /**
     * The labels "MOSS Planning Start" and "MOSS Planning End" are repeated as literals in the
     * form builder's appendFieldRow calls, so a change to a label here needs the same change
     * there.
     */
    protected final TinaCosiDate fMossPlanningStart = new TinaCosiDate(this, "MOSS Planning Start", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    protected final TinaCosiDate fMossPlanningEnd = new TinaCosiDate(this, "MOSS Planning End", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    protected final TinaCosiDuration fStepSize = new TinaCosiDuration(this, STEP_SIZE, false, new Duration(1.0, Duration.SECONDS), null);

    public BotMossSettingsDialog(BotTool botTool) {
        addProperty(fMossPlanningStart);
        addProperty(fMossPlanningEnd);
        addProperty(fStepSize);
        setEmbedded(true);

        fBotTool = botTool;

        // Called last, after the properties and the tool are in place, so the @CosiConstraint
        // method below is wired to fully built fields.
        Cosi.completeInitialization(this, BotMossSettingsDialog.class);
    }

    public BotTool getBotTool() {
        return fBotTool;
    }

    public String getStepSizeAsString() {
        return fStepSize.getValueAsString();
    }

    public String getStepSizeUnits() {
        Duration duration = (Duration) fStepSize.getValue();
        return duration.getUnitsString();
    }

    public Duration getStepSize() {
        return (Duration) fStepSize.getValue();
    }

    public void setStepSizeFromString(String stepSize) {
        fStepSize.setValueFromString(stepSize);
    }

    public void setStepSize(Duration stepSize) {
        fStepSize.setValue(stepSize);
    }

    public Date getMossPlanningStart() {
        return (Date) fMossPlanningStart.getValue();
    }

    public void setMossPlanningStart(Date mossPlanningStart) {
        fMossPlanningStart.set(mossPlanningStart);
    }

    public Date getMossPlanningEnd() {
        return (Date) fMossPlanningEnd.getValue();
    }

    public void setMossPlanningEnd(Date mossPlanningEnd) {
        fMossPlanningEnd.set(mossPlanningEnd);
    }

    /**
     * True only when all three properties are null; any one value that is set makes the settings
     * non-blank.
     */
    public boolean isBlank() {
        if (fMossPlanningStart.getValue() == null && fMossPlanningEnd.getValue() == null && fStepSize.getValue() == null)
            return true;
        return false;
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("BOT Tool doesn't use this method.");
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public String toString() {
        return TYPE_NAME;
    }

    public void updateSandboxValues() {
        // The step size goes into the model as its display text, not as a Duration.
        BotMossModel botMossModel = new BotMossModel(getMossPlanningStart(), getMossPlanningEnd(), getStepSizeAsString());
        fBotTool.storeSandboxValues(botMossModel);
    }

    @CosiConstraint
    private void updateValidEndDateConstraint() {

        // Advance the start date by one second and use it as the minimum end date.

        if (fMossPlanningStart.getValue() != null) {
            // Copies the start date because Date is mutable, and advancing the start field's own
            // object would move the start as well. For example, a start of 10:00:00 gives a
            // minimum end of 10:00:01. When the start is null, the end keeps whatever minimum it
            // had.
            Date startDate = new Date(fMossPlanningStart.getValue().getTime());
            startDate.setSeconds(startDate.getSeconds() + 1);

            fMossPlanningEnd.setMin(startDate);
        }
    }
}
