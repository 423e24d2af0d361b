package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.hst.AddressClient;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.addresstool.AddressInfo;
import edu.belsavel.hst.apt.addresstool.InvestigatorEditor;
import edu.belsavel.hst.apt.addresstool.InvestigatorEditorListener;
import edu.belsavel.tina.model.DefaultTinaField;

import java.rmi.RemoteException;

/**
 *  Provides a lookup facility where the model is updated from the lookup.
 */
public class AddressLookupField extends DefaultTinaField implements InvestigatorEditorListener {

    /**
     * Holds the search input for a lookup and then the editor's result. The same object is reused
     * for every lookup.
     */
    protected AddressInfo fAddressInfo = new AddressInfo();
    
    /**
     * Creates an AddressLookupField
     */
    public AddressLookupField(HstInvestigator investigator, String name) {
	// The field starts with an empty string value.
	super(investigator, name, "");
    }

    /**
     * Copies the looked-up address information into the investigator
     * and marks its address as verified.
     */
    protected void populateFields() {
	((Investigator)getContainer()).setLastName(fAddressInfo.getLname());
	((Investigator)getContainer()).setHonorific(fAddressInfo.getHonorific());
	((Investigator)getContainer()).setFirstName(fAddressInfo.getFname());
	((Investigator)getContainer()).setMiddleInitial(fAddressInfo.getMi());
	((Investigator)getContainer()).setSuffix(fAddressInfo.getSuffix());
	((Investigator)getContainer()).getAddress().setInstitution(fAddressInfo.getInstitution());
	((Investigator)getContainer()).getAddress().setPostcode(fAddressInfo.getPostal_code());
	((Investigator)getContainer()).getAddress().setTelephone(fAddressInfo.getPhone());
	((Investigator)getContainer()).getAddress().setEMail(fAddressInfo.getEmail());
	((Investigator)getContainer()).setESAMember(new Boolean(fAddressInfo.isEsa()));
	((Investigator)getContainer()).setUniqueID(fAddressInfo.getUniqueId());
	((HstInvestigator)getContainer()).setAddressVerified();
    }
    
    /**
     * Implements the InvestigatorEditorListener interface.
     *
     * @param status 2 takes everything in the AddressInfo, 1 takes only the
     * last name; any other status changes nothing.
     */
    public void actionPerformed(int status) {
	switch(status) {
	    case 2:
		populateFields();
		break;
	    case 1:
		((Investigator)getContainer()).setLastName(fAddressInfo.getLname());
		((HstInvestigator)getContainer()).setAddressVerified();
		break;
	    default:
		break;
	}
    }
    
    
    
    /**
     * Looks up the address for the given last name unless it is
     * already the current value.
     */
    public void setValue(Object v) {
        
        /* Don't do the lookup if it is already the selected value */
        if (getValue() != null && getValue().equals(v)) {
            return;
        }
	
	// v must be non-null. Its trimmed text becomes the last name to search for, with every other
	// criterion blank. This override never stores v; only setValueNoLookup writes the field value.
	lookupAddress(v.toString().trim(), "", "", "", "");
    }
    
    /**
     * Opens a modal InvestigatorEditor to look up the address.
     */
    protected void lookupAddress(String lname, String fname, String email, String institution, String uniqueId) {
	InvestigatorEditor ed = new InvestigatorEditor();
	
	fAddressInfo.setLname(lname);
	fAddressInfo.setFname(fname);
	fAddressInfo.setEmail(email);
	fAddressInfo.setInstitution(institution);
	fAddressInfo.setUniqueID(uniqueId);
	
	// The listener is registered before the lookup starts, so the result reaches actionPerformed.
	ed.setInvestigatorEditorListener(this);
	ed.setModal(true);
	
	ed.lookupAddress(fAddressInfo);
    }
    
    /**
     * This method is called by InvestigatorEditor.
     * It is used to query the address server to determine if
     * contact info already exists for this investigator.
     */
    public String[] lookupUniqueAddress(String lname, String fname) {
	
	try {
	    AddressClient client = AddressClient.getInstance("HST Address Server", true);
	    return client.lookupUniqueAddress(lname, fname);
	} catch(RemoteException e) {
	    e.printStackTrace();
	    // On a RemoteException the trace is printed and null is returned, so callers must cope
	    // with a null result.
	    return null;
	}
    }
    
    /**
     * This method is called by InvestigatorEditor.
     *
     * It is used to send parameter changes to the address server.
     */
    public void sendAddressChange(String[] deltas) {
	try {
	    AddressClient client = AddressClient.getInstance("HST Address Server", true);
	    client.updateAddress(deltas);
	} catch(RemoteException e) {
	    // A failed update is only printed; no error reaches the caller.
	    e.printStackTrace();
	}
    }
    
    /**
     * The method that actually stores the value
     */
    public void setValueNoLookup(Object v) {
	// Calls the superclass directly, which skips the lookup done in setValue.
	super.setValue(v);
    }

}
