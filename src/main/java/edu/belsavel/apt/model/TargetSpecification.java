/*
 * Models an observing target with a number, name, category and description, and reads them from
 * and writes them to a JDOM element named Target. The number, name and category are stored as
 * attributes and the description as child text, and a value missing on either side is skipped.
 * Each category selects a row of fDescrip through fDescriptionList, and fCurrentDescriptionList
 * records the row in effect. When a property change arrives, propertyChange compares the row for
 * the current category with that record and raises or clears an error diagnostic on the
 * description field.
 */
package edu.belsavel.apt.model;

import edu.belsavel.util.ArrayUtils;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class TargetSpecification extends AbstractTinaDocumentElement implements PropertyChangeListener {

    public static final String NUMBER = "Number";
    public final TinaField fNumber = new ConstrainedInt(this, NUMBER);

    public static final String NAME = "Name";
    public final TinaField fName = new DefaultTinaField(this, NAME);

    /**
     * The category at index i of fCategories maps to row fDescriptionList[i] of fDescrip, so the
     * two arrays stay the same length, eleven; for example GALAXY at index 5 maps to row 2, and
     * SOLAR SYSTEM at index 0 maps to row 7, the last one.
     */
    public static final String CATEGORY = "Category";
    //------------------------------------------------------------------------------------------------------------

    public static final String[ ] fCategories = {
	    	"SOLAR SYSTEM",
		"STAR",
		"EXT-STAR",
		"STELLAR CLUSTER",
		"EXT-CLUSTER",
		"GALAXY",
		"CLUSTER OF GALAXIES",
		"ISM",
		"EXT-MEDIUM",
		"UNIDENTIFIED",
		"CALIBRATION"
    		};
    /**
     * The default is fCategories[1], STAR, whose row is 0, which matches the starting terms given
     * to fDescription (row 0 plus the general descriptors) and the 0 the constructors store in
     * fCurrentDescriptionList.
     */
    public final ConstrainedString fCategory = new ConstrainedString (
    	this, CATEGORY, fCategories[1], fCategories, true);
    
    /*
     * Descriptive terms applicable to any category.
     */
    public static final String[ ] fGeneralDescriptors = {"Corona", "Disk", "BLR",
    		"Ring", "Bulge", "NLR", "Ansae", "Polar Ring", "Filament", "Protoplanetary Disk", 
    		"Dust Lane", "Ejecta", "Wind", "Spiral Arm", "Knot", "Accretion Disk", "Shell", 
    		"Star Forming Region", "Jet", "Tidal Tail", "Shock Front", "Lobe", "Bar", "Ionization Front", 
    		"Hotspot", "Multiple Nuclei", "Conduction Front", "Nucleus", "Cooling Flow", 
		"Undesignated", "Halo", "Emission Line Nebula", "clear Description"
	    		};
    
    //------------------------------------------------------------------------------------------------------------
    public static final String[ ][ ] fDescrip = {   {"Brown Dwarf", "AGB Star", "Herbig Ae/Be", "Wolf Rayet", "Post-AGB Star", "Horizontal Branch Star", "Wolf Rayet - WC", "Composite Spectral Type",
	    		"Interacting Binary", "Wolf Rayet - WN","F0-F2", "X-ray Novae", "Main Sequence O", "F3-F9", "X-ray Burster", "Giant O",
	            	"FP", "X-ray Transient", "Supergiant O", "Late-type Degenerate", "LMXB","OE", "G V-IV", "Gamma Ray Burster",
	            	"OF", "G III-I", "MXB", "SDO", "K V-IV","RS CVn Star", "WDO", "K III-I", "W UMa Star",
	            	"B0-B2 V-IV", "M V-IV","Beta Lyrae Star", "B3-B5 V-IV", "M III-I", "Algol System", "B6-B9.5 V-IV", "S Star", "Barium Star",
	            	"B0-B2 III-I", "Carbon Star","Blue Straggler", "B3-B5 III-I", "Long Period Variable", "Neutron Star", "B6-B9.5 III-I", "Irregular Variable",
	            	"Pulsar", "BE", "Regular Variable", "Binary Pulsar", "BP", "Luminous Blue Variable", "FK Comae Star", "SDB", "Dwarf Nova",
	            	"Pulsating Variable", "DB", "Classical Nova", "PG1159 Star", "DA", "Nova-like", "ZZ Ceti Star", "DC", "Recurrent Nova", "Cepheid",
	            	"DZ", "Polar", "Supernova", "A0-A3 V-IV", "Intermediate Polar", "Supernova Type Ia", "A4-A9 V-IV", "Symbiotic Star", "Supernova Type Ib",
	            	"A0-A3 III-I", "T Tauri Star", "Supernova Type II", "A4-A9 III-I", "FU Orionis Star", "RR Lyrae Star", "AE", "Shell Star",
	            	"Planetary Nebula Central Star", "AM", "Eta Carinae Star", "Emission Line Star", "AP", "YSO"},
	            	
	            	{"Globular Cluster", "Open Cluster", "OB Association", "T Association"}, 
	            	
	            	{"Spiral", "Quasar", "Lenticular", "Radio Galaxy", "Elliptical", "BL Lac", "Dwarf Elliptical", "Liner", "Magellanic Irregular",
	            	"Starburst", "Amorphous Irregular", "Ultraluminous IR Gal", "Dwarf Compact", "Interacting Galaxy", "Dwarf Spheroidal", "Lyman Alpha Cloud",
	            	"BCM", "Protogalaxy", "BGM", "Gravitational Lens", "LSB", "Einstein Ring", "Seyfert", "High Redshift Galaxy", "QSO"},
	            	
	            	{"Supercluster", "Interacting Galaxy", "Void", "BCM", "Group", "BGM", "Rich Cluster", "Gravitational Lens", "Poor Cluster",
	            	"Einstein Ring", "High Redshift Cluster", "Blank Sky", "Galaxy Pair"}, 
	            	
	            	{"Herbig-Haro Object", "Cometary Nebula", "Planetary Nebula", "Molecular Cloud", "HII Region", "Bipolar Outflow", "Reflection Nebula",
	            	"Absorption Line System", "Dark Cloud", "Absorption Line System - Galactic", "SNR", "(Supernova", "Remnant)",
	            	"Absorption Line System - Extragalactic", "Ring Nebula", "Damped Lyman Alpha Cloud", "HI Cloud", "Coronal Gas", "High Velocity Cloud",
	            	"Hot Gas", "Intermediate Velocity Cloud", "IGM", "IRAS Cirrus", "ICM"},
	            	
	            	{"Radio Emitter", "Ultraviolet Emitter", "Blank Field", "Low Latitude Field", "Infrared Emitter", "X-ray Emitter", "Parallel Field",
	            	"Optical Emitter", "Gamma Ray Emitter", "High Latitude Field"}, 
	            	
	            	{"Astrometric", "Narrow Band Filter Calibration", "Target Acquisition Test", "Photometric", "FGS Stability",
	            	"Detector Sensitivity Test", "Wavelength", "Quantum Efficiency Test", "Focus Test", "Point Spread Function",
	            	"Pointing and Jitter Test", "Spacecraft Glow", "Occulting Finger Location", "Raster & Step/Dwell Scan Verification", "Occultation Mode Test",
	            	"Ion", "Spatial Distortion Test", "Throughput Test", "Taled", "Polarimetry", "Echelle Blaze Function", "Scattered Light Test",
	            	"Aperture Location", "Virtual Pointing", "Sky Background", "Detector Linearity Test", "FGS Transfer Function Test", 
	            	"Instrument Sensitivity Test", "Carrousel Stability Test", "Shutter Control Test"},
	            	
	            	{"Planet", "Satellite", "Comet", "Asteroid", "Feature", "Offset"}};
    
    /*
     * List of Description list IDs corresponding to each category.
     */
    public static final int[ ] fDescriptionList = {7, 0, 0, 1, 1, 2, 3, 4, 4, 5, 6}; 
    
    /*
     * Id of the currently valid description list.
     */
    private int fCurrentDescriptionList;
    
    /* Predefined descriptive terms. */    
    public ConstrainedString fDescription = new ConstrainedString
    		(this, DESCRIPTION, "", ArrayUtils.addArrays(fDescrip[0], fGeneralDescriptors), true);
        
    /**
     * This is a compile-time constant, so the fDescription initializer above already sees its
     * value even though this declaration comes later.
     */
    public static final String DESCRIPTION = "Description";
    //------------------------------------------------------------------------------------------------------------

    public TargetSpecification() {
        // Registers the four fields with the base class before any value is read or set.
        setProperties(new TinaField[] {fNumber, fName, fCategory, fDescription});
        
        fCurrentDescriptionList = 0;
    }

    /**
     * Does the same setup as the no-argument constructor, then replaces the defaults with whatever
     * the element supplies.
     */
    public TargetSpecification(Element iElement) {
        setProperties(new TinaField[] {fNumber, fName, fCategory, fDescription});
        
        fCurrentDescriptionList = 0;
        initializeFromDom(iElement);
    }

    public String getTypeName() {
        return "Target Specification";
    }
    public Integer getNumber()
    {
        return (Integer)getNamedProperty(NUMBER);
    }
    public void setNumber(Integer iNumber) {
        setNamedProperty(NUMBER, iNumber);
    }
    public String getName()
    {
        return (String)getNamedProperty(NAME);
    }
    public void setName(String iName)
    {
        setNamedProperty(NAME, iName);
    }
    /**
     * Category and description are looked up by their field objects, while number and name are
     * looked up by property name.
     */
    public String getCategory()
    {
        return (String)getNamedProperty(fCategory);
    }
    public void setCategory(String iCategory)
    {
        setNamedProperty(fCategory, iCategory);
    }
    public String getDescription()
    {
        return (String)getNamedProperty(fDescription);
    }
    public void setDescription(String iDescription)
    {
        setNamedProperty(fDescription, iDescription);
    }
    public void initializeFromDom(Element iElement)
    {
        // The base class reads its own part of the element first, and then this class's values are
        // applied on top.
        super.initializeFromDom(iElement);
        Element lElement;

        Attribute lAttribute = iElement.getAttribute(NUMBER);
        if (lAttribute != null)
            try
            {
                // A Number attribute that is not an integer, such as "x", only prints a stack
                // trace and sets nothing, and reading then goes on to the name.
                setNumber(new Integer(lAttribute.getIntValue()));
            }
            catch (DataConversionException e)
            {
                e.printStackTrace();
            }
        lAttribute = iElement.getAttribute(NAME);
        if (lAttribute != null)
            setName(lAttribute.getValue());
        // Category is read from its attribute and description from its child element, as
        // initializeDomElement writes them. Absent ones leave the defaults unchanged.
        lAttribute = iElement.getAttribute(CATEGORY);
        if (lAttribute != null)
            setCategory(lAttribute.getValue());
        lElement = iElement.getChild(DESCRIPTION);
        if (lElement != null)
            setDescription(lElement.getText());
    }
    
    /**
     * The event is only printed, and the decision rests on the current category alone. For
     * example, with row 0 in effect, the category GALAXY (index 5) gives row 2, so the record
     * becomes 2 and the error is set. A later event while the category is still GALAXY finds 2
     * equal to 2 and clears the error.
     */
    public void propertyChange(PropertyChangeEvent ev) {
    	// Prints the event and the category to standard output on every call.
    	System.out.println(ev);
    	System.out.println("Category = " + getCategory());
	    
	  //get the index of the current category
	    int i = 0;
	    // The empty loop body is intended: the search stops with i at the first category equal to
	    // the current one.
	    for (i = 0; (i < fCategories.length) && !fCategories[i].equals(getCategory().toString()); i++) {
	    }
	    
	    if ( fDescriptionList[i] != fCurrentDescriptionList){
	    	// The Description list needs to be replaced.
		    fCurrentDescriptionList = fDescriptionList[i];
		    // The final true turns the error on for the description field, and the tooltip shows
		    // the same text.
		    DiagnosticManager.ensureDiagnostic(fDescription, fDescription, fDescription, Diagnostic.ERROR, "Description did not fit Category", null, true);
		    fDescription.setToolTipText("Description did not fit Category");
	    } else {
	    	// The final false clears the error, and a null tooltip removes the hint.
	    	DiagnosticManager.ensureDiagnostic(fDescription, fDescription, fDescription, Diagnostic.ERROR, "Description did not fit Category", null, false);
	    	fDescription.setToolTipText(null);
	    }	    
    }
    
    /**
     * Writes only non-null values, so an element read back through initializeFromDom restores
     * those values and leaves the others at their defaults.
     */
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        
        if (getNumber() != null)
            iElement.setAttribute(NUMBER, getNumber().toString());
        if (getName() != null)
            iElement.setAttribute(NAME, getName());
        if (getCategory() != null)
            iElement.setAttribute(CATEGORY, getCategory().toString());
        if (getDescription() != null)
            iElement.addContent(new Element(DESCRIPTION).setText(getDescription().toString()));
    }
    public Element getDomElement()
    {
        // Target is the element name, while the property-name constants name the attributes and
        // the description child.
        Element lElement = new Element("Target");
        initializeDomElement(lElement);
        return lElement;
    }
    /**
     * Prefers the name: a named target gives "Target: M31", otherwise the number gives "Target
     * 12". With both null the result is "Target null", because StringBuffer appends a null object
     * as null.
     */
    public String toString()
    {
        if (getName() != null)
            return new StringBuffer().
            append("Target: ").
            append(getName()).toString();
         else
            return new StringBuffer().
            append("Target ").
            append(getNumber()).toString();
    }
}
