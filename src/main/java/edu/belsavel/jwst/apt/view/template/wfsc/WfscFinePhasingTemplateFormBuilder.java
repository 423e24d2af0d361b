/*
 * Builds the Swing form for a fine-phasing wavefront template: sensing type and module rows, then
 * an optional LOS jitter section and an optional fine-phasing section, each chosen by the model.
 * The LOS jitter section has a target-acquisition heading row and editor row, followed by nested
 * acquisition and imaging exposure forms. The fine-phasing section has diversity, dither, and one
 * editable exposure table for each exposure type the diversity includes. The static initializer
 * registers cell-editor info for this builder, and a shared nested builder for LOS jitter imaging
 * exposures that places a heading row above its editor row.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class WfscFinePhasingTemplateFormBuilder extends TargetAcqTemplateFormBuilder<WfscFinePhasingTemplate> {

    @Override
    protected String getColumnSpec() {
        // Right-aligned label column at least 85dlu wide, then three editor columns separated by
        // gaps; the last one grows to take spare width.
        return ""
                + "right:max(85dlu;pref), 5dlu,"
                + "fill:max(30dlu;pref), 3dlu, "
                + "left:max(10dlu;pref), 3dlu, "
                + "left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Sensing type", 1);
        appendFieldRow("Module", 1);

        // Either section, both or neither may appear, and LOS jitter always comes first.
        if (getFormModel().includesLosJitter()) appendLosJitterEditors();

        if (getFormModel().includesFinePhasing()) appendFinePhasingEditors();

    }

    protected void appendLosJitterEditors() {
        appendSeparator("LOS Jitter");
        appendLosJitterTargetAcqEditors();
        // The acquisition exposure form is added only when target acquisition is enabled;
        // isAcqEnabled also yields false before a model is set.
        if ( isAcqEnabled() ) {
            appendForm(getFormModel().getLosJitterAcqExposure(), -1000);     
        }
        appendForm(getFormModel().getLosJitterImagingExposure(), -1000);
    }
    
    protected void appendFinePhasingEditors() {
        appendSeparator("Fine Phasing");
        appendFieldRow("Diversity", 1);
        // The WFC command count row appears only for templates with wavefront control.
        if (getFormModel().hasWavefrontControl()) appendFieldRow("Expected No. of WFC Commands", 1);

        // The dither form is added even when diversity is null; only the explanatory text and
        // exposure tables depend on it.
        appendForm(getFormModel().getDither(), -1000);
        WfscFinePhasingTemplate.WfscDiversity diversity = getFormModel().getDiversity();
        if (diversity != null){
            appendExplanatoryTextRow("Exposures specified below are repeated after mirror moves if wavefront sensing special requirement value is not SENSING_ONLY");
            // Iterating the enum values, not the map, makes section order follow the enum
            // declaration order.
            for (WfscFinePhasingTemplate.FinePhasingExposureType exposureType : WfscFinePhasingTemplate.FinePhasingExposureType.values()){
                if(diversity.includesExposureType(exposureType)) {
                    String heading = sExposureHeadings.get(exposureType);
                    // sExposureHeadings must hold a heading for every type a diversity can
                    // include; this assert checks it only when assertions are enabled.
                    assert heading != null;
                    appendSeparatorSameColumnSpec(heading);
                    IncludedElementContainer container = getFormModel().getExposureContainer(exposureType);
                    appendFinePhasingExposureTable(container);
                }

            }
        }
    }

    @Override
    protected boolean shouldRebuildForm(){

        if (getFormModel() != null) {
            // Read the values the form layout depends on so that changes to them trigger a rebuild
            getFormModel().getDiversity();
            getFormModel().getSensingType();
            getAcqType();
            getFormModel().getWavefrontSensingType();
        }
        // The reads above only register dependencies; the rebuild decision is left to the
        // superclass.
        return super.shouldRebuildForm();
    }


    /**
     * Appends the Target and Acquisition fields
     */
    protected void appendLosJitterTargetAcqEditors() {
        // This repeats the caller's check, so a direct call on a template without LOS jitter adds
        // nothing.
        if (! getFormModel().includesLosJitter()) return;

        // A leading offset of 2 starts the heading row past the label column and its gap, so each
        // heading sits above its editor; it is reset to 0 before the label below.
        this.setLeadingColumnOffset(2);
        append(new JLabel("Acq Target", SwingConstants.CENTER), 1);
        // Headings and editors are gated by the same condition, so both rows have the same number
        // of columns: one with acquisition off, three with it on.
        if (isAcqEnabled()) {
            append(new JLabel("Acq Subarray", SwingConstants.CENTER), 1);
            append(new JLabel("Acq Filter", SwingConstants.CENTER), 1);
        }
        this.nextLine(1);
        this.setLeadingColumnOffset(0);
        appendFieldLabel("Target ACQ");

        // The editor is looked up by the field name "AcqTarget", which matches the custom editor
        // registered in the editors info; "Acq Target" above is only display text.
        append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this, "Click to navigate to the selected Acq Target."), 1);
        if (isAcqEnabled()) {
            appendFieldEditor("Acq Subarray", 1);
            appendFieldEditor("Acq Filter", 1);
        }
        nextLine(1);

        explainTAcqToTargetGroup();
    }

    private boolean isAcqEnabled() {
        return getFormModel() != null && getFormModel().hasTargetAcqEnabled();
    }

    /**
     * Maps four exposure types to their section headings, which appendFinePhasingExposureTable
     * callers print above each table.
     */
    private static final Map<WfscFinePhasingTemplate.FinePhasingExposureType, String> sExposureHeadings = ImmutableMap.of(
            WfscFinePhasingTemplate.FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212, "Plus/Minus 8 Waves Defocus (F212N) Imaging Parameters",
            WfscFinePhasingTemplate.FinePhasingExposureType.TWELVE_WAVE_DEFOCUS, "Plus 12 Waves Defocus Imaging Parameters",
            WfscFinePhasingTemplate.FinePhasingExposureType.FOUR_WAVE_DEFOCUS, "Plus/Minus 4 Waves Defocus Imaging Parameters",
            WfscFinePhasingTemplate.FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_187, "Plus/Minus 8 Waves Defocus (F187N) Imaging Parameters"
    );

    /**
     * Columns run diagnostics, row number, ETC action, then the named fields; rows are the
     * container's WfscFinePhasingExposureSpecification children, and cells can be edited.
     */
    void appendFinePhasingExposureTable(IncludedElementContainer container) {
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
            new DocumentElementColumnModel.SpecialColumn[]{
                    DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                    DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
            },
            new EtcActionColumn(), buildFinePhasingColumnHeaders()
        );
        DocumentElementRowModel rowModel = new DocumentElementRowModel(container, WfscFinePhasingExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        appendFieldLabel("Filters");

        addTdeToCurrentLabelAndSeparator(container);
        final int numElements = container.getChildren().size();
        JScrollPane scrollPane = new JScrollPane(table);
        // Height is 20 px plus 16 per row, measured when the form is built: 3 exposures give 20 +
        // 48 = 68 px, and an empty container gives 20 px.
        scrollPane.setPreferredSize(new Dimension(600, 20 + (16 * numElements)));
        append(scrollPane, -1000);
        nextLine(1);
    }

    /**
     * The readout, group, integration, total and ETC id headers take the SCIENCE exposure type's
     * field names.
     */
    private String[] buildFinePhasingColumnHeaders() {
        return new String[]{
                "Short Pupil",
                "Short Filter",
                "Long Pupil",
                "Long Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
        };
    }


    public WfscFinePhasingTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscFinePhasingTemplateFormBuilder.class);
    }

    /**
     * Shows an indicator for the Acq Filter field, and builds a new constrained-selection editor
     * for each AcqTarget selection through the factory.
     */
    public static class WfscFinePhasingTemplateFormBuilderEditorsInfo extends DocumentModelFormCellEditorsInfo<WfscFinePhasingTemplateFormBuilder> {
        public WfscFinePhasingTemplateFormBuilderEditorsInfo() {
            this.useIndicatorForField(CosiConstrainedSelection.class, "Acq Filter");
            setEditorForField(CosiConstrainedSelection.class, "AcqTarget", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                @Override
                public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection target) {
                    return new CosiConstrainedSelectionEditor(target, false,
                            "BROKEN LINK TO: ", "Same Target as Observation");
                }
            });



        }
    }

    static {
        // Runs once when the class loads. It also registers one shared nested-builder instance for
        // every WfscLosJitterImagingExposure form built through FormFactory.
        TinaAdapterFactory.registerTinaAdapter(
                WfscFinePhasingTemplateFormBuilderEditorsInfo.class,
                WfscFinePhasingTemplateFormBuilder.class,
                FormCellEditorProvider.class);
        FormFactory.registerFormBuilder(WfscLosJitterImagingExposure.class, new WfscLosJitterImagingExposureFormBuilder());


        TinaAdapterFactory.registerTinaAdapter(WfscLosJitterImagingExposureEditorsInfo.class,
                WfscLosJitterImagingExposureFormBuilder.class,
                FormCellEditorProvider.class);
    }

    protected static class WfscLosJitterImagingExposureFormBuilder  extends JwstExposureSpecificationFormBuilder<WfscLosJitterImagingExposure>{
        /**
         * One ordered list drives both the heading row and the editor row, so each heading lines
         * up over its editor.
         */
        private final Collection<String> fFieldNames = ImmutableList.of(
                "Subarray",
                "Short Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                "Exposures",
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
        );

        /**
         * Label column and gap, one fill:pref column per field joined by 3dlu gaps, then a 10dlu
         * gap and the ETC button column: nine fields give 2 + 17 + 2 = 21 columns.
         */
        private final String fColSpec = (
                "right:max(85dlu;pref), 5dlu," + Collections.nCopies(fFieldNames.size(), "fill:pref").stream().collect(Collectors.joining(", 3dlu, "))
                        + ",10dlu, fill:pref"
        ).intern();

        @Override
        protected String getColumnSpec() {
            return fColSpec;
        }

        @Override
        public void appendEditors() {
            this.setLeadingColumnOffset(2);
            // Only the heading text changes "Short Filter" to "Filter"; the editor row still looks
            // up the real field name.
            fFieldNames.stream().map(n -> "Short Filter".equals(n) ? "Filter" : n).forEach(n -> append(new JLabel(n)));
            append(new JLabel(EtcActionButton.getEtcActionButtonName()));
            nextLine();
            setLeadingColumnOffset(0);
            appendFieldLabel("Imaging exposure");
            fFieldNames.forEach(n -> appendFieldEditor(n, 1));
            // The ETC button takes the last column, after the 10dlu gap, under the heading added
            // above.
            append(new EtcActionButton(getFormModel()));
            nextLine();}
    }
    
    
    public static class WfscLosJitterImagingExposureEditorsInfo extends DocumentModelFormCellEditorsInfo<WfscLosJitterImagingExposureFormBuilder>{
        public WfscLosJitterImagingExposureEditorsInfo() {
            this.useIndicatorForField(CosiConstrainedSelection.class, JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName());
            
        }
    }

}
