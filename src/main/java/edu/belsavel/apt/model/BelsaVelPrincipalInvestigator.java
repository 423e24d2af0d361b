/*
 * Applies the same address-database reconciliation as the co-investigator class to a principal
 * investigator and adds a chooser for a US administrative co-investigator. The chooser's selection
 * is saved as an AdminCoI attribute and restored from it. configureAdminCoIConstraint makes the
 * selection required only for a non-USA country on a science-category proposal. Loading from a DOM
 * clears the synced flag, so cosiRefreshAddress, once online, runs refreshAddressLookup, whose
 * results feed the three priority-20 diagnostics on the last-name field.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Optional;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * PrincipalInvestigator checked against the BelsaVel address database, with a US Admin CoI chooser
 * that is required for foreign PIs on science proposals.
 */
public abstract class BelsaVelPrincipalInvestigator extends PrincipalInvestigator implements BelsaVelInvestigator {

    static {
        FormFactory.registerFormBuilder(BelsaVelPrincipalInvestigator.class, new InvestigatorFormBuilder<>());
    }

    public BelsaVelPrincipalInvestigator() {
        this(null);
    }

    /**
     * fAdminCoI, initialized at its declaration, already exists here, so initializeFromDom can
     * restore its selection. The Cosi fields are created before that call because it clears
     * fSyncedWithProPer.
     */
    public BelsaVelPrincipalInvestigator(Element investigatorDom) {
        fLastNameLookup.setToolTipText(sNameAnnotation);
        fAdminCoI.setToolTipText("If a non-US PI has one or more US CoIs then one must be selected to oversee grant funding");
        fNameFromLookup = new CosiString();
        fUniqueIDFound = new CosiBoolean(false);
        fSyncedWithProPer = new CosiBoolean(true);

        if (investigatorDom != null) {
            initializeFromDom(investigatorDom);
        }

        Cosi.completeInitialization(this, BelsaVelPrincipalInvestigator.class);
    }

    @Override
    public void setTinaDocument(TinaDocument aTinaDocument) {
        super.setTinaDocument(aTinaDocument);

        // Refreshes the chooser's legal values once the new document is attached, so they are
        // computed against it.
        fAdminCoI.refreshLegalValues();
    }

    /**
     * Sets the unique ID directly, marking it as found and clearing any name mismatch from a lookup.
     * @param aUniqueID
     */
    @Override
    public void setUniqueID(String aUniqueID) {
        // An explicitly set ID counts as found and drops any mismatch name, which clears the
        // missing-ID and mismatch errors.
        super.setUniqueID(aUniqueID);
        fNameFromLookup.set(null);
        fUniqueIDFound.set(true);
    }

    private boolean getUniqueIDFound() {
        return fUniqueIDFound.get();
    }

    private boolean isSyncedWithProPer() {
        return fSyncedWithProPer.get();
    }

    public void setSyncedWithProPer(boolean aSyncedWithProPer) {
        fSyncedWithProPer.set(aSyncedWithProPer);
    }

    protected void showAddressFAQ() {
        final HelpManager helpManager = HelpManager.getInstance();
        helpManager.displayTopic("AddressFAQ", "HST FAQ and and Bug List");
    }

    public static final String ADMIN_COI = "US Admin CoI";

    public CoInvestigator getAdminCoI() {
        // A chooser whose link is broken reports no admin CoI rather than a stale object.
        if ((fAdminCoI == null) || fAdminCoI.hasBrokenLink()) {
            return null;
        } else {
            return (CoInvestigator) fAdminCoI.getValue();
        }
    }

    public void setAdminCoI(CoInvestigator aCoI) {
        fAdminCoI.setValue(aCoI);
    }

    public void setAdminCoIFromString(String aSelection) {
        fAdminCoI.setSelectionUID(aSelection);
    }

    /**
     * Returns an empty string, not null, when nothing is selected.
     */
    public String getAdminCoIAsString() {
        Object selection = fAdminCoI.getSelectionUID();
        return (selection == null) ? "" : selection.toString();
    }

    @Override
    public void initializeDomElement(Element out) {
        super.initializeDomElement(out);
        // The attribute is written only when a selection exists; initializeFromDom reads the same
        // name back through setAdminCoIFromString.
        if (fAdminCoI.getSelectionUID() != null) {
            out.setAttribute("AdminCoI", fAdminCoI.getSelectionUID().toString());
        }
    }

    /**
     * @see edu.belsavel.apt.model.PrincipalInvestigator#initializeFromDom(org.jdom2.Element)
     */
    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);

        Attribute adminCoI = element.getAttribute("AdminCoI");
        if (adminCoI != null) {
            setAdminCoIFromString(adminCoI.getValue());
        }
        // Loaded data may be stale, so cosiRefreshAddress will look the address up again once
        // online.
        setSyncedWithProPer(false);
    }

    /**
     * With the property set, the method returns without touching any flag. Otherwise the found
     * flag is reset before the query, and a RemoteException is logged and rethrown unchecked for
     * cosiRefreshAddress to catch.
     */
    public void refreshAddressLookup() {
        // Address lookups can be switched off with a system property.
        if (Boolean.getBoolean("hst.address.disabled")) {
            return;
        }

        if (getUniqueID() != null) {
            fUniqueIDFound.set(false);
            String[] addressFields = null;
            try {
                addressFields = APTServers.address(true).lookupUniqueAddress(getUniqueID());
            } catch (java.rmi.RemoteException e) {
                gov.nasa.gsfc.util.MessageLogger.getInstance().writeError(this, "Address lookup failed: " + e);
                throw new IllegalStateException("Address lookup failed", e);
            }
            if (addressFields != null) {
                fUniqueIDFound.set(true);
                // For fields {"Lee", "Ann", …, …, "X"}, a last name of "Lee" copies the address,
                // while "Kim" stores "X Ann Lee" and raises the mismatch error.
                if (getLastName() == null || getLastName().equals(addressFields[0])) {
                    setAddress(addressFields);
                } else {
                    String uniqueIdName = addressFields[4] + " " + addressFields[1] + " " + addressFields[0];
                    fNameFromLookup.set(uniqueIdName);
                }
            }
        }
    }

    @CosiConstraint
    private void configureAdminCoIConstraint() {
        boolean isScience = false;
        if (getTinaDocument() != null) {
            // Without a document the proposal is not treated as science, so the chooser is not
            // required. The cast expects the document to be a ProposalSpecification.
            isScience = ((ProposalSpecification) getTinaDocument()).isScienceCategory();
        }

        // configure adminCoI constraint
        boolean foreignPI = (getCountry() != null) && !"USA".equals(getCountry());

        // A country of "Canada" on a science proposal makes the chooser required; a null country
        // or "USA" does not.
        fAdminCoI.setRequired(isScience && foreignPI);
    }

    @CosiConstraint(priority = 20)
    private void addressMismatchCheck() {
        DiagnosticManager.ensureDiagnostic(
                fLastNameLookup,
                "AddressMismatchCheck",
                this,
                Diagnostic.ERROR,
                String.format("The unique ID for this investigator matches %s in the BelsaVel database.", fNameFromLookup.get()),
                sAddressMismatchExplanation,
                fNameFromLookup.get() != null);
    }

    @CosiConstraint(priority = 20)
    private void newInvestigatorCheck() {
        DiagnosticManager.ensureDiagnostic(fLastNameLookup, "NewInvestigatorCheck", this, Diagnostic.ERROR,
                                           sNewAddressText, sNewAddressExplanation, isInvestigatorSpecificationRequired() &&
                                           StringUtils.isNullOrEmpty(getUniqueID()) && isSyncedWithProPer());
    }

    @CosiConstraint(priority = 20)
    private void missingInvestigatorCheck() {
        // The synced condition keeps this quiet while a lookup is pending or has failed.
        DiagnosticManager.ensureDiagnostic(fLastNameLookup, "MissingUniqueID", this, Diagnostic.ERROR,
                                           sMissingUniqueIDFormat, sMissingUniqueIDExplanation,
                                           (getUniqueID() != null) && !getUniqueIDFound()
                                             && isSyncedWithProPer());
    }

    @CosiConstraint
    private void cosiRefreshAddress() {
        // Any exception is absorbed and the record stays unsynced, so it remains eligible for
        // another lookup.
        if (ConnectionManager.isOnLine() && !isSyncedWithProPer()) {
            try {
                refreshAddressLookup();
                setSyncedWithProPer(true);
            } catch (Exception ignore) {
                setSyncedWithProPer(false);
            }
        }
    }

    /**
     * Public and initialized at its declaration, so it exists before the constructor body and DOM
     * loading use it.
     */
    public final AdminCoInvestigatorChooser fAdminCoI = new AdminCoInvestigatorChooser(this, ADMIN_COI);

    private final CosiString fNameFromLookup;
    private final CosiBoolean fUniqueIDFound;
    private final CosiBoolean fSyncedWithProPer;

}
