package edu.belsavel.apt.io;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class for working with the relationships between document element prototypes (DEPs) imported from a columnated source, and the corresponding document elements.
 *
 * @param <T> The type of DEP associated with this destination.
 */
public abstract class ColumnatedImporterAssociations<T, A extends TinaDocumentElement> {

    private final ColumnatedDataImporter<T> fImporter;

    /**
     * This map translates instances of the DEP to the associated {@link TinaDocumentElement}s from the current document.
     */
    private final Map<T, List<A>> fAssociatedDocumentElements = new HashMap<>();

    public ColumnatedImporterAssociations(ColumnatedDataImporter<T> aImporter) {
        fImporter = aImporter;
    }

    /**
     * Ensures that an appropriate top-level containter document element exists to hold any and all document elements
     * created. If this isn't appropriate for the current document type, then calling this this method does nothing.
     *
     * @return The document element to hold any elements created. May be <code>null</code>.
     */
    protected abstract TinaDocumentElement ensureAssociatedElementDestinationFolder(TinaActionPerformer aTinaActionPerformer);

    /**
     * Associates the given {@link TinaDocumentElement} as the current representation of the DEP.
     */
    public abstract void assignAssociation(A aDE, T aDEP);

    protected final List<A> getAssociatedElements(T aDecFF) {
        // When an element is associated, the live list is returned, and changes to it affect the
        // map.
        List<A> deList = fAssociatedDocumentElements.get(aDecFF);
        if (deList != null) {
            return deList;
        } else {
            // There was no element associated with the prototype
            return Collections.emptyList();
        }
    }

    protected ColumnatedDataImporter<T> getImporter() {
        return fImporter;
    }

    public final void noteAssociationToTde(T aDEP, A aDE) {
        // The list is created on the first association. Adding the same element twice stores it
        // twice.
        fAssociatedDocumentElements.computeIfAbsent(aDEP, k -> new ArrayList<>()).add(aDE);
    }

    protected final void clearAssociations() {
        fAssociatedDocumentElements.clear();
    }
}

// End of file.
