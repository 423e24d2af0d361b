package edu.belsavel.tina.undo;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.function.BiConsumer;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Used to update a property of a TinaDocumentElement.
 *
 * @param <T> - Generic class of document element to change
 * @param <V> - Type of "thing" to be changing
 */
public abstract class UndoableSetterCall<T extends TinaDocumentElement, V> extends AbstractTinaUndoableEdit {

    private final T fElementToModify;
    private final V fNewValue;
    private final V fOldValue;
    private final String fWhatIsChanged;
    private final String fInitialElementAsString;

    protected UndoableSetterCall(final String iWhatIsChanged, final T iElementToSet, final V iNewValue, final V iOldValue) {
        super(iElementToSet.getTinaDocument());

        fElementToModify = iElementToSet;
        fNewValue = iNewValue;
        fOldValue = iOldValue;
        fWhatIsChanged = iWhatIsChanged;
        // The element is captured as text at creation, so the description keeps naming it even
        // after later changes alter its toString.
        fInitialElementAsString = iElementToSet.toString();
    }

    /**
     * A setter call whose setter is the given method, for example TinaFile::setFile.
     */
    public static <T extends TinaDocumentElement, V> UndoableSetterCall<T, V> fromConsumer(final String iWhatIsChanged, final T iElementToSet, final V iNewValue, final V iOldValue, final BiConsumer<T, V> iSetter) {
        return new UndoableSetterCall<T, V>(iWhatIsChanged, iElementToSet, iNewValue, iOldValue) {
            @Override
            protected void invokeSetter(final T iElement, final V iValue) {
                iSetter.accept(iElement, iValue);
            }
        };
    }

    @Override
    public void undo() throws CannotUndoException {
        invokeSetter(fElementToModify, fOldValue);
    }

    @Override
    public void redo() throws CannotRedoException {
        invokeSetter(fElementToModify, fNewValue);
    }

    /**
     * Actually orchestrates the setter call.
     */
    protected abstract void invokeSetter(final T iElement, final V iValue);

    @Override
    public String toString() {
        return "Set " + fWhatIsChanged + " for " + fInitialElementAsString + " to " + fNewValue;
    }
}
