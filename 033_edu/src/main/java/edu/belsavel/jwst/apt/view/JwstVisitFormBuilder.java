/*
 * Lays out the form for a visit model: a label with the model's text, an embedded status sub-form,
 * centered headers over a row of five duration editors, a formatted data-volume line, and an
 * observation section whose override row, when set, embeds the observation's own form. The status
 * sub-form uses a one-cell model that registers a private builder with FormFactory in its static
 * initializer. That builder in turn registers StatusCellEditorsInfo with TinaAdapterFactory, which
 * gives the "Status" cell a read-only editor.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.ImmutableFormModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class JwstVisitFormBuilder<T extends JwstVisit> extends JwstFormBuilder<JwstVisit> {

    /**
     * Fixed-size single-entry list returned by getEmbeddedCellNames; "Status" is also the only
     * cell name of JwstVisitStatusFormModel.
     */
    private static Collection<String> EmbeddedCellNames = Arrays.asList(new String[]{"Status"});

    public JwstVisitFormBuilder() {
        Cosi.completeInitialization(this, JwstVisitFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Six content columns split by gaps: a right-aligned label column, one growing column,
        // then four more. These match the duration row's label plus its five editors.
        return "right:pref, 5dlu,fill:pref:grow, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref";
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Gives true whenever a model is set and false when there is none.
        if (getFormModel() != null) {
            // Read the observation so that the rebuild check tracks it
            getFormModel().getObservation();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return EmbeddedCellNames;
    }

    @Override
    protected void appendEditors() {
        append(new JLabel(getFormModel().toString()));
        appendForm(new JwstVisitStatusFormModel(this), -1000);
        
        appendDurationInformation();
        appendDataVolume();
        
        appendSeparator("Observation Properties");
        append(new JLabel("<html><i>NOTE: Setting these parameters is for demonstration only and will not affect this program or its output.</i></html>"), -1000);
        nextLine();
        
        // When the override flag is set, the observation's form is appended below the row;
        // otherwise nothing follows it.
        appendFieldRow("Override Observation?", 1);
        if (getFormModel().isObservationOverride()) {
            appendForm(getFormModel().getObservation(), -1000);
        }
    }

    protected void appendDurationInformation() {
        // The offset of 2 skips the label column and its gap, so the five headers sit over the
        // editor columns filled below. It is reset to 0 before the editor row so that its label
        // lands in the first column.
        setLeadingColumnOffset(2);
        append(new JLabel("Science", SwingConstants.CENTER), 1);
        append(new JLabel("Instrument Overheads", SwingConstants.CENTER), 1);
        append(new JLabel("Slew", SwingConstants.CENTER), 1);
        append(new JLabel("Observatory Overheads", SwingConstants.CENTER), 1);
        append(new JLabel("Total Charged", SwingConstants.CENTER), 1);
        nextLine(1);
        
        setLeadingColumnOffset(0);
        appendFieldLabel("Visit Duration (secs)");
        appendFieldEditor("Science", 1);
        appendFieldEditor("Instrument Overheads", 1);
        appendFieldEditor("Slew", 1);
        appendFieldEditor("Observatory Overheads", 1);
        appendFieldEditor("Total Charged", 1);
        nextLine(1);
    }

    private void appendDataVolume() {
        Double dataVolume = null;
        JLabel dataVolumeField = new JLabel();
        if (getFormModel() != null) {
            dataVolume = getFormModel().getDataVolume();
        }
        // Null model or null volume shows the "unavailable" text. Otherwise the value is rounded
        // and grouped by thousands with no decimals, e.g. 1234567.6 becomes "Data volume:
        // 1,234,568 MB".
        dataVolumeField.setText((dataVolume == null)
                ? ("Data volume unavailable")
                : ("Data volume: " + (new DecimalFormat("###,###,###,###,###")).format(Math.round(dataVolume)) + " MB"));
        append(dataVolumeField, 3);
        nextLine();
    }
    
    public static class StatusCellEditorsInfo extends JwstFormCellEditorsInfo<JwstVisitFormBuilder> {
        @Override
        public TinaTableCellEditor getCellEditor(TinaField<?> field) {
            // Only the "Status" field is handled; it is wrapped in an UneditableCell so it shows
            // but cannot be changed, and any other name throws.
            if (field.getName() == "Status") {
                return new TinaTableCellEditor.UneditableCell((TinaField) field, "Unknown");
            } else {
                throw new IllegalArgumentException("Couldn't make an editor for " + field.getName());
            }
        }
    }
    
    /**
     * The static block runs when this class is initialized, so the adapter exists before the
     * builder is used.
     */
    private static final class JwstVisitStatusFormBuilder extends TinaFormBuilder<JwstVisitStatusFormModel> {
        
        static {
            TinaAdapterFactory.registerTinaAdapter(StatusCellEditorsInfo.class, JwstVisitStatusFormBuilder.class, FormCellEditorProvider.class);
        }
        
        private JwstVisitStatusFormBuilder() {
            addBorder(false);
            Cosi.completeInitialization(this, JwstVisitStatusFormBuilder.class);
        }

        @Override
        protected String getColumnSpec() {
            // Three label/value column pairs plus a growing filler; appendEditors fills only the
            // first label and value.
            return "right:PREF:NONE, 1dlu, left:pref, 1dlu," +
                   "right:pref, 1dlu, left:pref, 1dlu, " +
                   "right:pref, 1dlu, left:pref, fill:pref:grow";
        }

        @Override
        protected void appendEditors() {
            appendFieldLabel("Status:").setShouldHideNoneDiagIcon(true);
            appendFieldEditor("Status", 1);
        }
    }
    
    public static final class JwstVisitStatusFormModel extends ImmutableFormModel {
        
        static {
            // The registration uses one shared builder instance and happens once, when the class
            // is first initialized by the first construction at the call in appendEditors.
            FormFactory.registerFormBuilder(JwstVisitStatusFormModel.class, new JwstVisitStatusFormBuilder());
        }
        
        public JwstVisitStatusFormModel(JwstVisitFormBuilder builder) {
            super(builder, new String[]{"Status"});
        }
        
        boolean isScheduled() {
            // The constant's equals means a null status value gives false rather than throwing.
            return StatusServer.JwstVisitStatus.SCHEDULED.equals(((TinaField<?>) getFormCells().get("Status")).getValue());
        }
    }
}
