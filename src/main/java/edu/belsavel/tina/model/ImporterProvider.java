package edu.belsavel.tina.model;

/**
 * Interface to be used by anything other than an actual TinaImporter whose
 * asTinaElement may also want to do finishImport as a separate action.  Have your
 * TinaImporter implement this as well.  If the importer wants any of the post-import
 * preparation, asTinaElement needs to implement this and return a CreationAction
 * that can be executed by that importer.
 */
public interface ImporterProvider {
    /**
     * The wildcard type lets an implementer return an action for any element subtype.
     */
    public CreationAction<? extends TinaDocumentElement> getActionToFinishImport();
}
