/*
 * Builds a form that summarizes, as an editable table, the children of the form model whose class
 * is assignable to a given class. The constructor stores the title, property names and row class,
 * and accepts only an anonymous class that extends this builder directly. appendEditors then
 * builds the row model, the table, an added navigation column and the controls that wrap the
 * table. The controls take their remove and ordering button flags from configureControls, so the
 * setters must be called before the form is built.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

public abstract class DocumentElementTableFormBuilder<T extends TinaDocumentElement> extends TinaFormBuilder<T> {

    private final String[] fProperties;
    private final Class<? extends TinaDocumentElement> fClassToRender;
    private final String fTitle;
    private boolean fShouldShowRemoveButton = false;
    private boolean fShouldShowOrderingButtons = false;

    public <V extends TinaDocumentElement> DocumentElementTableFormBuilder(String iTitle, Class<V> iClassToRender, String... iProperties) {
        super();
        // The header always carries this prefix, so the title "Parts" is shown as "Summary of
        // Parts".
        fTitle = "Summary of " + iTitle;
        fProperties = iProperties;
        fClassToRender = iClassToRender;
        // The check runs after the fields are set: a named subclass throws, and so does an
        // anonymous class that extends a subclass of this builder.
        if (this.getClass().getSuperclass() != DocumentElementTableFormBuilder.class || !this.getClass().isAnonymousClass()) {
            throw new IllegalStateException("DocumentElementTableFormBuilder only allows anonymous subclasses");
        }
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

    public abstract CreationAction getFactory();

    @Override
    protected void appendEditors() {
        appendMissingEditors();

        // The rows are the form model's immediate children assignable to getClassToRender(), and
        // the columns come from the property names given to the constructor.
        DocumentElementRowModel lModel = new DocumentElementRowModel<>(getFormModel(), getClassToRender(), makeColumnModel());
        lModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lModel);

        // The navigation column is added to the table's column model after the property columns,
        // so it comes last.
        NavigationColumn lNavCol = new NavigationColumn(this, fClassToRender.getSimpleName());
        lNavCol.setMinWidth(140);
        lTable.getColumnModel().addColumn(lNavCol);

        // Configure selector configuration controls based on the button settings of this builder:
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFactory(), FormFactory.getContext());
        configureControls(lControls);
        append(lControls, -1000);
    }

    /**
     * Configure the selector configuration controls.
     *
     * @param iControls The selector configuration controls.
     */
    protected void configureControls(DocumentElementTableControls iControls) {
        // The flags are read only here, so a later setter call leaves controls that are already
        // built unchanged.
        iControls.setShowRemoveButton(fShouldShowRemoveButton);
        iControls.setShowOrderingButtons(fShouldShowOrderingButtons);
    }

    /**
     * Indicate that the remove button should be visible.
     *
     * @param iShouldShowRemoveButton True if the remove button should be visible; false otherwise.
     */
    public void setShowRemoveButton(boolean iShouldShowRemoveButton) {
        this.fShouldShowRemoveButton = iShouldShowRemoveButton;
    }

    /**
     * Indicate that the ordering buttons should be visible.
     *
     * @param iShouldShowOrderingButtons True if the ordering buttons should be visible; false otherwise.
     */
    public void setShowOrderingButtons(boolean iShouldShowOrderingButtons) {
        this.fShouldShowOrderingButtons = iShouldShowOrderingButtons;
    }

    @Override
    protected boolean shouldRebuildForm() {
        // A rebuild is requested only while there is a form model to list children from.
        return getFormModel() != null;
    }

    protected DocumentElementColumnModel makeColumnModel() {
        return DocumentElementColumnModel.<T>makeDefaultDocumentElementColumnModel(getProperties());
    }
}
