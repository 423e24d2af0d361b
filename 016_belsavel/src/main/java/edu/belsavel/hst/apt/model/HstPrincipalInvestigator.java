package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.model.Address;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.view.HstPrincipalInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;

import org.jdom.Attribute;
import org.jdom.Element;

@SuppressWarnings("serial")
public class HstPrincipalInvestigator extends PrincipalInvestigator implements HstInvestigator {

    /**
     * Labels for the two CoI choosers; configureAdminCoI makes the admin chooser required only
     * when the PI's country is neither null nor "USA".
     */
    public static final String ADMINPI = "US Admin CoI";
    public static final String CONTACTCOI = "Contact CoI";

    public final AdminCoInvestigatorChooser fAdminCoI = new AdminCoInvestigatorChooser(this, ADMINPI);
    public final ContactCoInvestigatorChooser fContactCoI = new ContactCoInvestigatorChooser(this, CONTACTCOI);

    public final AddressLookupField fLastNameLookup = new AddressLookupField(this, "Last Name");
    protected AbstractAction fRefreshAction;
    protected TinaActionField fRefreshAddress;
    protected AbstractAction fRefreshAllAction;
    protected TinaActionField fRefreshAll;
    /**
     * Verification marker: null until verified, set to "18" by setAddressVerified or restored from
     * the AddressVerifiedCycle attribute; any other value lets addressVerificationNeeded report
     * true in Phase I.
     */
    protected String fAddressVerificationCycle;

    /**
     * Field sets handed to setProperties per editing mode; fPhase1Fields also drives
     * disableFields, enableFields and clearDiagnostics, so it must be built before the constructor
     * calls disableFields.
     */
    protected TinaField[] fPhase1Fields;
    protected final TinaField[] fPhase1FieldsWithNewAddress;
    protected TinaField[] fPhase2Fields;
    /**
     * Last mode given to propagateEditingMode; it is compared with == against the literals "Phase
     * I" and "Phase II", so callers must pass those same string constants for either branch to
     * run.
     */
    private Object fEditingMode;

    static {
        // Runs once when the class loads, so every instance shares the one registered form
        // builder.
        FormFactory.registerFormBuilder(HstPrincipalInvestigator.class, new HstPrincipalInvestigatorFormBuilder());
    }

    public HstPrincipalInvestigator() {
        this((Element) null);
    }

    public HstPrincipalInvestigator(Element pDomElement) {
        super();

        // Redefine the MIDDLE_INITIAL field. It can have full words or multiple characters, but initials
        // should end with a "."
        DiagnosticManager.clearDiagnosticsForObject(fLastName);
        ((DefaultTinaField) fMiddleInitial).setRE(Pattern.compile("^[a-zA-Z]\\.$|^\\p{Print}{2,}?$"), "Middle name should be "
                + "a full name or an initial followed by a period");
        fLastNameLookup.setToolTipText("<html><h3>Enter a partial last name and hit return to start the BelsaVel database lookup.</h3></html>");
        fAdminCoI.setToolTipText("If a non-US PI has one or more US CoIs then one must be selected to oversee grant funding");
        fContactCoI.setToolTipText("If one of the CoIs is to serve as the contact for the program, then select that CoI");

        // Stored in an action field that setFormCells registers as the "Address Lookup" cell;
        // pressing it forces the connection manager online before calling refreshAddressLookup.
        fRefreshAction = new AbstractAction("Update This Address From BelsaVel Database") {
            public void actionPerformed(ActionEvent e) {
                ConnectionManager.setOnLine(true);
                refreshAddressLookup();
            }
        };
        fRefreshAddress = new TinaActionField(this, "Address Lookup");
        fRefreshAddress.setValue(fRefreshAction);

        // Same pattern for the "RefreshAll" cell, which hands the work to the enclosing proposal
        // information through refreshAll.
        fRefreshAllAction = new AbstractAction("Update All Addresses") {
            public void actionPerformed(ActionEvent e) {
                ConnectionManager.setOnLine(true);
                refreshAll();
            }
        };
        fRefreshAll = new TinaActionField(this, "RefreshAll");
        fRefreshAll.setValue(fRefreshAllAction);
        // Starts unverified; initializeFromDom, later in this constructor, may restore a stored
        // marker.
        fAddressVerificationCycle = null;

        // Define which members of the form should be editable in which modes
        fPhase1Fields = new TinaField[] {fLastNameLookup, (TinaField) fHonorific, fFirstName, fMiddleInitial, (TinaField) fSuffix,
                getAddress().getInstitutionField(), (TinaField) getAddress().getInstitutionIsNewField(), getAddress().getEMailField(),
                (TinaField) fESAMember, fAdminCoI, fContactCoI};
        fPhase1FieldsWithNewAddress = new TinaField[] {fLastNameLookup, (TinaField) fHonorific, fFirstName, fMiddleInitial, (TinaField) fSuffix,
                getAddress().getInstitutionField(), (TinaField) getAddress().getInstitutionIsNewField(), getAddress().getCountryField(),
                getAddress().getStateField(), getAddress().getEMailField(), (TinaField) fESAMember, fAdminCoI, fContactCoI};
        // Phase II set of eight fields: it drops the email, membership and admin CoI fields but
        // keeps the contact CoI chooser.
        fPhase2Fields = new TinaField[] {fLastNameLookup, (TinaField) fHonorific, fFirstName, fMiddleInitial, (TinaField) fSuffix,
                getAddress().getInstitutionField(), (TinaField) getAddress().getInstitutionIsNewField(), fContactCoI};
        // With no mode set, propertyChange leaves the field set untouched until
        // propagateEditingMode runs.
        fEditingMode = null;

        // Start with the address hidden
        getAddress().setVisible(false);

        // Disable all the fields
        disableFields();

        setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
        getAddress().getInstitutionField().setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
        getAddress().getEMailField().setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
        fESAMember.setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
        fAdminCoI.setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);

        // DOM state is applied only after the choosers, arrays and help tags exist, because
        // initializeFromDom writes into the choosers and the marker.
        if (pDomElement != null) initializeFromDom(pDomElement);
        Cosi.completeInitialization(this, HstPrincipalInvestigator.class);
    }

    @Override
    protected void setFormCells() {
        // Adds the two action fields to the cell map under the same names they were constructed
        // with.
        super.setFormCells();
        fFormCells.put("Address Lookup", fRefreshAddress);
        fFormCells.put("RefreshAll", fRefreshAll);
    }

    /**
     * Stores the marker and re-evaluates the required flag with the document's phase, or with null
     * when detached; a null phase never needs verification, so the flag clears.
     */
    public void setAddressVerified() {
        fAddressVerificationCycle = "18";
        if (getTinaDocument() == null) {
            configureRefreshAddressRequired(null);
        } else {
            configureRefreshAddressRequired(((HSTProposalSpecification) getTinaDocument()).getProposalPhase());
        }
    }

    public void propagateEditingMode(Object pPhase) {
        fEditingMode = pPhase;

        // Adjust the help system content and the visible fields
        if (fEditingMode == "Phase I") {
            setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
            getAddress().getInstitutionField().setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
            getAddress().getEMailField().setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
            fESAMember.setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
            fAdminCoI.setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
            fContactCoI.setHelpSetAndTag("PRINCIPAL_INVESTIGATOR", HelpSets.CP);
            setProperties((getAddress().getInstitutionIsNewField().getBooleanValue() ? fPhase1FieldsWithNewAddress : fPhase1Fields));
        } else if (fEditingMode == "Phase II") {
            setHelpSetAndTag("INVESTIGATORS", HelpSets.PII_INSTR);
            getAddress().getInstitutionField().setHelpSetAndTag("INVESTIGATORS", HelpSets.PII_INSTR);
            fContactCoI.setHelpSetAndTag("INVESTIGATORS", HelpSets.PII_INSTR);
            setProperties(fPhase2Fields);
        }

        configureRefreshAddressRequired(pPhase);
    }

    @Override
    public void setTinaDocument(TinaDocument pTinaDocument) {
        // Both choosers recompute their legal values once the new document is set.
        super.setTinaDocument(pTinaDocument);
        fAdminCoI.refreshLegalValues();
        fContactCoI.refreshLegalValues();
    }

    /**
     * An event from an Address re-evaluates the admin CoI requirement, and an "Employer
     * Institution" change re-applies the current mode's field set; both happen before the
     * superclass handler sees the event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
        // Coming from the address
        if (pEvent.getSource() instanceof Address) configureAdminCoI();

        // Show the new institution fields when the institution is new
        if ("Employer Institution".equals(pEvent.getPropertyName())) {
            if (fEditingMode == "Phase I") {
                setProperties(getAddress().isNewInstitution() ? fPhase1FieldsWithNewAddress : fPhase1Fields);
            } else if (fEditingMode == "Phase II") {
                setProperties(fPhase2Fields);
            }
        }

        super.propertyChange(pEvent);
    }

    /**
     * Example: a country of null or "USA" makes the admin chooser optional and resets it to "None
     * Selected"; "Canada" makes it required and keeps the current choice.
     */
    protected void configureAdminCoI() {
        // If the PI's affiliation is non-US then an Admin CoI must be selected
        String lCountry = getAddress().getCountry();
        if ((lCountry == null) || "USA".equals(lCountry)) {
            fAdminCoI.setRequired(false);
            fAdminCoI.setValue("None Selected");
        } else fAdminCoI.setRequired(true);
    }

    /**
     * Without a unique ID this starts a search from the name, email and institution; with one it
     * fetches that single record and copies it in. Positions read: 0 last, 1 first, 2 middle, 3
     * institution, 4 honorific, 5 suffix, 7 email, 8 membership ("Y" in any case means true);
     * position 6 is not read. Any exception is printed and swallowed, which leaves the fields
     * copied so far in place and the address unverified.
     */
    public void refreshAddressLookup() {
        try {
            if (getUniqueID() == null) {
                fLastNameLookup.lookupAddress(getLastName(), getFirstName(), getAddress().getEMail(), getAddress().getInstitutionName(),
                        getUniqueID());
            } else {
                String[] lAddress = fLastNameLookup.lookupUniqueAddress(getLastName(), getUniqueID());
                if (lAddress != null) {
                    setLastName(lAddress[0]);
                    setFirstName(lAddress[1]);
                    setMiddleInitial(lAddress[2]);
                    getAddress().setInstitution(lAddress[3]);
                    setHonorific(lAddress[4]);
                    setSuffix(lAddress[5]);
                    getAddress().setEMail(lAddress[7]);
                    setESAMember(new Boolean(lAddress[8].toUpperCase().equals("Y")));
                    this.setAddressVerified();
                }
            }
        } catch (Exception eggsception) {
            // These should be logged
            eggsception.printStackTrace();
        }
    }

    /**
     * Requires the prime container to be an HSTProposalInformation, or the cast throws.
     */
    public void refreshAll() {
        // Pass through the command to the parent proposal
        ((HSTProposalInformation) getPrimeContainer()).refreshAllAddresses();
    }

    /**
     * Sends ten entries: last, first, middle, institution, honorific, suffix, email, the literal
     * "Phone#", the membership value's text, and the unique ID. The order differs from the lookup
     * array, where email sits at 7. If sending throws, the address is not marked verified.
     */
    public void sendAddressChange() {
        try {
            fLastNameLookup.sendAddressChange(new String[] {getLastName(), getFirstName(), getMiddleInitial(), getAddress().getInstitutionName(),
                    getHonorific(), getSuffix(), getAddress().getEMail(), "Phone#", getESAMember().toString(), getUniqueID()});
            this.setAddressVerified();
        } catch (Exception eggsception) {
            // These should be logged
            eggsception.printStackTrace();
        }
    }

    /**
     * Show the help topic on the address lookup system.
     */
    protected void showAddressFAQ() {
        HelpManager.getInstance().DisplayTopic("AddressFAQ", "FAQ and Bug List");
    }

    @Override
    public List<Diagnostic> getDiagnostics() {
        // Extends the superclass list in place with the two action fields' diagnostics, so the
        // superclass must return a mutable list.
        List<Diagnostic> list = super.getDiagnostics();
        list.addAll(fRefreshAddress.getDiagnostics());
        list.addAll(fRefreshAll.getDiagnostics());
        return list;
    }

    @Override
    public void setLastName(String lastName) {
        if (lastName != null && !lastName.equals("")) enableFields();
        // Set the value without triggering a lookup
        fLastNameLookup.setValueNoLookup(lastName);
    }

    public void disableFields() {
        for (int i = 0; i < fPhase1Fields.length; i++) {
            TinaField lField = fPhase1Fields[i];
            if (lField == fLastNameLookup) continue;
            lField.setEditable(false);
        }
    }

    public void enableFields() {
        for (int i = 0; i < fPhase1Fields.length; i++) {
            fPhase1Fields[i].setEditable(true);
        }
    }

    @Override
    public String getLastName() {
        // The lookup is an instance field, so it is still null if this runs from the superclass
        // constructor before field initializers; "" is returned then.
        if (fLastNameLookup == null) return "";
        return (String) fLastNameLookup.getValue();
    }

    /**
     * Email address for contact purposes: the contact CoI's email address if one is selected.
     * 
     * @return the contact email address
     */
    public String getAcknowledgementAddress() {
        // Return the email of the CoI marked as the primary contact
        // If one isn't marked then return the PI's email
        CoInvestigator lContact = (CoInvestigator) fContactCoI.getValue();
        return (lContact == null ? super.getAcknowledgementAddress() : lContact.getAddress().getEMail());
    }

    public CoInvestigator getAdminCoI() {
        // Null when the chooser is absent or its stored selection no longer resolves; otherwise
        // the selected value cast to CoInvestigator.
        if ((fAdminCoI == null) || (fAdminCoI.hasBrokenLink())) return null;
        return (CoInvestigator) fAdminCoI.getValue();
    }

    public CoInvestigator getContactCoi() {
        // Same rules as getAdminCoI, applied to the contact chooser.
        if ((fContactCoI == null) || (fContactCoI.hasBrokenLink())) return null;
        return (CoInvestigator) fContactCoI.getValue();
    }

    /**
     * Writes the PI as label lines right-aligned to a common column; null parts become "" after
     * trimming.
     */
    public void propFileWriter(FileWriter pFileW) {
        // Write out the PI
        String lHonor = getHonorific();
        String lFirst = getFirstName();
        String lInitial = getMiddleInitial();
        String lLast = getLastName();
        String lSuffix = getSuffix();
        String lEnterprise = "";

        // Preprocess the strings
        lHonor = (lHonor == null ? "" : lHonor.trim());
        lFirst = (lFirst == null ? "" : lFirst.trim());
        lInitial = (lInitial == null ? "" : lInitial.trim());
        lLast = (lLast == null ? "" : lLast.trim());
        lSuffix = (lSuffix == null ? "" : lSuffix.trim());
        if ((getAddress() != null) && (getAddress().getInstitutionName() != null))
            lEnterprise = getAddress().getInstitutionName().toString();

        try {
            // Example: first name " Ann ", no initial and last name "Lee" give "PI_First_Name:
            // Ann", no middle-initial line, then "PI_Last_Name: Lee". The institution line ends
            // with an extra blank line. An IOException is printed and the remaining lines are
            // skipped.
            pFileW.write("       PI_Honorific: " + lHonor + "\n");
            pFileW.write("      PI_First_Name: " + lFirst + "\n");
            if (!lInitial.equals("")) pFileW.write("  PI_Middle_Initial: " + lInitial + "\n");
            pFileW.write("       PI_Last_Name: " + lLast + "\n");
            if (!lSuffix.equals("")) pFileW.write("          PI_Suffix: " + lSuffix + "\n");
            pFileW.write("     PI_Institution: " + lEnterprise + "\n" + "\n");
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Decides whether the address lookup field should be marked required, with an explanation, because the address
     * may need updating from the BelsaVel database.
     * 
     * @param pPhase
     *            the current editing mode
     */
    public void configureRefreshAddressRequired(Object pPhase) {
        // Starts false, so a null lookup result, a not-needed check or an exception thrown by the
        // lookup leaves the action not required.
        boolean lRequired = false;
        try {
            // The labelled block lets a matching record jump straight to the final setRequired.
            // Flow: no unique ID means required; a fetched record that matchesAddress accepts
            // means verified and not required; a fetched record it rejects means required.
            this_point: if (addressVerificationNeeded(pPhase)) {
                // If uniqueness ID is unknown then the address can't have been verified
                if (getUniqueID() == null) {
                    lRequired = true;
                    fRefreshAddress.setRequiredExplanation("This address may need updating from the BelsaVel database.",
                            "<html><pre>One or more addresses in this previous cycle proposal should be\n" + "checked "
                                    + "using the BelsaVel database. From the address form you will have\n" + "the option of "
                                    + "updating one at a time or all marked addresses in the\n" + "proposal. Please "
                                    + "finish updating the marked addresses before typing in\n"
                                    + "new changes (or your changes could be overwritten).</pre></html>");
                } else {
                    // Look up the address by its unique ID
                    String[] lPost = fLastNameLookup.lookupUniqueAddress(getLastName(), getUniqueID());
                    if (lPost != null) {
                        // Check if it matches the address on the form
                        if (matchesAddress(lPost)) {
                            // This calls back into configureRefreshAddressRequired, but the marker
                            // is now "18", so the nested call only clears the flag and the
                            // recursion stops at one level.
                            setAddressVerified();
                            lRequired = false;
                            break this_point;
                        }

                        // The address doesn't match
                        lRequired = true;
                        fRefreshAddress.setRequiredExplanation("This address may need updating from the BelsaVel database.",
                                "<html><pre>One or more addresses in this previous cycle proposal should be\n" + "checked "
                                        + "using the BelsaVel database. From the address form you will have\n"
                                        + "the option of " + "updating one at a time or all marked addresses in the\n"
                                        + "proposal. Please " + "finish updating the marked addresses before typing in\n"
                                        + "new changes (or your changes could be overwritten).</pre></html>");
                    }
                }
            }
        } catch (Exception eggsception) {
            // These should be logged
            eggsception.printStackTrace();
        }

        // Set the field status to reflect the results of the check
        fRefreshAddress.setRequired(lRequired);
    }

    protected boolean addressVerificationNeeded(Object pPhase) {
        return pPhase == "Phase I" && !"18".equals(fAddressVerificationCycle) && getTinaDocument() != null && !HstAptController.isQuickLoad();
    }

    @Override
    public void initializeDomElement(Element pDomElement) {
        // Adds three optional attributes after the superclass content; each is omitted when its
        // value is null, and initializeFromDom reads the same names back.
        super.initializeDomElement(pDomElement);

        // Write out the identities of the administrative CoIs
        if (fContactCoI.getSelectionUID() != null) pDomElement.setAttribute("ContactCoI", fContactCoI.getSelectionUID().toString());
        if (fAdminCoI.getSelectionUID() != null) pDomElement.setAttribute("AdminCoI", fAdminCoI.getSelectionUID().toString());
        if (fAddressVerificationCycle != null) pDomElement.setAttribute("AddressVerifiedCycle", fAddressVerificationCycle);
    }

    @Override
    public void initializeFromDom(Element pDomElement) {
        // A missing AddressVerifiedCycle resets the marker to null, whereas missing CoI attributes
        // leave the choosers' selections as they were.
        super.initializeFromDom(pDomElement);

        // Recover the administrative CoIs
        Attribute lAttribute;
        if ((lAttribute = pDomElement.getAttribute("ContactCoI")) != null) fContactCoI.setSelectionUID(lAttribute.getValue());
        if ((lAttribute = pDomElement.getAttribute("AdminCoI")) != null) fAdminCoI.setSelectionUID(lAttribute.getValue());
        if ((lAttribute = pDomElement.getAttribute("AddressVerifiedCycle")) != null)
            fAddressVerificationCycle = lAttribute.getValue();
        else fAddressVerificationCycle = null;
    }

    /**
     * All four clipboard and delete checks return false for every PI.
     */
    public boolean isCutAcceptable() {
        return false;
    }

    public boolean isCopyAcceptable() {
        return false;
    }

    public boolean isPasteAcceptable() {
        return false;
    }

    public boolean isDeleteAcceptable() {
        return false;
    }

    @Override
    public void clearDiagnostics() {
        // Clears every field of both phase arrays, whose eight phase II fields all also appear in
        // phase I, then lets the address clear its own diagnostics.
        super.clearDiagnostics();

        for (int i = 0; i < fPhase1Fields.length; i++) {
            DiagnosticManager.clearDiagnosticsForObject(fPhase1Fields[i]);
        }
        for (int i = 0; i < fPhase2Fields.length; i++) {
            DiagnosticManager.clearDiagnosticsForObject(fPhase2Fields[i]);
        }
        getAddress().clearDiagnostics();
    }
}
