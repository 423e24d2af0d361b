/*
 * Builds a form section that shows elements under the form's model element as a table, titled
 * "Summary of " plus the given title. appendEditors builds a row model over the form model, with
 * columns built from the property names and editing allowed, and adds a navigation column. It then
 * wraps the table in DocumentElementTableControls. The builder's remove and ordering flags are
 * copied to the controls only inside appendEditors, so they must be set before it runs. The form
 * is rebuilt only when a form model is present.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaFactory;

public class DocumentElementTableFormBuilder<T extends TinaDocumentElement> extends TinaFormBuilder<T> {

    private final String[] fProperties;
    private final Class<? extends TinaDocumentElement> fClassToRender;
    private final edu.belsavel.tina.model.TinaFactory<? extends TinaDocumentElement> fFactory;
    private final String fTitle;
    private boolean fShouldShowRemoveButton = false;
    private boolean fShouldShowOrderingButtons = false;

    protected DocumentElementTableFormBuilder(String pTitle) {
        // The cast to String[] passes a null array to the varargs parameter, rather than an array
        // holding one null element.
        this(pTitle, null, null, (String[]) null);
    }

    protected DocumentElementTableFormBuilder(String pTitle, Class<? extends TinaDocumentElement> pClassToRender) {
        this(pTitle, null, pClassToRender, (String[]) null);
    }

    public <V extends TinaDocumentElement> DocumentElementTableFormBuilder(String pTitle, Class<V> pClassToRender, String... pProperties) {
        this(pTitle, null, pClassToRender, pProperties);
    }

    public <V extends TinaDocumentElement> DocumentElementTableFormBuilder(String pTitle, edu.belsavel.tina.model.TinaFactory<V> pFactory, Class<V> pClassToRender, String... pProperties) {
        fTitle = "Summary of " + pTitle;
        fProperties = pProperties;
        fClassToRender = pClassToRender;
        fFactory = pFactory;
        Cosi.completeInitialization(this, DocumentElementTableFormBuilder.class);
    }

    protected String[] getProperties() {
        return fProperties;
    }

    @Override
    protected String getHeader() {
        return fTitle;
    }

    protected Class<? extends TinaDocumentElement> getClassToRender() {
        return fClassToRender;
    }

    protected TinaFactory<? extends TinaDocumentElement> getFactory() {
        return fFactory;
    }

    @Override
    protected void appendEditors() {

        appendMissingEditors();

        // The form model, cast to TinaDocumentElement, becomes the parent whose elements fill the
        // rows.
        DocumentElementRowModel documentElementRowModel = new DocumentElementRowModel((TinaDocumentElement) this.getFormModel(), getClassToRender(), makeColumnModel());
        documentElementRowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(getActionListener(), documentElementRowModel);
        NavigationColumn navColumn = new NavigationColumn(getActionListener());
        // The navigation column is added after the property columns and is at least 140 pixels
        // wide.
        navColumn.setMinWidth(140);
        table.getColumnModel().addColumn(navColumn);

        DocumentElementTableControls tableControl = new DocumentElementTableControls(table, getFactory());
        configureControls(tableControl);
        tableControl.setTableSize(450, 200);
        append(tableControl, -1000);
    }

    /**
     * Copies the two builder flags onto the freshly built controls; a subclass can override this
     * to configure more settings.
     */
    protected void configureControls(DocumentElementTableControls tableControl) {
        tableControl.setShowRemoveButton(fShouldShowRemoveButton);
        tableControl.setShowOrderingButtons(fShouldShowOrderingButtons);
    }

    public void setShowRemoveButton(boolean shouldShowRemoveButton) {
        fShouldShowRemoveButton = shouldShowRemoveButton;
    }

    public void setShowOrderingButtons(boolean shouldShowOrderingButtons) {
        fShouldShowOrderingButtons = shouldShowOrderingButtons;
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }

    protected DocumentElementColumnModel makeColumnModel() {
        // The column model is derived from the property names, so each property named in the
        // constructor becomes a column.
        return DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(getProperties());
    }
}
