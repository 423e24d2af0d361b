/*
 * Ties a co-investigator record to the address lookup held in fLastNameLookup. On construction or
 * DOM load, refreshAddressLookup either checks the stored unique ID against the lookup or searches
 * by the entered name, institution and e-mail, and copies a unique hit into the record through
 * setAddress. When the ID resolves to a different last name, the resolved name is kept in
 * fNameFromLookup instead, and two Cosi constraints turn that state, or a missing ID, into error
 * diagnostics on the lookup field.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import org.jdom2.Element;

// ****************************************************************************

public abstract class BelsaVelCoInvestigator extends CoInvestigator implements BelsaVelInvestigator {

    /**
     * Holds "honorific first last" of the person the unique ID resolves to, only while that last
     * name differs from the record's; it is null otherwise and cleared whenever an ID is set.
     */
    private CosiString fNameFromLookup;

    // ***************************************************************************

    public BelsaVelCoInvestigator() {
        this((Element)null);
    }

    public BelsaVelCoInvestigator(Element xml) {
        // BelsaVel address lookup hint for the last name
        fLastNameLookup.setToolTipText(BelsaVelInvestigator.sNameAnnotation);
        // Created before initializeFromDom because refreshAddressLookup may write to it while the
        // DOM is loaded.
        fNameFromLookup = new CosiString();
        if (xml != null) {
            initializeFromDom(xml);
        }

        Cosi.completeInitialization(this, BelsaVelCoInvestigator.class);
    }

    // ***************************************************************************

    @Override
    public void setUniqueID(String valueString) {
        super.setUniqueID(valueString);
        // A new ID drops any pending mismatch, so the mismatch error goes away; setAddress also
        // calls this, so copying a lookup result clears it too.
        fNameFromLookup.set(null);
    }

    // ***************************************************************************

    private void setAddress(String[] addr) {
        // Copies a lookup row by fixed index: 0 last name, 1 first, 2 middle initial, 3
        // institution, 4 honorific, 5 suffix, 7 e-mail, 8 member flag, 9 unique ID; index 6 is not
        // read. A null row leaves the record unchanged.
        if (addr != null) {
            setLastName(addr[0]);
            setFirstName(addr[1]);

            setMiddleInitial(addr[2]);
            setInstitution(addr[3]);

            setHonorific(addr[4]);
            setSuffix(addr[5]);

            setEMail(addr[7]);
            // Membership is true only for "Y" or "y"; any other text gives false.
            setESAMember(addr[8].toUpperCase().equals("Y"));

            setUniqueID(addr[9]);
            // Country and state are read only from rows longer than 10, so a 10-element row keeps
            // the current values.
            if (addr.length > 10) {
                setCountry(addr[10]);
                setState(addr[11]);
            }
        }
    }

    // ***************************************************************************

    protected void showAddressFAQ() {
        HelpManager.getInstance().displayTopic("AddressFAQ", "FAQ and Bug List");
    }

    // ****************************************************************************

    @Override
    public void initializeFromDom(Element xml) {
        super.initializeFromDom(xml);
        refreshAddressLookup();
    }

    public void refreshAddressLookup() {
        // Boolean.getBoolean reads a system property; when it is "true", no lookup runs and
        // fNameFromLookup keeps its value.
        if (Boolean.getBoolean("hst.address.disabled")) return;

        if (getUniqueID() != null) {
            String[] addr = fLastNameLookup.lookupUniqueAddress(getUniqueID());
            // Example: stored last name "Smith" but the ID resolves to "Jones" with honorific
            // "Dr." and first name "Ann", so fNameFromLookup becomes "Dr. Ann Jones" and the
            // record is not overwritten.
            if (addr != null && getLastName() != null && !getLastName().equals(addr[0])) {
                String address = addr[4] + ' ' + addr[1] + ' ' + addr[0];
                fNameFromLookup.set(address);
            } else {
                setAddress(addr);
            }
        } else {
            // Without an ID, a 10-element query is built from the known fields with the rest
            // blank; a unique match fills the record, including its ID.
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
    private void AddressMismatchCheck() {
        // The last argument turns the error on only while fNameFromLookup holds a name.
        DiagnosticManager.ensureDiagnostic(fLastNameLookup, "AddressMismatchCheck", this, Diagnostic.ERROR,
                String.format(BelsaVelInvestigator.sAddressMismatchFormat, fNameFromLookup.get()),
                BelsaVelInvestigator.sAddressMismatchExplanation, fNameFromLookup.get() != null);
    }

    @CosiConstraint
    private void NewInvestigatorCheck() {
        // The error is present while the unique ID is null or empty.
        DiagnosticManager.ensureDiagnostic(fLastNameLookup, "NewInvestigatorCheck", this, Diagnostic.ERROR, BelsaVelInvestigator.sNewAddressText,
                BelsaVelInvestigator.sNewAddressExplanation, StringUtils.isNullOrEmpty(getUniqueID()));
    }

    // ***************************************************************************

    static {
        FormFactory.registerFormBuilder(BelsaVelCoInvestigator.class, new InvestigatorFormBuilder<BelsaVelCoInvestigator>());
    }

}
