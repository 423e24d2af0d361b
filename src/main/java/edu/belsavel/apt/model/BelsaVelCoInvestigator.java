/*
 * Keeps a co-investigator's unique ID reconciled with the BelsaVel address database and reports
 * the result as errors on the last-name lookup field. A record loaded from a DOM starts unsynced.
 * When online, cosiRefreshAddress runs refreshAddressLookup and then marks the record synced, or
 * leaves it unsynced if the lookup throws. The lookup sets the found flag and either copies the
 * address or records a conflicting name, and the three priority-20 checks read those values.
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
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import org.jdom2.Element;

/**
 * CoInvestigator checked against the BelsaVel address database. Lookup state lives in Cosi fields, so
 * the diagnostic constraints below re-run when it changes.
 */
public abstract class BelsaVelCoInvestigator extends CoInvestigator implements BelsaVelInvestigator {

    static {
        // Runs once, when the class is initialized, so forms for this type are built with
        // InvestigatorFormBuilder.
        FormFactory.registerFormBuilder(BelsaVelCoInvestigator.class, new InvestigatorFormBuilder<>());
    }

    public BelsaVelCoInvestigator() {
        this(null);
    }

    /**
     * The Cosi fields are created before initializeFromDom because that call clears
     * fSyncedWithProPer. They start as synced, so a record built without a DOM is not looked up
     * until something marks it unsynced.
     */
    public BelsaVelCoInvestigator(Element investigatorDom) {
        fLastNameLookup.setToolTipText(sNameAnnotation);
        fNameFromLookup = new CosiString();
        fUniqueIDFound = new CosiBoolean(false);
        fSyncedWithProPer = new CosiBoolean(true);

        if (investigatorDom != null) {
            initializeFromDom(investigatorDom);
        }

        Cosi.completeInitialization(this, BelsaVelCoInvestigator.class);
    }

    /**
     * Sets the unique ID directly, marking it as found and clearing any name mismatch from a lookup.
     * @param aUniqueID
     */
    @Override
    public void setUniqueID(String aUniqueID) {
        super.setUniqueID(aUniqueID);
        // An explicitly set ID counts as found and drops any mismatch name, which clears both the
        // missing-ID and the mismatch errors.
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

    /**
     * @see edu.belsavel.apt.model.CoInvestigator#initializeFromDom(org.jdom2.Element)
     */
    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        // Loaded data may be stale, so clearing the flag makes cosiRefreshAddress repeat the
        // lookup once online.
        setSyncedWithProPer(false);
    }

    @CosiConstraint(priority = 20)
    private void addressMismatchCheck() {
        // Raised while a looked-up name is held; only refreshAddressLookup sets that name and only
        // setUniqueID clears it.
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
        // Requiring the synced flag keeps this quiet while a lookup is pending or has failed, when
        // the found flag has no meaning yet.
        DiagnosticManager.ensureDiagnostic(fLastNameLookup, "MissingUniqueID", this, Diagnostic.ERROR,
                                           sMissingUniqueIDFormat, sMissingUniqueIDExplanation,
                                           (getUniqueID() != null) && !getUniqueIDFound() && isSyncedWithProPer());
    }

    /**
     * With the property set, the method returns before touching any flag. Otherwise the found flag
     * is reset before querying, and a RemoteException is logged and rethrown unchecked so that
     * cosiRefreshAddress keeps the record unsynced.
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
                // Field 0 is compared to the last name. For fields {"Lee", "Ann", …, …, "X"}, a
                // last name of "Lee" copies the address, but "Kim" stores "X Ann Lee" and raises
                // the mismatch error.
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

    private final CosiString fNameFromLookup;
    private final CosiBoolean fUniqueIDFound;
    private final CosiBoolean fSyncedWithProPer;
}
