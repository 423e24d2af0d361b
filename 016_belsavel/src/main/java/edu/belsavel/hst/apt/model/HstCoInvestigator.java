package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.view.HstInvestigatorFormBuilder;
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

/**
 * HST co-investigator that uses the AddressLookupField for the last name
 * and provides address lookup and verification against the BelsaVel database.
 * 
 */
public class HstCoInvestigator extends CoInvestigator implements HstInvestigator
{
    /**
     * This replaces the plain last-name field and is the only field left editable before a name is
     * known.
     */
    public final AddressLookupField fLastNameLookup = new AddressLookupField(this, "Last Name");    

    /**
     * Fields shown in each editing mode. All but the last name are disabled
     * until a last name has been set.
     */
    
    protected final TinaField[] fPhase1Fields;
    protected final TinaField[] fPhase1FieldsWithNewAddress;
    protected final TinaField[] fPhase2Fields;

    
    private void initPhase2Fields()
    {
        // clear diagnostics
        DiagnosticManager.clearDiagnosticsForObject(fLastName);

        // set new RE
        Pattern middleNameRegExp = Pattern.compile("^[a-zA-Z]\\.$|^\\p{Print}{2,}?$");
        ((DefaultTinaField)fMiddleInitial).setRE(middleNameRegExp, "Middle name should be a full name or an initial followed by a period");
        
        // Set the tooltip appropriately for the lastname field
        fLastNameLookup.setToolTipText("<html><h3>Enter a partial last name and hit return to start the BelsaVel database lookup.</h3></html>");
        
    }
    
    
    /**
     * Null constructor for CoInvestigator.
     */
    public HstCoInvestigator()
    {
        this(null);
    }

    
    /**
     * Creates the co-investigator, initialized from the given element if it is not null.
     *
     */    
    public HstCoInvestigator(Element inDomElement)
    {
        super();

                
        // Add additional Fields to the Form Cells
        // Note that these are not visible or editable in all flavors of the UI
        fRefreshAddress.setValue(fRefreshAction);
        // Going online before refreshing ensures the database lookups are not skipped while
        // offline.
        fRefreshAllAction = new AbstractAction("Update All Addresses")
        {
            
            public void actionPerformed(ActionEvent inE)
            {
                ConnectionManager.setOnLine(true);
                refreshAll();
            }
        };

        fRefreshAll = new TinaActionField(this, "RefreshAll");
        fRefreshAll.setValue(fRefreshAllAction);
        // Null means unverified, so a new co-investigator is asked to verify in Phase I.
        fAddressVerificationCycle = null;
        
        fPhase1Fields = new TinaField[] {
            fLastNameLookup, 
            fHonorific, 
            fFirstName, 
            fMiddleInitial, 
            fSuffix, 
            getAddress().getInstitutionField(),
            
            getAddress().getInstitutionIsNewField(),
            getAddress().getEMailField(),
            
            fESAMember,
            fCoPI
        };
        
        // Country and state fields are added for institutions that are new.
        
        fPhase1FieldsWithNewAddress = new TinaField[] {
            fLastNameLookup, 
            fHonorific, 
            fFirstName, 
            fMiddleInitial, 
            fSuffix, 
            getAddress().getInstitutionField(),
            getAddress().getInstitutionIsNewField(),
            getAddress().getCountryField(),
            getAddress().getStateField(),
            getAddress().getEMailField(),
            fESAMember,
            fCoPI
        };
 
        fPhase2Fields = new TinaField[] {
                fLastNameLookup, 
                fHonorific, 
                fFirstName, 
                fMiddleInitial, 
                fSuffix, 
                getAddress().getInstitutionField(),
                getAddress().getInstitutionIsNewField(),
            };
        
        // Init fields specific to Phase 2 mode.
        initPhase2Fields();
        
        // No editing mode until a document is set
        fEditingMode = null;
        
        // Make sure the address is not visible for this override.
        getAddress().setVisible(false);
        
        // disable fields that probably got pre-populated from initializing dom element
        disableFields(); 
        
        
        setHelpSetAndTag("CO-INVESTIGATORS", HelpSets.CP);
        getAddress().getInstitutionField().setHelpSetAndTag("CO-INVESTIGATORS", HelpSets.CP);
        getAddress().getEMailField().setHelpSetAndTag("CO-INVESTIGATORS", HelpSets.CP);
        fESAMember.setHelpSetAndTag("CO-INVESTIGATORS", HelpSets.CP);
        
        // Listen to the Country field.
        
        getAddress().getCountryField().addPropertyChangeListener("Country", this);

        if (inDomElement != null)
        {
            // Loading from DOM comes after disableFields so that setLastName can enable the fields
            // again when a non-empty name is loaded.
            initializeFromDom(inDomElement);
        }
        
		// Hook this object up as a Paradigm Listener
		// so that it will be called if the Paradigm model changes
		Cosi.completeInitialization(this, HstCoInvestigator.class);
    }
    
   
    protected String fAddressVerificationCycle;


    public void setAddressVerified()
    {
        // Marks the address verified for cycle "18", the same value addressVerificationNeeded
        // checks; the two must be kept in step.
        fAddressVerificationCycle = "18";
        if (getTinaDocument() == null)
        {
            // Without a document there is no proposal phase.
            configureRefreshAddressRequired(null);
        }
        else
        {
            configureRefreshAddressRequired(((HSTProposalSpecification)getTinaDocument()).getProposalPhase());
        }
    }

    @Override
    public void setTinaDocument(TinaDocument inDoc)
    {
        super.setTinaDocument(inDoc);
        if (inDoc != null)
        {
            propagateEditingMode(((HSTProposalSpecification)inDoc).getProposalPhase());
        }
    }

    /**
     * Phase I method 
     */
    public void disableFields()
    {
        //
        // disable fields that will be populated from
        // addess database query
        //
        
        for (int i = 0; i < fPhase1Fields.length; i++)
        {
            TinaField tf = fPhase1Fields[i]; 
            if (tf != fLastNameLookup) 
                tf.setEditable(false);
        }
    }
    
    /**
     * Phase I method
     */
    public void enableFields()
    {
        //
        // enable fields (at least, fields that can be modified
        //
        for (int i = 0; i < fPhase1Fields.length; i++)
            fPhase1Fields[i].setEditable(true);
    }
    
    
    /**
     * This method is used to initialize the last name, e.g. from a dom element.
     * 
     * 
     */
    public void setLastName(String inValue)
    {
        // If set to valid lastname value, enable all the fields.
        if ((inValue != null) && (!inValue.equals(""))) 
            enableFields();
        // and set it in the lookup field
        fLastNameLookup.setValueNoLookup(inValue);
    }
    

    /**
     * This method is called to refresh a particular co-i address. Without a unique ID it
     * looks up the name, e-mail and institution in the BelsaVel database; with one it
     * reloads that entry.
     * 
     */
    public void refreshAddressLookup()
    {
        // online dbquery  - build search key and send out request  
        try
        {   
            // Create arguments for searching
            if (getUniqueID() == null) {
                fLastNameLookup.lookupAddress(
                    getLastName(),
                    getFirstName(),
                    getAddress().getEMail(),
                    getAddress().getInstitutionName(), getUniqueID());
            } else {
                // Above did an inexact search that tries to give the user a list to chose from.
                // Here we have a unique ID and just want to refresh that entry.
                String[] newValues = fLastNameLookup.lookupUniqueAddress(
                    getLastName(), 
                    getUniqueID());
                // The array indices follow the same layout sendAddressChange writes: 6 is phone,
                // which is skipped, and 8 is the ESA "Y"/"N" flag.
                if (newValues != null) {
                    setLastName(newValues[0]);  
                    setFirstName(newValues[1]);
                    setMiddleInitial(newValues[2]);
                    getAddress().setInstitution(newValues[3]);
                    setHonorific(newValues[4]);
                    setSuffix(newValues[5]);
                    // skip phone
                    getAddress().setEMail(newValues[7]);
                    // Any value other than "y" or "Y" becomes false, but a null entry at index 8
                    // throws and is caught below.
                    setESAMember(new Boolean(newValues[8].toUpperCase().equals("Y")));
                    // if we sucessfully checked this address, we can say it is verified now.
                    setAddressVerified();
                }
            }
        }
        catch (Exception e)
        {
            // Lookup failures are only printed; the fields keep the values they had.
            e.printStackTrace();
        }
    }
    
    public List<Diagnostic> getDiagnostics()
    {
        List<Diagnostic> d = super.getDiagnostics();

        d.addAll(fRefreshAddress.getDiagnostics());
        d.addAll(fRefreshAll.getDiagnostics());

        return d;
    }
    
    /**
     * Hooked to the refresh-all button. Passes the request up to the
     * HST proposal information, which refreshes all the addresses. 
     */
 
    public void refreshAll()
    {
        ((HSTProposalInformation)getPrimeContainer()).refreshAllAddresses();
    }
    
    /**
     * Sends a request to the belsavel database to make a change to a co-i address.
     */
    public void sendAddressChange()
    {
        try
        {   
            // "Phone#" is sent as a literal in slot 7, so the array lines up with the lookup
            // layout used in refreshAddressLookup.
            fLastNameLookup.sendAddressChange(new String[] {getLastName(), getFirstName(), getMiddleInitial(), getAddress().getInstitutionName(), getHonorific(), getSuffix(), getAddress().getEMail(), "Phone#", getESAMember().toString(), getUniqueID()});
                    
            // if we sucessfully sent the address from this type of proposal, we can say it is verified now.
            this.setAddressVerified();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void showAddressFAQ()
    {
         HelpManager.getInstance().DisplayTopic("AddressFAQ","FAQ and Bug List");
    }

    public String getLastName()
    {
        if (fLastNameLookup == null) // may be called from the superclass constructor before this field is set
        {
            return "";
        }
        // This cast assumes the lookup field always holds a String.
        return (String) fLastNameLookup.getValue();
    }
    
    public void propFileWriter(FileWriter inFile)
    {
        String   honorific = getHonorific();
        String   firstName = getFirstName();
        String   mid = getMiddleInitial();
        String   last = getLastName();
        String   suffix = getSuffix();
        String   ESA = "";
        Boolean  contact = this.getContact();
    
        boolean coWritten = false;
    
        String hon = "";
        String fir = "";
        String mid_in = "";
        String last_in = "";
        String suf = "";
        String inst = "";
    
        // The row is written if any name part, the institution or the contact flag is present;
        // empty parts are written as blank values.
        if (honorific != null && honorific.compareTo("") != 0) {
            coWritten = true;
            hon = honorific.trim();
         }
         if (firstName != null && firstName.compareTo("") != 0) {
            coWritten = true;
            fir = firstName.trim();
         }
         if (mid != null && mid.compareTo("") != 0) {
            coWritten = true;
            mid_in = mid.trim();
         }
         if (last != null && last.compareTo("") != 0) {
            coWritten = true;
            last_in = last.trim();
         }
         if (suffix != null && suffix.compareTo("") != 0) {
            coWritten = true;
            suf = suffix.trim();
         }
         if (this.getAddress() != null && this.getAddress().getInstitutionName() != null) {
            coWritten = true;
            inst = this.getAddress().getInstitutionName();
         }
         if (contact != null)
            coWritten = true;
        
         try {
             if (coWritten) {
                 inFile.write("      CoI_Honorific: "+hon+"\n");
                 inFile.write("     CoI_First_Name: "+fir+"\n");
                 // Middle initial and suffix lines are left out when empty, while the other fields
                 // are always written.
                 if (!mid_in.equals(""))
                     inFile.write(" CoI_Middle_Initial: "+mid_in+"\n");
                 inFile.write("      CoI_Last_Name: "+last_in+"\n");
                 if (!suf.equals(""))
                     inFile.write("         CoI_Suffix: "+suf+"\n");
                 inFile.write("    CoI_Institution: "+inst+"\n");
                 if (contact != null) {
                     if (contact.booleanValue())
                         inFile.write("            Contact: Y\n\n");
                     else
                         inFile.write("            Contact: N\n\n");
                 } else
                     inFile.write("\n");
             }
         } catch (IOException e){
               e.printStackTrace();
         }
    }

    static
    {
        FormFactory.registerFormBuilder(HstCoInvestigator.class, new HstInvestigatorFormBuilder());
    }

    // Store the current editing mode so that we can respond as appropriate 
    private Object fEditingMode;

    
    @Override
	public void propagateEditingMode(Object inEditingMode)
    {
        fEditingMode = inEditingMode;
        // The editing mode is compared by reference, so only the identical "Phase I"/"Phase II"
        // string objects (for example literals) match.
        if (inEditingMode == "Phase I")
        {
            setHelpSetAndTag("CO-INVESTIGATORS", HelpSets.CP);
            getAddress().getInstitutionField().setHelpSetAndTag("CO-INVESTIGATORS", HelpSets.CP);
            getAddress().getEMailField().setHelpSetAndTag("CO-INVESTIGATORS", HelpSets.CP);
            fESAMember.setHelpSetAndTag("CO-INVESTIGATORS", HelpSets.CP);
            // For a new institution the extended field set, which adds country and state, is
            // shown.
            setProperties(getAddress().getInstitutionIsNewField().getBooleanValue()?fPhase1FieldsWithNewAddress:fPhase1Fields);
        }
        else if (inEditingMode == "Phase II")
        {
            setHelpSetAndTag("INVESTIGATORS", HelpSets.PII_INSTR);
            getAddress().getInstitutionField().setHelpSetAndTag("INVESTIGATORS", HelpSets.PII_INSTR);
            setProperties(fPhase2Fields);
        }
        // This runs for every mode, so in Phase II or with a null mode the refresh is set to not
        // required.
        configureRefreshAddressRequired(inEditingMode);
    }

   
    public void configureRefreshAddressRequired(Object inEditingMode)
    {
        boolean required = false;
        
        try 
        {
            if (addressVerificationNeeded(inEditingMode)) 
            {
                // Without a unique ID there is no entry to compare against, so a refresh is always
                // required.
                if (getUniqueID() == null) {
                    required = true;
                    fRefreshAddress.setRequiredExplanation("This address may need updating from the BelsaVel database.",
                            "<html><pre>One or more addresses in this previous cycle proposal should be\nchecked using the BelsaVel database. From the address form you will have\nthe option of updating one at a time or all marked addresses in the\nproposal. Please finish updating the marked addresses before typing in\nnew changes (or your changes could be overwritten).</pre></html>");
                } else {
                    // Look up the database entry for this unique ID.
                    String[] newValues = fLastNameLookup.lookupUniqueAddress(
                        getLastName(), 
                        getUniqueID());
                    // If the lookup returns null, required stays false and the flag is cleared.
                    if (newValues != null) {
                        // compare current with what's in the database.  
                        if (matchesAddress(newValues)) {
                            // A match records verification, which stops later calls from checking
                            // the database again.
                            setAddressVerified();
                        } else {
                            required = true;
                            fRefreshAddress.setRequiredExplanation("This address may need updating from the BelsaVel database.",
                                    "<html><pre>One or more addresses in this previous cycle proposal should be\nchecked using the BelsaVel database. From the address form you will have\nthe option of updating one at a time or all marked addresses in the\nproposal. Please finish updating the marked addresses before typing in\nnew changes (or your changes could be overwritten).</pre></html>");
                        }
                    }
                }
            } 
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs even after an exception, so a failed lookup leaves the refresh not required.
        fRefreshAddress.setRequired(required);
    }
    
    protected boolean addressVerificationNeeded(Object inEditingMode) {
        // Only in Phase I, when not yet verified for this cycle and not quick-loading.
        return (inEditingMode == "Phase I") && 
               !("18".equals(fAddressVerificationCycle)) &&
                 (getTinaDocument() != null) && 
                 !(HstAptController.isQuickLoad());
    }

    public void clearDiagnostics()
    {
        super.clearDiagnostics();
        
        // Get rid of all FieldDiagnosticTypes in our fields
        for (int i = 0; i < fPhase1Fields.length; i++)
        {
            DiagnosticManager.clearDiagnosticsForObject(fPhase1Fields[i]);
        }
        
        for (int i = 0; i < fPhase2Fields.length; i++)
        {
            DiagnosticManager.clearDiagnosticsForObject(fPhase2Fields[i]);
        }
        
        getAddress().clearDiagnostics();
    }
    
    public void initializeDomElement(Element element)
    {
        super.initializeDomElement(element);
        if (fAddressVerificationCycle != null)
        {
            // The attribute is saved only once it has been set, so an unverified address writes
            // nothing.
            element.setAttribute("AddressVerifiedCycle",fAddressVerificationCycle);
        }
    }
    
    public void initializeFromDom(Element element)
    {
        super.initializeFromDom(element);
        Attribute verifiedCycleAttr = element.getAttribute("AddressVerifiedCycle");
        if (verifiedCycleAttr != null)
        {
            fAddressVerificationCycle = verifiedCycleAttr.getValue();
        }
    }
    
    protected AbstractAction fRefreshAction = new AbstractAction("Update This Address From BelsaVel Database")
    {
        public void actionPerformed(ActionEvent inE)
        {
            ConnectionManager.setOnLine(true);
            refreshAddressLookup();
        }
    };
    
    protected AbstractAction fRefreshAllAction;
    
    protected TinaActionField fRefreshAddress = new TinaActionField(this, "Address Lookup");

    protected TinaActionField fRefreshAll;
    
    @Override
	public void propertyChange(PropertyChangeEvent evt)
    {
        super.propertyChange(evt);
        if ("Employer Institution".equals(evt.getPropertyName()))
        {
            if (fEditingMode == "Phase I")
            {
                setProperties(getAddress().isNewInstitution()?fPhase1FieldsWithNewAddress:fPhase1Fields);
            }
        }
    }
    
}
