/*
 * Principal investigator with the same address-lookup flow as the co-investigator class, plus an
 * admin co-investigator chooser. The chooser's legal values are refreshed whenever a document is
 * attached, and its selection is saved as an "AdminCoI" attribute holding the selection UID and
 * restored from it on load. A constraint makes the chooser required when a country is set and is
 * not "USA". In initializeFromDom the lookup refresh runs after the AdminCoI attribute is read.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import org.jdom2.Attribute;
import org.jdom2.Element;

// ****************************************************************************

public abstract class BelsaVelPrincipalInvestigator extends PrincipalInvestigator implements BelsaVelInvestigator {

    /**
     * Label passed to the chooser as its field name.
     */
    public static final String ADMINPI = "US Admin CoI";

    // ****************************************************************************

    public final AdminCoInvestigatorChooser fAdminCoI = new AdminCoInvestigatorChooser(this, ADMINPI);
    /**
     * Same role as in BelsaVelCoInvestigator: it is non-null while the unique ID matches a different
     * last name.
     */
    private CosiString fNameFromLookup;

    // ***************************************************************************

    static {
        FormFactory.registerFormBuilder(BelsaVelPrincipalInvestigator.class, new InvestigatorFormBuilder<BelsaVelPrincipalInvestigator>());
    }

    // ***************************************************************************

    public BelsaVelPrincipalInvestigator() {
        this((Element)null);
    }

    public BelsaVelPrincipalInvestigator(Element xml) {

        // BelsaVel address lookup hint for the last name
        fLastNameLookup.setToolTipText(BelsaVelInvestigator.sNameAnnotation);

        fAdminCoI.setToolTipText("If a non-US PI has one or more US CoIs then one must be selected to oversee grant funding");

        // Created before initializeFromDom because refreshAddressLookup may set it during load.
        fNameFromLookup = new CosiString();

        if (xml != null) {
            initializeFromDom(xml);
        }

        Cosi.completeInitialization(this, BelsaVelPrincipalInvestigator.class);
    }

    // ***************************************************************************

    @Override
    public void setTinaDocument(TinaDocument tinaDoc) {
        super.setTinaDocument(tinaDoc);
        // The chooser's choices come from the attached document, so they are recomputed each time
        // the document is set.
        fAdminCoI.refreshLegalValues();
    }

    // ***************************************************************************

    @Override
    public void setUniqueID(String valueString) {
        super.setUniqueID(valueString);
        // Any new ID clears a pending mismatch, which also happens when setAddress copies a lookup
        // row.
        fNameFromLookup.set(null);
    }

    // ***************************************************************************
    protected void setAddress(String[] addr) {
        // Same layout as in BelsaVelCoInvestigator. Indexes 10 and 11 are read only from arrays
        // longer than 10.
        if (addr != null) {
            // Unlike the co-investigator version, this method is protected, so subclasses can call
            // or override it.
            setLastName(addr[0]);
            setFirstName(addr[1]);
            setMiddleInitial(addr[2]);
            setInstitution(addr[3]);
            setHonorific(addr[4]);
            setSuffix(addr[5]);
            setEMail(addr[7]);
            // True only for "Y" in either case.
            setESAMember(addr[8].toUpperCase().equals("Y"));
            setUniqueID(addr[9]);
            if (addr.length > 10) {
                setCountry(addr[10]);
                setState(addr[11]);
            }
        }
    }

    protected void showAddressFAQ() {
        HelpManager.getInstance().displayTopic("AddressFAQ", "FAQ and Bug List");
    }

    // ****************************************************************************

    public CoInvestigator getAdminCoI() {
        // When the chooser reports a broken link, null is returned instead of its value.
        if (fAdminCoI != null && !fAdminCoI.hasBrokenLink()) {
            return fAdminCoI.getValue();
        }
        return null;
    }

    public void setAdminCoI(CoInvestigator value) {
        fAdminCoI.setValue(value);
    }

    // ***************************************************************************

    @Override
    public void initializeDomElement(Element xml) {
        super.initializeDomElement(xml);

        // Only the selection UID is written; with no selection the attribute is left out.
        if (fAdminCoI.getSelectionUID() != null) {
            xml.setAttribute("AdminCoI", fAdminCoI.getSelectionUID().toString());
        }
    }

    // ****************************************************************************

    @Override
    public void initializeFromDom(Element xml) {
        super.initializeFromDom(xml);

        Attribute attr;
        if ((attr = xml.getAttribute("AdminCoI")) != null) {
            // Only the UID string is restored here.
            fAdminCoI.setSelectionUID(attr.getValue());
        }

        // Runs after super has loaded the name, ID and other fields, so the lookup works on loaded
        // values.
        refreshAddressLookup();
    }

    public void refreshAddressLookup() {
        // A system property set to "true" skips every lookup.
        if (Boolean.getBoolean("hst.address.disabled")) return;

        if (getUniqueID() != null) {
            String[] addr = fLastNameLookup.lookupUniqueAddress(getUniqueID());
            // When the ID's entry has a different last name, the record is kept and "honorific
            // first last" from the lookup is stored to raise the mismatch error; otherwise the
            // row, or null, goes to setAddress.
            if (addr != null && getLastName() != null && !getLastName().equals(addr[0])) {
                String address = addr[4] + ' ' + addr[1] + ' ' + addr[0];
                fNameFromLookup.set(address);
            } else {
                setAddress(addr);
            }
        } else {
            // No ID yet: query by last and first name, institution and e-mail, with blanks
            // elsewhere.
            String[] addr = new String[10];
            addr[0] = getLastName();
            addr[1] = getFirstName();
            addr[2] = "";
            addr[3] = getInstitution();
            addr[4] = "";
            addr[5] = "";
            addr[6] = "";
            addr[7] = getEMail();
            addr[8] = "";
            addr[9] = "";
            setAddress(fLastNameLookup.lookupUniqueAddress(addr));
        }
    }

    // ***************************************************************************

    @CosiConstraint
    private void configureAdminCoIConstraint() {
        // Example: country "Canada" makes the admin CoI required, while "USA" or no country leaves
        // it optional; the match is exact, so "usa" counts as non-US.
        boolean b = getCountry() != null && !"USA".equals(getCountry());
        fAdminCoI.setRequired(b);
    }

    @CosiConstraint
    private void addressMismatchCheck() {
        // Error shown only while fNameFromLookup is non-null.
        DiagnosticManager.ensureDiagnostic(fLastNameLookup, "AddressMismatchCheck", this, Diagnostic.ERROR,
                String.format(BelsaVelInvestigator.sAddressMismatchFormat, fNameFromLookup.get()),
                BelsaVelInvestigator.sAddressMismatchExplanation, fNameFromLookup.get() != null);
    }

    @CosiConstraint
    private void newInvestigatorCheck() {
        // Error shown while the unique ID is null or empty.
        DiagnosticManager.ensureDiagnostic(fLastNameLookup, "NewInvestigatorCheck", this, Diagnostic.ERROR, BelsaVelInvestigator.sNewAddressText,
                BelsaVelInvestigator.sNewAddressExplanation, StringUtils.isNullOrEmpty(getUniqueID()));
    }

    // ***************************************************************************

}
