package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.Constants;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.datastructures.HelperFactory;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * An address whose country and state come from the chosen institution, unless the institution is
 * marked as new, in which case they come from the user-entered state and country fields.
 */
public class Address
    extends AbstractTinaDocumentElement
{
    // Constants
    protected static ImageIcon sIcon = null;
    protected static final String XMLNAME = "Address";

    public static final String INSTITUTION = "Employer Institution";
    public static final String INSTITUTIONISNEW = "Institution Not In List";
    public static final String POSTCODE = "Postcode";
    public static final String TELEPHONE = "Telephone";
    public static final String EMAIL = "Email";
    public static final String STATE = "State";
    public static final String COUNTRY= "Country";
    public static final String USA = "USA";
 
	// Properties 
	private final ConstrainedInstitution fInstitution =
	    new ConstrainedInstitution(this , INSTITUTION , "" , AddressConstants.INSTITUTIONS , true, null);
 
	protected final TinaBooleanField fNewInstitution = 
	    new TinaBooleanField(this, INSTITUTIONISNEW);
	protected final DefaultTinaField fPostcode = 
	    new DefaultTinaField(this, POSTCODE);
	protected final DefaultTinaField fTelephone = 
	    new DefaultTinaField(this, TELEPHONE);
	protected final DefaultTinaField fEmail =
	    new DefaultTinaField(this, EMAIL, true);
	protected final DefaultTinaField fNewState =
	    new DefaultTinaField(this, STATE);
	protected final ConstrainedString fNewCountry =
	    new ConstrainedString(this, COUNTRY, USA, new String[] { USA });
    
    // Static fields
    protected static Validater sNewInstitionCheck;
    
    // Form Factories
    static {
	try {
	    // A missing image resource is ignored and leaves sIcon null.
	    sIcon = new ImageIcon( Address.class.getResource("/resources/images/AddressIcon.gif") );
	} catch ( Exception ex ) {
	    // Ignore any exceptions.
	}
	FormFactory.registerFormBuilder( Address.class , new DefaultDocumentModelFormBuilder() );

	//Create the Institution Validator
    sNewInstitionCheck = 
	new Validater(new String[] { Address.INSTITUTION, Address.INSTITUTIONISNEW },
		      "This Institution is not in our List.\n\nCheck the menu to see if your Institution is actually there with\na slightly different name. If not, enter your Institution's Country\n(and State if appropriate).", 
		      Validater.WARNING) {
	    // Warns only when a name is present, it is not in the list, and the user has not yet
	    // confirmed that with the "not in list" box.
	    public boolean requiresDiagnostic(Diagnosable diagnosable) {
		return ((Address)diagnosable).getInstitutionName() != null
		    && ((Address)diagnosable).isNewInstitution()
		    && !((Address)diagnosable).getInstitutionIsNewField().getBooleanValue();
	    }
    
	    public Diagnosable objectForDiagnostic(Diagnosable diagnosable) {
		return ((Address)diagnosable).fInstitution;
	    }
	};
    }
    
    public Address() {
        this(null);
    }
    
    
    public Address(Element inDomElement) {
	super();

	//Can not change institution file if not a new institution
	fNewInstitution.setEditable(false);

	// The country must always have a value, but may be one not in the list.
	fNewCountry.setAllowsNoSelection(false);
	// Other countries may be typed in even though the list holds only USA.
	fNewCountry.setAllowsOther(true);
	
    // The postcode and telephone fields have tool tip popups
    fPostcode.setToolTipText("Format should be full 5+4 (00000-0000)");
    fTelephone.setToolTipText("Format should be 000-000-0000");	
	// Institution can be arbitrary.
	fInstitution.setAllowsOther(true);
    fInstitution.setToolTipText("If your institution is not in this list, type it in and check the box below");
	fNewInstitution.setToolTipText("Check this box to confirm that your institution is not in the standard list.");

    //Set the email regular expression field
    fEmail.setRE(Constants.EMAILREGEXPPATTERN, "This does not appear to be a legal email address");



	// Register the displayed properties.
	setProperties( new TinaField[] { fInstitution , fNewInstitution , fPostcode , fTelephone ,fEmail });
	
	// Check that state and country are present if the institution is unknown.
	addValidater(
		     new Validater(new String[] {STATE, COUNTRY, INSTITUTION},
				   "State must be specified with an unknown US institution.", 
				   Validater.ERROR) {

			 public boolean requiresDiagnostic(Diagnosable diagnosable) {
			     Address address = (Address)diagnosable;
			     String strState = (String) address.fNewState.getValue();
			     // A state is required only for a new institution whose entered country is USA.
			     return address.isNewInstitution() && (strState == null || strState.length() <= 0) && USA.equals(address.getCountry());
			 }

			 public Diagnosable objectForDiagnostic(Diagnosable diagnosable) {
			     return ((Address)diagnosable).fNewState;
			 }
		     });

	addValidater(new Validater(new String[] {COUNTRY, INSTITUTION},
				   "Country must be specified with an unknown institution.",
				   Validater.ERROR) {
			 public boolean requiresDiagnostic(Diagnosable diagnosable) {
			     Address address = (Address)diagnosable;
			     String strNewCountry = (String) address.fNewCountry.getValue();
			     // Uses the entered country field directly, since getCountry reads the institution
			     // when the new-institution box is false.
			     return address.isNewInstitution() && (strNewCountry == null || strNewCountry.length() <= 0);

			 }

			 public Diagnosable objectForDiagnostic(Diagnosable diagnosable) {
			     return ((Address)diagnosable).fNewCountry;
			 }
		     });
	
	//Add validators for Institution Popup	    
	addValidater(sNewInstitionCheck);

	// Listen for changes and handle installation of synonyms defaults.
	addPropertyChangeListener(INSTITUTION, new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
		    Institution institution = getInstitution();
		    // Keeps the new-institution flag in step with the typed name; the flag itself stays
		    // read-only to the user.
		    fNewInstitution.setValue(new Boolean(isNewInstitution()));
		    fNewInstitution.setEditable(false);
		    fNewState.setEditable(fNewInstitution.getBooleanValue());
		    fNewCountry.setEditable(fNewInstitution.getBooleanValue());
		    // Clears entered state and country on every change, so stale values do not outlive an
		    // institution switch.
		    fNewState.setValue(null);
		    fNewCountry.setValue(null);
		    // A synonym was typed: swap in the canonical name, which fires this listener again,
		    // then copy its state and country.
		    if ( institution != null && !institution.toString().equals(e.getNewValue().toString())) {
			setInstitution(institution.toString());
			fNewState.setValue(institution.getState());
			fNewCountry.setValue(institution.getCountry());
		    }
		}
	    });
	
	// Initialize from the input element.
	if ( inDomElement != null ) initializeFromDom( inDomElement );
	// Runs after DOM loading so that constraint setup sees the loaded values.
	Cosi.completeInitialization( this, Address.class );
	
    }
    
    /**
     * Return the icon for an Address.
     * @return Icon
     */
    public Icon getIcon() { return sIcon; }

    /**
     * Return the field holding the institution.
     * @return Institution field
     */
    public TinaField getInstitutionField() {
	return fInstitution;
    }
	
    /**
     * Return the field indicating whether the institution is not in the list.
     * @return Institution-is-new field
     */   
    public TinaBooleanField getInstitutionIsNewField() {
	return fNewInstitution;
    }
	
    /**
     * Return the institution object that matches the Institution field.
     * @return Institution object that matches Institution field
     */      
    protected Institution getInstitution() { 
	String inst = (String)fInstitution.getValue();
	// The field value is looked up as a synonym; a name not in the map gives null.
	return (Institution) AddressConstants.INSTITUTION_SYNONYM_MAP.get(inst);
    }
    
    /**
     * Return the name of the institution.
     * @return Institution name, or null if none.
     */
    public String getInstitutionName() { 
		
	String fieldValue = (String)fInstitution.getValue();
	//Get corresponding institution object
	Institution inst = (Institution) AddressConstants.INSTITUTION_SYNONYM_MAP.get(fieldValue);
	//Return the full name, or the constrained selection value.
	return inst!=null?inst.toString():fieldValue;
    }
	
    /**
     * Return a boolean indicator of whether this is a new or known institution.
     * @return true if the institution value is not one of the listed choices, false otherwise.
     */
    public boolean isNewInstitution() { 
	return fInstitution.isNewValue();
    }
	
    /**
     * Set a boolean indicator of whether this is a new or known institution.
     */
    public void setNewInstitution( boolean isNew) { 
	fNewInstitution.setValue(new Boolean(isNew));
    }
	/**
     * Return the postcode for the address.
     * @return Postcode, or null if none set.
     */
    public String getPostcode() { return (String)fPostcode.getValue(); }
    
    /**
     * Return the telephone for the address.
     * @return Telephone, or null if none set.
     */
    public String getTelephone() { return (String)fTelephone.getValue(); }
	
    /**
     * Return the TinaField for EMail for the address.
     * @return The tina field associated with email. 
     */
    public TinaField getEMailField() { return (TinaField) fEmail; }

    /**
     * Return the email for the address.
     * @return Email, or null if none set.
     */
    public String getEMail() { return (String)fEmail.getValue(); }

    /**
     * Return a field corresponding to a user entered state.
     * @return DefaultTinaField for user entered state.
     */
    public TinaField getStateField() {
	return (TinaField) fNewState;
    }

    /**
     * Return a field corresponding to a user entered country.
     * @return ConstrainedString for user entered country.
     */
    public TinaField getCountryField() {
	return (TinaField) fNewCountry; 
    }


    /**
     * Return the USState for the address.
     * @return State, or null if the institution doesn't exist or doesn't have
     * a state set.
     */
    public String getUSState() {
	if (fNewInstitution.getBooleanValue())
	    return (String)fNewState.getValue(); 
	else {
	    Institution inst = getInstitution();
	    // A listed institution has its state reported only when its country is USA.
	    return inst != null && USA.equals(getCountry()) ? inst.getState() : null; 
	}
    } 

    /**
     * Set the USState for the address.  If an existing institution is selected this does nothing.
     */
    public void setUSState(Object value) {
	if (fNewInstitution.getBooleanValue())
	    fNewState.setValue(value); 
    }


    /**
     * Return the Country for the address
     * @return country, or null if none set.
     */
    public String getCountry() {
	if (fNewInstitution.getBooleanValue())
	    return (String) fNewCountry.getValue(); 
	else {
	    Institution inst = getInstitution();
	    return inst != null ? inst.getCountry() : null;
	}
    }
    
    /** Set the country for the Address. If an existing institution is selected this does nothing.
     *  countryName is the name of the country. */
    public void setCountry(String countryName) {
	if (fNewInstitution.getBooleanValue())
	    fNewCountry.setValue(countryName); 
    }

    /**
     * Returns the Country and US State if the Address has a State
     * @return country/state
     */
    public String getCountryAndState() {
	// getCountry and getUSState are evaluated again on each call; the state is appended only when
	// non-empty.
	if (getCountry() != null && getCountry().equals("USA") && getUSState() != null
	    && !getUSState().equals("") ) {
	    return getCountry() + "/" + getUSState();
	} else {
	    return getCountry();
	}
    }

    public void setInstitution(String institution) { fInstitution.setValue(institution); }
    
    public void setPostcode(String postcode) { fPostcode.setValue(postcode); }
    
    public void setTelephone(String telephone) { fTelephone.setValue(telephone); }

    public void setEMail(String email) { fEmail.setValue(email); }
    
    public String getTypeName() { return XMLNAME; }

    
    @Override
    public void initializeFromDom(Element inDomElement)
    {
	super.initializeFromDom( inDomElement );
	
	Attribute lInstitution = inDomElement.getAttribute( "Institution" );
	// The institution must be set before NewInstitution, Country and USState, because setting it
	// fires the listener that clears state and country, and the setters below apply only while the
	// new flag is true.
	if ( lInstitution != null ) setInstitution( lInstitution.getValue() );
	
	Attribute lNewInstitution = inDomElement.getAttribute( "NewInstitution" );
	try {
        if (lNewInstitution != null ) setNewInstitution( lNewInstitution.getBooleanValue() );
    } catch (DataConversionException e) {
        // A malformed NewInstitution attribute is logged and skipped, leaving the flag as the
        // listener set it.
        e.printStackTrace();
    }
	
	Attribute lPostcode = inDomElement.getAttribute( "Postcode" );
	if ( lPostcode != null ) setPostcode( lPostcode.getValue() );
	
	Attribute lTelephone = inDomElement.getAttribute( "Telephone" );
	if ( lTelephone != null ) setTelephone( lTelephone.getValue() );

	Attribute lEMail = inDomElement.getAttribute( "EMail" );
	if ( lEMail != null ) setEMail( lEMail.getValue() );
	
	Attribute lCountry = inDomElement.getAttribute( "Country" );
	if ( lCountry != null ) setCountry( lCountry.getValue() );

	Attribute lUSState = inDomElement.getAttribute( "USState" );
	if ( lUSState != null ) setUSState( lUSState.getValue() );
    }
    
    @Override
    protected void initializeDomElement( Element inElement )
    {
		super.initializeDomElement(inElement);
		if ( getInstitutionName() != null ) inElement.setAttribute( "Institution" , getInstitutionName() );
		// NewInstitution is written from the list check, not from the checkbox value.
		if ( isNewInstitution() ) inElement.setAttribute( "NewInstitution" , "true");
		if ( getPostcode() != null ) inElement.setAttribute( "Postcode" , getPostcode() );
        if ( getTelephone() != null) inElement.setAttribute( "Telephone" , getTelephone() );
        if ( getEMail() != null ) inElement.setAttribute( "EMail" , getEMail() );
        // For a listed institution these write the derived state and country, which become ignored
        // input on reload.
        if ( getUSState() != null ) inElement.setAttribute( "USState" , getUSState() );
        if ( getCountry() != null ) inElement.setAttribute( "Country" , getCountry() );
    }

    /** Return a JDOM (unattached) Element node to represent this object. */
    @Override
    public Element getDomElement()
    {	
	Element lElement = new Element( XMLNAME );
	initializeDomElement( lElement );
	return lElement;
    }

    @Override
    public String toString() {
	return "Address (" + getParent() + ")";
    }

    
    public static class ConstrainedInstitution extends ConstrainedString {
			
		public ConstrainedInstitution(Address address, String name, String defaultValue, Collection optionList, boolean hasOther, Comparator comparator) {
		    super(address,name,defaultValue,optionList,hasOther,comparator);
		}
		

		@Override
		public void setContainer(TinaDocumentElement container) {
		    // This field reads the new-institution flag through its container, so only an Address
		    // may hold it.
		    if (container instanceof Address) {
			super.setContainer(container);
		    } else {
			throw new IllegalArgumentException("Container can't be: " +container + " of class " +container.getClass().getSimpleName());
		    } 
		}
		
		@Override
		public Address getContainer() {
		    return (Address) super.getContainer();
		}
		
		public TableCellEditor getTableCellEditor() {
			// The editor is built once and cached for later calls.
			if (fTableEditor==null) fTableEditor = (TableCellEditor) ConstrainedInstitutionEditor.FACTORY.makeInstance(this);
			return fTableEditor;
		}
	}
    
    public static class ConstrainedInstitutionEditor extends TinaConstrainedSelectionEditor {

    	public static HelperFactory<TinaTableCellEditor, ConstrainedInstitution> FACTORY =
			new HelperFactory<TinaTableCellEditor, ConstrainedInstitution>()
			{
				public ConstrainedInstitutionEditor makeInstance(ConstrainedInstitution constrainedString)
				{
					return new ConstrainedInstitutionEditor(constrainedString.getContainer().getInstitutionIsNewField());
				}
			};

		private final TinaBooleanField fNewInstitution;
		private FocusAdapter fFocusListener;
		
public ConstrainedInstitutionEditor(TinaBooleanField newInstitution) {
		    super();
		    fNewInstitution = newInstitution;
		}
		
		 @Override
		 public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
		     Component c = super.getTableCellEditorComponent(table, value, isSelected, row, col);
		     // One listener is shared across calls and attached at most once to the text field.
		     if (fFocusListener == null) fFocusListener = new FocusAdapter() {
			     @Override
			     public void focusLost(FocusEvent e) {
				 if (fNewInstitution.getBooleanValue()) {
				     TinaOptionPane.showMessageDialog(null,"This Institution is not in our List.\n\nCheck the menu to see if your Institution is actually there with\na slightly different name. If not, enter your Institution's Country\n(and State if appropriate).", "Warning", JOptionPane.WARNING_MESSAGE);
				 }
			     }
			 };
		     fTextField.removeFocusListener(fFocusListener);
		     fTextField.addFocusListener(fFocusListener);
		     return c;
		 }

    }
}
