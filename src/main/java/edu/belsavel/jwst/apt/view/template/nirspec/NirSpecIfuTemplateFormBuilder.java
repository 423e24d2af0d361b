/*
 * Builds the editing form for a NIRSpec IFU template on top of the shared NirSpec science-template
 * builder. appendScienceParameters adds the template's dither form and then the exposure table.
 * The table's columns come from getColumnModel and its row type from getExposureSpecClass, so
 * overriding those two changes the table without touching the layout code. appendExposureTable
 * assigns fExposureLabel and the help registration then reads it, so those two calls must keep
 * their order.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecIfuTemplateFormBuilder<T extends NirSpecIfuTemplate> extends NirSpecScienceTemplateFormBuilder<NirSpecIfuTemplate> {
    public NirSpecIfuTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecIfuTemplateFormBuilder.class);
    }

    /**
     * The table starts with diagnostics and row-number columns and one ETC action column, then has
     * one column per listed field. Most headings come from the SCIENCE exposure type's field-name
     * getters, which keeps them matched to the exposure spec's fields; "Grating/Filter", "Leakcal"
     * and "Dither" are literal names.
     */
    @Override
    protected DocumentElementColumnModel getColumnModel() {
        return DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{
                        "Grating/Filter",
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        "Leakcal",
                        "Dither",
                        JwstExposureSpecification.ExposureType.SCIENCE.getAutocalFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                }
        );
    }

    @Override
    protected void appendScienceParameters() {
        appendForm(((NirSpecIfuTemplate) getFormModel()).getDither(), -1000);
        appendExposureTable();

        // This must run after appendExposureTable, because that call is what assigns
        // fExposureLabel.
        TinaFormBuilder.registerHelpTopic(fExposureLabel, JwstHelpInfo.NIRSPEC_IFU_FILTER);
    }

    @Override
    protected void appendExposureTable() {
        setLeadingColumnOffset(0);
        DocumentElementColumnModel columnModel = getColumnModel();
        // The rows are the exposure container's elements of the getExposureSpecClass type, shown
        // through the column model built above.
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getExposureContainer(), getExposureSpecClass(), columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // The controls wrap the table with the container's factory and the current form context;
        // ordering and remove buttons are switched on below.
        DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getExposureContainer().getFactory(), FormFactory.getContext());
        tableControls.updateTableHeightDynamically();
        tableControls.setShowOrderingButtons(true);
        tableControls.setShowRemoveButton(true);
        tableControls.updateTableHeightDynamically();

        // The label is kept in fExposureLabel so appendScienceParameters can attach the IFU filter
        // help topic to it.
        fExposureLabel = appendFieldLabel(getExposureTableLabel());
        addTdeToCurrentLabelAndSeparator(getExposureContainer());
        append(tableControls, -1000);
        nextLine(1);
    }

    @Override
    protected Class getExposureSpecClass() {
        return NirSpecIfuExposureSpec.class;
    }
}
