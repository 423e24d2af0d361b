package edu.belsavel.tina.model;

import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

/**
 * General TinaField subclass built to support a TinaField which selects a
 * basic TinaDocumentElement (or sub-element).<br>
 * <br>
 * All selections do not need to be related though the fact that they are
 * related to the selection of a specific TDE (if this is not the case,
 * perhaps a more general model of allowing an autowire of correct entry to
 * be displayed would be the most appropriate model).<br>
 *
 */
public abstract class ObjectChooser extends ConstrainedSelection {

    /**
     * Display string alerting user that the selection is "Broken"
     */
    protected String BROKEN_LINK = null;
    /**
     * The object associated with getObjectContainer meant to be the source
     * of legal values for this object.
     */
    protected TinaDocumentElement fObjectContainer = null;
    /**
     * Listener used to facilitate detection of change of legal values list
     */
    protected PropertyChangeListener fRefreshListener =
            new PropertyChangeListener() {
                // Runs on changes to the container's "Elements" property and rebuilds the list of
                // legal values.
                public void propertyChange(PropertyChangeEvent iEvent) {
                    refreshLegalValues();
                }
            };

    /**
     * Constructor which creates a non-required ObjectChooser.
     */
    public ObjectChooser(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    /**
     * Constructor which creates an ObjectChooser of the specified Required
     * characteristic.
     *
     * @param aRequired Indicates if the user must specify a value
     */
    public ObjectChooser(TinaDocumentElement iContainer, String iName,
                         boolean aRequired) {
        super(iContainer, iName, aRequired);
    }

    /**
     * Constructor which creates an ObjectChooser of the specified Required
     * characteristic, sets the default value, and sets the allowOther flag
     * to false.
     *
     * @param aRequired    Indicates if the user must specify a value
     * @param aDefaultItem Object which is the default value selection
     */
    public ObjectChooser(TinaDocumentElement iContainer, String iName,
                         Object aDefaultItem, boolean aRequired) {
        super(iContainer, iName, aDefaultItem, aRequired);
    }

    /**
     * Updates the legal values of this ObjectChooser based upon the state of
     * a "getObjectContainer" object.  Responsible for fixing the selection
     * if its link is broken.
     */
    public void refreshLegalValues() {
        // Remove listener if previous value exists
        if (fObjectContainer != null) {
            // Detaching from the previous container first stops it from triggering refreshes, and
            // avoids a second registration on the same container.
            fObjectContainer.removePropertyChangeListener("Elements",
                    fRefreshListener);
        }

        // Update the value of "fObjectContainer"
        fObjectContainer = getObjectContainer();
        // With no container, the legal values stay as they were.
        if (fObjectContainer != null) {
            // Add listener to list being monitored by ComboBox
            fObjectContainer.addPropertyChangeListener("Elements",
                    fRefreshListener);

            // Set the list of legal values, fix a broken link, and repair selection
            setLegalValues(getLegalValuesFromContainer(),null);
            // The fix runs after the new legal values are in place. The UID is applied last, so
            // the selection reflects any fix.
            fixBrokenLink();
            setSelectionFromUID();
        }
    }

    public void setValue(Object iNewValue) {
        // This is an identity check against the shared constant. Choosing no selection forgets the
        // UID and clears the broken-link diagnostic before the value is stored.
        if (iNewValue == NOSELECTION) {
            fSelectionUID = null;
            postBrokenLinkDiag(false);
        }

        super.setValue(iNewValue);
    }

    /**
     * Attempts to fix a broken selection if it has occurred. Default
     * behavior is to do nothing. Implementation of an ObjectChooser
     * responsible for trying to keep selections valid, must override this
     * method and try to fix or clear a selection if necessary
     * and setValue if necessary.
     */
    protected void fixBrokenLink() {
    }

    /**
     * Provides actual legal value list given current context, relying on the
     * scheme of "getObjectContainer"
     *
     * @return List of legal values given current document context.
     */
    protected List getLegalValuesFromContainer() {
        // Only called once a container is known, from refreshLegalValues.
        return fObjectContainer.getChildren();
    }

    /**
     * Return a version of legal values including the appropriate broken link
     * (if applicable) if.
     *
     * @return Vector of legal values including the broken link if the
     *         selection is "broken"
     */
    public Vector getLegalValues() {
        Vector lValues = super.getLegalValues();

        // Replace or insert broken link, if applicable
        if (hasBrokenLink()) {
            // See if the "broken" value is already in the list, if not
            // insert at the top of the list
            int lIndex = lValues.indexOf(fValue);

            // hasBrokenLink has just rebuilt the label. If the broken value is in the list, it is
            // replaced in place; otherwise the label goes first. For example, [A, B] becomes
            // [Broken link to X, A, B].
            if (lIndex < 0)
                lValues.insertElementAt(BROKEN_LINK, 0);
            else
                lValues.set(lIndex, BROKEN_LINK);
        }

        return lValues;
    }

    /**
     * Return a version of the selected value including the appropriate
     * broken link (if applicable). This FAILS to return fSelectionUID if we're in the middle of a load!
     *
     * @return Object representing the default selected value
     */
    public Object getSelectedValue() {
        // Make sure the selection is represented by the UID
        setSelectionFromUID();

        // Checked after the UID has been applied, so the result reflects the current selection.
        if (hasBrokenLink())
            return BROKEN_LINK;
        else
            return super.getSelectedValue();
    }

    /**
     * Checks the current valid state of this ObjectChooser and will post
     * diagnostic message if required.
     */
    public void checkValidity() {
        // Posts or clears the diagnostic to match the current link state.
        boolean lPostDiagnostic = hasBrokenLink();

        postBrokenLinkDiag(lPostDiagnostic);
    }

    private void postBrokenLinkDiag(boolean ipostDiag) {
        String lDisplayMessage =
                getNameForBrokenLink() + " is no longer a valid selection";

        String lReason =
                "The selected object is no longer a valid selection. " +
                        "It may have been moved or deleted, or become an invalid selection due to other changes.";
        // The last argument decides whether the diagnostic is present, so a call with false clears
        // an earlier one.
        DiagnosticManager.ensureDiagnostic(this, "Legal Values", this,
                Diagnostic.ERROR, lDisplayMessage, lReason, ipostDiag);

    }

    /**
     * Encapsulates the broken link criteria. Value selected is not null,
     * but finding the selected object fails for some reason.
     *
     * @return boolean indicates if this ObjectChooser is considered to have
     *         a broken link
     */
    public boolean hasBrokenLink() {
        // Basic scheme: If the "value" is intended to represent the selection
        // of an object which does not exist or may have moved, then
        // there must be a broken link

        // 1. If the value is specified by a "selection UID" and the value
        // is currently null, there must be a broken link
        boolean
                lHasBrokenLink = (fValue == null && fSelectionUID != null);

        // 2. If the "value" is not null and is not a valid selection, there
        // must be a broken link
        lHasBrokenLink |= (fValue instanceof Object && !isValidSelection());

        // If the link is broken, display a user-friendly version for
        // consumption
        if (lHasBrokenLink) {
            // "fValue instanceof Object" above is simply a non-null test. The label is rebuilt
            // only when the link is broken and is never reset to null, so BROKEN_LINK keeps the
            // last broken name.
            BROKEN_LINK = "Broken link to " + getNameForBrokenLink();
        }


        return lHasBrokenLink;
    }

    /**
     * Displayed in warning message when getSelectedValue returns a broken link pointer,
     * to help the user understand what's wrong.
     */
    protected abstract String getNameForBrokenLink();

    /**
     * Intended to provide a generic way to inform appropriate choice list
     * based on the context of the FormElement
     *
     * @return TinaDocumentElement to be used to generate legal value
     *         selections for this ConstrainedSelection
     */
    protected abstract TinaDocumentElement getObjectContainer();

}
