/*
 * Builds the HST solar-system target form and hands the column spec and level-information widgets
 * to a shared SolarSystemTargetFormBuilder created with this builder. The rows for level types,
 * level information, observing windows and uncertainties are added only when the Ephemeris
 * Uncertainty field exists, which is how Phase 2 is detected. The MOSS rows are added only when
 * the proposal's Phase 2 PC-only flag is set. The static block registers the editors-info class,
 * which gives Comments a large editor and attaches to each level-type field a hook that maps the
 * target to the matching level specification.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.view.SolarSystemTargetFormBuilder;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorContextChangeHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.util.HstPhase2HelpInfo;

import javax.swing.Box;
import javax.swing.JLabel;

public class HstSolarSystemTargetFormBuilder extends HstFormBuilder<HstSolarSystemTarget>
{
    /**
     * The prefix passed in supplies a right-aligned label column of at least 75dlu and a 5dlu gap;
     * getColumnSpec returns the delegate's full spec.
     */
    private final SolarSystemTargetFormBuilder<HstSolarSystemTarget> fSSTBuilder =
        new SolarSystemTargetFormBuilder<>(this, "right:max(pref;75dlu), 5dlu, ");

    public HstSolarSystemTargetFormBuilder()
    {
        Cosi.completeInitialization(this, HstSolarSystemTargetFormBuilder.class);
    }

    @Override
    protected String getColumnSpec()
    {
        return fSSTBuilder.getColumnSpec();
    }

    @Override
    protected int[][] getColumnGroups() {
        // Columns 3 and 9 are grouped, which in a form layout makes them the same width.
        return new int[][] { new int[] { 3, 9 } };
    }

    @Override
    protected void appendEditors()
    {
        appendFieldRow("Number", -1000);
        appendFieldRow("Name", -1000);
        appendFieldRow("Keyword", 1);
        appendFieldRow("Description", -1000);
        appendFieldRow("Extended", 3);
        // The explanatory text is shown only when the Extended field exists.
        if (getTinaField("Extended") != null) {
            appendExplanatoryTextRow("Extended if FWHM > 0.6&Prime; or R > 0.35&Prime;.  Required only for COS.");
        }
        // The flux sub-form is embedded as its own section spanning the row.
        appendForm(getFormModel().getFluxInformation(),-1000);
        appendFieldRow("Comments", -1000);

        if (isPhase2())
        {
            // Level 1,2,3 widgets
            appendFieldLabel("Level 1 Type");
            // All three level-type editors and their labels share one horizontal box, so they
            // occupy a single editor cell.
            Box box = Box.createHorizontalBox();
            box.add(prepareEditorComponent("Level 1 Type"));
            box.add(createFieldLabel("Level 2 Type"));
            box.add(prepareEditorComponent("Level 2 Type"));
            box.add(createFieldLabel("Level 3 Type"));
            box.add(prepareEditorComponent("Level 3 Type"));
            append(box,-1000);
            nextLine();

            // Level Info, etc
            append(fSSTBuilder.getLevelInformationLabel());
            append(fSSTBuilder.getLevelInformation(),-1000);
            nextLine();

            appendForm(getFormModel().getObservingWindows(),-1000);

            // Ephemeris etc
            appendFieldRow("Ephemeris Center", 1);
            // Offset 2 puts the heading row above the editor columns. Each heading spans 3 to
            // cover a value and its unit, and nextColumn(2) skips to the acquisition pair,
            // matching the editor row below.
            setLeadingColumnOffset(2);
            JLabel ephemerisLabel = new JLabel("Ephemeris Uncertainty");
            append(ephemerisLabel, 3);
            TinaFormBuilder.registerHelpTopic(ephemerisLabel, HstPhase2HelpInfo.MTAR_Ephemeris_Unc);
            nextColumn(2);JLabel acquisitionLabel = new JLabel("Acquisition Uncertainty");
            TinaFormBuilder.registerHelpTopic(acquisitionLabel, HstPhase2HelpInfo.MTAR_Acquisition_Unc);
            append(acquisitionLabel, 3);
            nextLine(1);
            setLeadingColumnOffset(0);
            appendFieldLabel("Uncertainty");
            appendFieldEditor("Ephemeris Uncertainty", 1);
            appendFieldEditor("Ephemeris Uncertainty Units", 1);
            nextColumn(2);
            appendFieldEditor("Acquisition Uncertainty", 1);
            appendFieldEditor("Acquisition Uncertainty Units", 1);
            nextLine();

            // The cast requires the document to be an HstProposalSpecification.
            if(((HstProposalSpecification) getFormModel().getTinaDocument()).getProposalInformation().getPhase2Information().getPCOnlyFlag()) {
                appendFieldRow("MOSS Planning Start", -1000);
                appendFieldRow("MOSS Planning End", -1000);
                appendFieldRow("MOSS Show Windows", -1000);
            }
        }
    }

    /**
     * Phase 2 is inferred from the presence of the Ephemeris Uncertainty field, not read from the
     * document.
     */
    private boolean isPhase2()
    {
        // There is probably a more "elegant" way to do this check
        return getTinaField("Ephemeris Uncertainty") != null;
    }

    @Override
    protected boolean shouldRebuildForm() {
        // If switching from Phase I to Phase II, we need to update form builder to create Level Information fields
        if (getFormModel() != null && getFormModel().getTinaDocument() != null) {
            // The phase value is read and discarded; the result comes only from the superclass.
            getFormModel().getTinaDocument().getProposalPhase();
        }
        return super.shouldRebuildForm();
    }

    static {
        TinaAdapterFactory.registerTinaAdapter(HstSolarSystemTargetEditorsInfo.class,
                HstSolarSystemTargetFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    public static class HstSolarSystemTargetEditorsInfo extends HstFormCellEditorsInfo<HstSolarSystemTargetFormBuilder> {

        public HstSolarSystemTargetEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

            // Each hook returns the level specification that matches its field: Level 1 Type maps
            // to getLevel1Specification, and likewise for levels 2 and 3.
            registerEditorHookForField("Level 1 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
                @Override
                public TinaDocumentElement getElementToSelect(final SolarSystemTarget container) {
                    return container.getLevel1Specification();
                }
            });
            registerEditorHookForField("Level 2 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
                @Override
                public TinaDocumentElement getElementToSelect(final SolarSystemTarget container) {
                    return container.getLevel2Specification();
                }
            });
            registerEditorHookForField("Level 3 Type", new GuiEditorContextChangeHook<SolarSystemTarget>() {
                @Override
                public TinaDocumentElement getElementToSelect(final SolarSystemTarget container) {
                    return container.getLevel3Specification();
                }
            });

        }

    }

}
