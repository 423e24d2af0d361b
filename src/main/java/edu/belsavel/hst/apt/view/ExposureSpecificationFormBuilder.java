/*
 * Builds the editing form for an exposure: rows for number, label, config, target, mode, spectral
 * elements, aperture, wavelength, iterations, exposure time, ETC run, optional parameters and
 * comments, laid out on the column grid from getColumnSpec. Three constraint methods keep parts of
 * that form in step with the model: the config/mode hint labels, the adjusted-total-time line and
 * the multiaccum time text. The exposure-time row depends on two checks, isExposureTimeEditable
 * and shouldShowMultiAccumTime. It shows either the normal editor or a read-only multiaccum label,
 * plus an editability hint when the field is locked. shouldRebuildForm runs those same checks
 * whenever the superclass asks for a rebuild.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelection;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.tina.table.TinaUrlButton;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.Component;
import java.awt.font.TextAttribute;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ExposureSpecificationFormBuilder<T extends ExposureSpecification> extends HstFormBuilder<ExposureSpecification> {

    /**
     * Read-only display of the multiaccum exposure time; updateMultiAccumStringAndLabel keeps its
     * text current and appendEditors places it only when shouldShowMultiAccumTime is true.
     */
    private final JLabel fMultiAccumLabel = new JLabel();
    /**
     * Created lazily by getConfigUneditablePrompt; null until first requested.
     */
    private Component fConfigUneditablePrompt = null;
    private Component fModeUneditablePrompt = null;
    private final JLabel fTotalExpTimeInfoLabel = new JLabel();
    private final JLabel fAladinHintText = new JLabel("<html><small><i>Click the \"View in Aladin\" button on top menu to visualize");
    /**
     * Field names that share one selection-editor factory, registered in
     * ExposureSpecificationEditorsInfo.
     */
    private static final String[] FIELDS_NAMES_NOT_BROKEN_LINK = {
            "Config",
            "Spectral Element",
            "Polarizer",
            "Crossed Filter",
            "Aperture"
    };
    private final CosiString fMultiAccumTimeString = new CosiString();

    static {
        // Runs once at class load, so the editors-info class is tied to this builder before any
        // instance is built.
        TinaAdapterFactory.registerTinaAdapter(
                ExposureSpecificationEditorsInfo.class,
                ExposureSpecificationFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }

    private static Component createOptParamRemovalHintLabel() {
        final JComponent hintLabel = createHintLabel("?", "<html><body style='width:350px'>To change Config and/or Mode, you must first remove the " + "Optional Parameters from the table below.", "Why is this field uneditable?", null);
        addFontAttributeToFirstJLabel(hintLabel, TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        return hintLabel;
    }


    /**
     * Searches depth first and stops at the first JLabel found, including the component itself. It
     * returns true once a font was changed, which also ends the search in every caller up the
     * recursion; false means no JLabel exists in the subtree.
     */
    private static boolean addFontAttributeToFirstJLabel(final JComponent component, final TextAttribute attribute, final Object newValue) {
        if (component instanceof JLabel) {
            JLabel jLabel = (JLabel) component;
            jLabel.setFont(putFontAttribute(jLabel.getFont(), attribute, newValue));
            return true;
        }
        for (Component child : component.getComponents()) {
            if (child instanceof JComponent) {
                if (addFontAttributeToFirstJLabel((JComponent) child, attribute, newValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Component createExpTimeEditabilityHint() {
        final String title = "Exposure Time Editability";
        final String text =
                    "<html> <head> <title>" + title + "</title> </head> <body style='width:350px; text-align:justify'> " +
                        "<center> <h2> Exposure Time Editability</h2> </center> <p> If you find that the exposure time field is uneditable " +
                        "there are three possible reasons:" +
                            "<ol>" +
                                "<li style='padding:3px'> The exposure is a WFC3/IR MULTIACCUM and default is the only valid selection." +
                                "<li style='padding:3px'>  The exposure has at least one subexposure with an &quot;actual duration&quot; (override " +
                                    "of default subexposure time)." +
                                "<p style='margin-top:5px'>These could have been set by you, but most likely were set by using the " +
                                    "autoadjust feature of the Orbit Planner. You can see (and clear) actual durations by selecting " +
                                    "individual subexposures from the subexposure folder within the exposure folder. Alternatively you can " +
                                    "reset all the actual durations in the visit using the &quot;Clear Actual Durations&quot; button in the Orbit " +
                                    "Planner" +
                                "</li> " +
                                "<li style='padding:3px'> The visit has executed and cannot be revised." +
                            "</ol> " +
                        "</body> </html>";
        return createHintLabel("Why is exposure time uneditable? ", text, title, null);
    }

    // Constructors
    public ExposureSpecificationFormBuilder() {
        Cosi.completeInitialization(this, ExposureSpecificationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,pref, 3dlu, fill:max(80dlu;pref), 3dlu, center:max(10dlu;pref), 3dlu, max(150dlu;pref), 3dlu, " + "fill:max(30dlu;pref):grow";
    }

    @CosiConstraint(priority = 40)
    private void showConfigModeEditablePrompts() {
        // The form can exist before a model is attached; every cast below needs this check.
        if (getFormModel() == null) {
            return;
        }
        if (!((ExposureSpecification) getFormModel()).isEditable()) {
            getConfigUneditablePrompt().setVisible(false);
        } else {
            if (((ExposureSpecification) getFormModel()).isConfigEditable()) {
                getConfigUneditablePrompt().setVisible(false);
            } else {
                ((ExposureSpecification) getFormModel()).setConfigModeEditable(false);
                getConfigUneditablePrompt().setVisible(true);
            }
        }
        // Mode has no separate rule; its hint always follows the config hint's visibility.
        getModeUneditablePrompt().setVisible(getConfigUneditablePrompt().isVisible());
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Label", -1000);

        appendFieldLabel("Config");
        appendFieldEditor("Config", 3);
        append(getConfigUneditablePrompt(), -1000);
        nextLine(1);

        appendFieldLabel("Target");
        JComponent navButton = TinaNavigationButton.prepareEditorWithNavButton("Target", this, "Click to navigate to the selected Target.");
        // Trick to do exactly what I want: Put button on left and set to not grow horizontally
        navButton.add(Box.createHorizontalStrut(100000));
        append(navButton, 7);

        nextLine(1);

        appendFieldLabel("Mode");
        appendFieldEditor("Mode", 3);
        append(getModeUneditablePrompt(), -1000);
        nextLine(1);

        appendFieldRow("Spectral Element", 3);

        appendEditorAndLabel("Polarizer", 3);

        final JLabel crossedFieldLabel = new JLabel("or Crossed Filter");
        TinaFormBuilder.registerHelpTopic(crossedFieldLabel, HstPhase2HelpInfo.EXPOSURE_SpecElem);
        append(crossedFieldLabel);

        appendFieldEditor("Crossed Filter", 1);
        nextLine();

        appendFieldLabel("Aperture");
        appendFieldEditor("Aperture", 3);
        nextLine();

        appendFieldRow("Wavelength", 3, new JLabel("<html><font color=#404040>(angstroms)  or"), 1, "Wavelength Number", 1);

        appendFieldRow("No. Of Iterations", 7);

        final FieldLabel exposureTimeLabel = appendFieldLabel("Exposure Time");
        exposureTimeLabel.includeDiagnosticsForField(getTinaField("Exposure Time"));
        // Both branches take up the same five columns (a 5-column label, or a 3-column editor plus
        // a 2-column skip), so the editability hint below starts in the same column either way.
        if (shouldShowMultiAccumTime()) {
            append(fMultiAccumLabel, 5);
        } else {
            append(prepareEditorComponent("Exposure Time", exposureTimeLabel), 3);
            nextColumn(2);
        }
        if (!isExposureTimeEditable()) {
            append(createExpTimeEditabilityHint(), -1000);
        }
        nextLine();

        // Indents only the adjusted-total-time row; the saved offset is restored so later rows
        // keep the normal leading column.
        final int saveOffset = getLeadingColumnOffset();
        setLeadingColumnOffset(2);
        append(fTotalExpTimeInfoLabel, -1000);
        setLeadingColumnOffset(saveOffset);
        nextLine();

        appendFieldLabel("Use Default Time");
        appendFieldEditor("Use Default Time", 1);


        appendFieldLabel("ETC Run #");

        Box box = Box.createHorizontalBox();
        box.add(prepareEditorComponent("ETC Run #"));
        // The link is computed when clicked, from the field's value at that moment, so it follows
        // later edits to the run number.
        TinaUrlButton etcRunLink = new TinaUrlButton(new Calculator<String>() {
            @Override
            public String calculate() {
                return "http://etc.belsavel.edu/etc/results/" + getTinaField("ETC Run #").getValue() + "/";
            }
        });
        etcRunLink.setToolTipText("Click to see this ETC request in your web browser.");
        etcRunLink.setBorder(BorderFactory.createEmptyBorder());

        box.add(etcRunLink);
        append(box, 4);

        nextLine(1);

        appendFieldRow("Optional Parameters", -1000);
        // Embeds the ephemeris sub-form in the exposure form; this cast and call require a model
        // to be attached before appendEditors runs.
        appendForm(((ExposureSpecification) getFormModel()).getEphemerisContainer(), -1000);

        appendFieldRow("Comments", -1000);
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return ImmutableList.of("Exposure Time");
    }

    /**
     * The config and mode prompts are separate instances, because a Swing component can sit in
     * only one parent.
     */
    private Component getConfigUneditablePrompt() {
        if (fConfigUneditablePrompt == null) {
            fConfigUneditablePrompt = createOptParamRemovalHintLabel();
        }
        return fConfigUneditablePrompt;
    }

    private Component getModeUneditablePrompt() {
        if (fModeUneditablePrompt == null) {
            fModeUneditablePrompt = createOptParamRemovalHintLabel();
        }
        return fModeUneditablePrompt;
    }

    @CosiConstraint(priority = 40)
    private void updateTotalExposureTimeInfo() {
        if (getFormModel() == null) {
            return;
        }
        fTotalExpTimeInfoLabel.setText("<html><small><i>Adjusted Total Exposure Time = " + ((ExposureSpecification) getFormModel()).getActualTotalExposureTimeInSecondsAsString() + " Secs");
    }

    @Override
    public boolean shouldRebuildForm() {
        boolean rebuild = super.shouldRebuildForm();

        // Runs only when a rebuild is already due; the getter results are discarded and the return
        // value is the superclass decision unchanged.
        if (rebuild) {
            ((ExposureSpecification) getFormModel()).getEphemeris();
            ((ExposureSpecification) getFormModel()).getEphemerisContainer();
            ((ExposureSpecification) getFormModel()).getEphemerisContainer().getEphemeris();

            ((ExposureSpecification) getFormModel()).checkHelpChangedForOptionalParams();
            isExposureTimeEditable();
            shouldShowMultiAccumTime();
            ((ExposureSpecification) getFormModel()).getTarget();
        }
        return rebuild;
    }

    @CosiConstraint(priority = 40)
    private void updateMultiAccumStringAndLabel() {
        // Stays null when no multiaccum time is shown, which clears both the stored string and the
        // label text.
        String s = null;
        if (shouldShowMultiAccumTime()) {
            HstTime apparentHSTExpTime = ((ExposureSpecification) getFormModel()).getMultiAccumExposureTime();

            final String units = apparentHSTExpTime.getUnits();
            // Example: a value of 12.3456 in units "s" is rendered as "12.346 s (multiaccum)" in
            // gray.
            s = String.format(
                    "<html><font color=#404040>%.3f %s (multiaccum)",
                    apparentHSTExpTime.getValueInUnits(units),
                    units);
        }
        fMultiAccumTimeString.set(s);
        fMultiAccumLabel.setText(s);
    }

    /**
     * True only when the exposure-time field is locked and the model has a specified multiaccum
     * time; a missing model, a null time or an unspecified time each give false.
     */
    public boolean shouldShowMultiAccumTime() {
        final ExposureSpecification exposure = (ExposureSpecification) getFormModel();
        if (exposure == null) {
            return false;
        }
        final HstTime multiAccumExposureTime = exposure.getMultiAccumExposureTime();
        return (!isExposureTimeEditable()) && ((multiAccumExposureTime != null) && multiAccumExposureTime.isSpecified());
    }

    protected boolean isExposureTimeEditable() {
        // A missing "Exposure Time" field counts as uneditable.
        TinaField tinaField = getTinaField("Exposure Time");
        return tinaField != null && tinaField.isEditable();
    }

    /**
     * Various configuration of fields editors.
     */
    public static class ExposureSpecificationEditorsInfo extends HstFormCellEditorsInfo<ExposureSpecificationFormBuilder> {

        /**
         * Every name in FIELDS_NAMES_NOT_BROKEN_LINK gets the same factory instance for
         * HstCosiConstrainedSelection editors.
         */
        public ExposureSpecificationEditorsInfo() {
            final HelperFactory helperFactory = CosiConstrainedSelectionEditor.makeFactory(true, "");
            for (String fieldName : FIELDS_NAMES_NOT_BROKEN_LINK) {
                setEditorForField(HstCosiConstrainedSelection.class, fieldName, helperFactory);
            }
        }

    }

}
