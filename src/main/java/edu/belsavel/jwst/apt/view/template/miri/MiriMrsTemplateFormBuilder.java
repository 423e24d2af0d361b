/*
 * Builds the editing form for a MIRI MRS template as a sequence of rows: target acquisition
 * editors from the parent builder, then primary channel, a dither table, simultaneous imaging,
 * grating wheel direction and an exposure table. appendEditors fixes that order, and each append
 * helper adds its labels and editors and then calls nextLine to close its row. Both tables read
 * their rows from containers held by the form model. The exposure table's columns depend on
 * whether the model allows exposure subarrays. In developer mode an extra line shows the computed
 * grating wheel positions.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.StringUtils;
import edu.belsavel.SystemProperties;

import java.util.Arrays;
import java.util.Optional;

public class MiriMrsTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder<MiriMrsTemplate> {

    /**
     * Exposure table headers used when subarrays are allowed; SCIENCE_COLUMNS is derived from this
     * array, so adding a header here adds it to both tables unless it is "MRS Subarray".
     */
    private static final String[] ENGINEERING_COLUMNS = {
            "Detector",
            "Wavelength Range",
            "Filter",
            "MRS Subarray",
            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
            "Dither",
            JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()};

    /**
     * Keeps the same order but drops "MRS Subarray", so the 13 engineering headers become 12
     * science headers.
     */
    private static final String[] SCIENCE_COLUMNS = Arrays.stream(ENGINEERING_COLUMNS)
            .filter(s -> !"MRS Subarray".equals(s))
            .toArray(String[]::new);

    //--Constructor
    public MiriMrsTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriMrsTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven content columns, two more than the parent's five, to fit the wider MRS rows; the
        // first is a right-aligned label column at least 85dlu wide and the last grows to take any
        // extra width.
        return "right:max(85dlu;pref), 5dlu," +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        // Target acquisition rows come first; they rely on the leading column offset being reset
        // inside appendTargetAcqEditors.
        appendSeparator("Target Acquisition Parameters");
        appendTargetAcqEditors();
        appendSeparator("MRS Parameters");
        appendFieldRow("Primary Channel", 1);
        appendDitherTable();
        appendExposureDetails();
        appendGratingWheel();
        appendExposureTable();
    }

    protected void appendExposureDetails() {
        appendFieldLabel("Simultaneous Imaging");
        appendFieldEditor("Simultaneous Imaging", 1);

        // If simultaneous imaging is enabled, show its subarray too.
        if (getFormModel().hasSimultaneousImaging()) {
            appendFieldLabel("Imager Subarray");
            appendFieldEditor("Imager Subarray", 1);
        }
        nextLine();
    }

    protected void appendGratingWheel() {
        appendEditorAndLabel("Grating Wheel Direction", 1);
        // A note is added only when a direction is planned; NONE suppresses it.
        MiriInstrument.MiriGratingWheelDirection plannedGratingWheelADirection = getFormModel().getPlannedGratingWheelADirection();
        if (plannedGratingWheelADirection != MiriInstrument.MiriGratingWheelDirection.NONE) {
            // The enum constant name is lowercased and then each word is capitalized for display.
            appendExplanatoryText("This observation has a planned MIRI grating "
                            + "wheel direction of "
                            + StringUtils.capitalizeEachWord(plannedGratingWheelADirection.name().toLowerCase()),
                    -1000);
        }
        nextLine();
    }

    private void appendExposureTable() {
        // The table shows diagnostics and multi-row number columns plus an ETC action column, then
        // the named columns chosen by isExposureSubarrayAllowed.
        DocumentElementColumnModel exposureColumnModel = DocumentElementColumnModel
                .makeDocumentElementColumnModel(
                        new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                                DocumentElementColumnModel.SpecialColumn.MULTI_ROW_NUMBER},
                        new EtcActionColumn(),
                        getFormModel().isExposureSubarrayAllowed() ? ENGINEERING_COLUMNS : SCIENCE_COLUMNS);
        // Rows come from a supplier rather than a fixed list, and only active
        // MiriMrsChildExposureSpecification children of the exposure container are included.
        DocumentElementRowModel exposureRowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(),
                () -> getFormModel().getExposureContainer().getChildren(MiriMrsChildExposureSpecification.class, TinaDocumentElement.ACTIVE),
                exposureColumnModel);
        exposureRowModel.setTableAllowsEditing(true);
        DocumentElementJTable exposureTable = new DocumentElementJTable(exposureRowModel);
        DocumentElementTableControls<?> exposureTableControls = new DocumentElementTableControls<>(exposureTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // The controls operate on each row element's parent, as given by getParent, rather than on
        // the row element itself.
        exposureTableControls.setManipulableTde(TinaDocumentElement::getParent);
        exposureTableControls.setTablePreferredSize(600, 300);

        exposureTableControls.setShowRemoveButton(true);
        exposureTableControls.setShowAddButton(true);
        exposureTableControls.setShowDuplicateButton(true);
        exposureTableControls.setShowInsertButton(true);
        exposureTableControls.setShowOrderingButtons(true);

        // An extra control sorts the exposures by grating wheel, using the same form model.
        exposureTableControls.setCustomAction(new MiriGratingWheelSortAction<>(getFormModel()));

        // The help topic is attached to the label component that appendFieldLabel returns.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Exposure Parameters"), JwstHelpInfo.MIRI_MRS_EXPOSURE);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(exposureTableControls, -1000);
        nextLine();

        // Developer-only diagnostics; offsetting by two columns skips the label column and its
        // gap. The text is passed as a lambda over the template rather than as a fixed string.
        if (SystemProperties.isDeveloperMode()) {
            setLeadingColumnOffset(2);
            appendExplanatoryText(template -> "MIRI Grating Wheel Positions: " + getGratingWheelAPositions(), -1000);
            nextLine();
        }
    }

    /**
     * Return a human-readable string of the calculated grating wheel positions, or "-" if there is no model.
     */
    private String getGratingWheelAPositions() {
        // Yields "-" both when there is no form model and when the model returns null positions,
        // because Optional.map turns a null result into empty.
        return Optional.ofNullable(getFormModel())
                .map(MiriGratingWheelTemplate::getGratingWheelAPositions)
                .orElse("-");
    }

    protected void appendDitherTable() {
        // Configure the multi-row dither table.
        DocumentElementColumnModel ditherColumnModel = DocumentElementColumnModel
                .makeDocumentElementColumnModel(
                        new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                                DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                        new String[]{"Dither Type",
                                MiriMrsDither.OPTIMIZED_FOR,
                                MiriMrsDither.DIRECTION});
        // Unlike the exposure table, these rows are selected by the MiriMrsDither class and not by
        // a supplier.
        DocumentElementRowModel ditherRowModel = new DocumentElementRowModel(getFormModel().getDitherContainer(),
                MiriMrsDither.class, ditherColumnModel);
        ditherRowModel.setTableAllowsEditing(true);
        DocumentElementJTable ditherTable = new DocumentElementJTable(ditherRowModel);
        // The label, the controls and the row are appended only when a dither container exists;
        // otherwise the form gets no dither section.
        if (getFormModel().getDitherContainer() != null) {
            DocumentElementTableControls<?> ditherTableControls = new DocumentElementTableControls<>(ditherTable, getFormModel().getDitherContainer().getFactory(), FormFactory.getContext());
            ditherTableControls.setTablePreferredSize(60, 30);

            // Only remove and ordering buttons are shown here; add, insert and duplicate are
            // offered on the exposure table only.
            ditherTableControls.setShowRemoveButton(true);
            ditherTableControls.setShowOrderingButtons(true);

            TinaFormBuilder.registerHelpTopic(appendFieldLabel("Dithers"), JwstHelpInfo.MIRI_MRS_DITHER);
            addTdeToCurrentLabelAndSeparator(getFormModel().getDitherContainer());
            append(ditherTableControls, -1000);
            nextLine(1);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null && getFormModel().getSimultaneousImaging() != null) {
        }
        // The rebuild decision comes entirely from the parent.
        return super.shouldRebuildForm();
    }
}
