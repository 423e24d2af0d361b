/*
 * Models one target specification as a set of named document fields and converts it to and from a
 * JDOM "Target" element. Reading goes through initializeFromDom, which fills the fields through
 * their setters, turns each Flux child into a Flux, and then registers the object as a listener on
 * its own Category and Description fields. propertyChange re-checks both fields whenever either
 * one changes. initializeDomElement writes the same fields and fluxes back, using the attribute
 * and element names that initializeFromDom reads.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

public class Target extends AbstractTinaDocumentElement implements PropertyChangeListener {

    /**
     * The Number and Name keys are also the XML attribute names, and Description and Category are
     * the child element names; the comment field is read from and written to an element called
     * "Comments", not COMMENT.
     */
    public static final String NUMBER             = "Number";
    public static final String NAME               = "Name";
    public static final String CATEGORY           = "Category";
    public static final String DESCRIPTION        = "Description";
    public static final String FLUX               = "Flux";
    public static final String COMMENT            = "Comment";


    /**
     * setCategory accepts only an exact, case-sensitive match against this list, so "Star" is
     * rejected where "STAR" is accepted.
     */
    public static final String[] sCategories = {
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

    public static final String[] sGeneralDescriptors ={
			"Corona",
			"Disk",
			"BLR",
			"Ring",
			"Bulge",
			"NLR",
			"Ansae",
			"Polar Ring",
			"Filament",
			"Protoplanetary Disk",
			"Dust Lane",
			"Ejecta",
			"Wind",
			"Spiral Arm",
			"Knot",
			"Accretion Disk",
			"Shell",
			"Star Forming Region",
			"Jet",
			"Tidal Tail",
			"Shock Front",
			"Lobe",
			"Bar",
			"Ionization Front",
			"Hotspot",
			"Multiple Nuclei",
			"Conduction Front",
			"Nucleus",
			"Cooling Flow",
			"Undesignated",
			"Halo",
			"Emission Line Nebula",
			"clear Description"
	};

    /**
     * Rows are picked through sDescriptionList rather than by category position: "SOLAR SYSTEM"
     * (index 0) maps to row 7 (Planet, Satellite, …), and "GALAXY" (index 5) maps to row 2
     * (Spiral, Quasar, …).
     */
    public static final String[][] sDescrip = {
			{"Brown Dwarf",
			 "AGB Star",
			 "Herbig Ae/Be",
			 "Wolf Rayet",
			 "Post-AGB Star",
			 "Horizontal Branch Star",
			 "Wolf Rayet - WC",
			 "Composite Spectral Type",
			 "Interacting Binary",
			 "Wolf Rayet - WN",
			 "F0-F2",
			 "X-ray Novae",
			 "Main Sequence O",
			 "F3-F9",
			 "X-ray Burster",
			 "Giant O",
			 "FP",
			 "X-ray Transient",
			 "Supergiant O",
			 "Late-type Degenerate",
			 "LMXB",
			 "OE",
			 "G V-IV",
			 "Gamma Ray Burster",
			 "OF",
			 "G III-I",
			 "MXB",
			 "SDO",
			 "K V-IV",
			 "RS CVn Star",
			 "WDO",
			 "K III-I",
			 "W UMa Star",
			 "B0-B2 V-IV",
			 "M V-IV",
			 "Beta Lyrae Star",
			 "B3-B5 V-IV",
			 "M III-I",
			 "Algol System",
			 "B6-B9.5 V-IV",
			 "S Star",
			 "Barium Star",
			 "B0-B2 III-I",
			 "Carbon Star",
			 "Blue Straggler",
			 "B3-B5 III-I",
			 "Long Period Variable",
			 "Neutron Star",
			 "B6-B9.5 III-I",
			 "Irregular Variable",
			 "Pulsar",
			 "BE",
			 "Regular Variable",
			 "Binary Pulsar",
			 "BP",
			 "Luminous Blue Variable",
			 "FK Comae Star",
			 "SDB",
			 "Dwarf Nova",
			 "Pulsating Variable",
			 "DB",
			 "Classical Nova",
			 "PG1159 Star",
			 "DA",
			 "Nova-like",
			 "ZZ Ceti Star",
			 "DC",
			 "Recurrent Nova",
			 "Cepheid",
			 "DZ",
			 "Polar",
			 "Supernova",
			 "A0-A3 V-IV",
			 "Intermediate Polar",
			 "Supernova Type Ia",
			 "A4-A9 V-IV",
			 "Symbiotic Star",
			 "Supernova Type Ib",
			 "A0-A3 III-I",
			 "T Tauri Star",
			 "Supernova Type II",
			 "A4-A9 III-I",
			 "FU Orionis Star",
			 "RR Lyrae Star",
			 "AE",
			 "Shell Star",
			 "Planetary Nebula Central Star",
			 "AM",
			 "Eta Carinae Star",
			 "Emission Line Star",
			 "AP",
			 "YSO"},
			{"Globular Cluster",
			 "Open Cluster",
			 "OB Association",
			 "T Association"},
			{"Spiral",
			 "Quasar",
			 "Lenticular",
			 "Radio Galaxy",
			 "Elliptical",
			 "BL Lac",
			 "Dwarf Elliptical",
			 "Liner",
			 "Magellanic Irregular",
			 "Starburst",
			 "Amorphous Irregular",
			 "Ultraluminous IR Gal",
			 "Dwarf Compact",
			 "Interacting Galaxy",
			 "Dwarf Spheroidal",
			 "Lyman Alpha Cloud",
			 "BCM",
			 "Protogalaxy",
			 "BGM",
			 "Gravitational Lens",
			 "LSB",
			 "Einstein Ring",
			 "Seyfert",
			 "High Redshift Galaxy",
			 "QSO",},
			{"Supercluster",
			 "Interacting Galaxies",
			 "Void",
			 "BCM",
			 "Group",
			 "BGM",
			 "Rich Cluster",
			 "Gravitational Lens",
			 "Poor Cluster",
			 "Einstein Ring",
			 "High Redshift Cluster",
			 "Blank Sky",
			 "Galaxy Pair"},
			{"Herbig-Haro Object",
			 "Cometary Nebula",
			 "Planetary Nebula",
			 "Molecular Cloud",
			 "HII Region",
			 "Bipolar Outflow",
			 "Reflection Nebula",
			 "Absorption Line System",
			 "Dark Cloud",
			 "Absorption Line System - Galactic",
			 "SNR",
			 "(Supernova",
			 "Remnant)",
			 "Absorption Line System - Extragalactic",
			 "Ring Nebula",
			 "Damped Lyman Alpha Cloud",
			 "HI Cloud",
			 "Coronal Gas",
			 "High Velocity Cloud",
			 "Hot Gas",
			 "Intermediate Velocity Cloud",
			 "IGM",
			 "IRAS Cirrus",
			 "ICM"},
			{"Radio Emitter",
			 "Ultraviolet Emitter",
			 "Blank Field",
			 "Low Latitude Field",
			 "Infrared Emitter",
			 "X-ray Emitter",
			 "Parallel Field",
			 "Optical Emitter",
			 "Gamma Ray Emitter",
			 "High Latitude Field"},
			{"Astrometric",
			 "Narrow Band Filter Calibration",
			 "Target Acquisition Test",
			 "Photometric",
			 "FGS Stability",
			 "Detector Sensitivity Test",
			 "Wavelength",
			 "Quantum Efficiency Test",
			 "Focus Test",
			 "Point Spread Function",
			 "Pointing and Jitter Test",
			 "Spacecraft Glow",
			 "Occulting Finger Location",
			 "Raster & Step/Dwell Scan Verification",
			 "Occultation Mode Test",
			 "Ion",
			 "Spatial Distortion Test",
			 "Throughput Test",
			 "Taled",
			 "Polarimetry",
			 "Echelle Blaze Function",
			 "Scattered Light Test",
			 "Aperture Location",
			 "Virtual Pointing",
			 "Sky Background",
			 "Detector Linearity Test",
			 "FGS Transfer Function Test",
			 "Instrument Sensitivity Test",
			 "Carrousel Stability Test",
			 "Shutter Control Test"},
			{"Planet",
			 "Satellite",
			 "Comet",
			 "Asteroid",
			 "Feature",
			 "Offset"},
    };

    // This is to associate the Description pulldown with the Category:
    // entry i is the index into sDescrip for sCategories[i]
    public static final int[] sDescriptionList = {
    	7, 0, 0, 1, 1, 2, 3, 4, 4, 5, 6};

	private int fCurrentDescriptionList = 0;
	/**
	 * Set by setCategory to the index of the matched entry in sCategories, or to -1 when the text
	 * matches none.
	 */
	private int fCurrentCategory = 0;

    /** Target number */
    protected final ConstrainedInt fNumber =
            new ConstrainedInt(this, NUMBER, true) ;

    /** Target name */
    protected final TinaField fName =
            new DefaultTinaField(this, NAME, true) ;

    /** Category (required) */
    protected final ConstrainedString fCategory =
            new ConstrainedString(this, CATEGORY, "", sCategories);

    /** Description */
    protected final TinaField fDescription =
            new DefaultTinaField(this, DESCRIPTION, true) ;

    protected final TinaField fFlux =
            new DefaultTinaField(this, FLUX);

    protected final TinaField fComment =
            new DefaultTinaField(this, COMMENT);

  	/**
  	 * Holds the Flux objects read from the element's Flux children, in document order;
  	 * initializeDomElement writes them back in that same order.
  	 */
  	private Vector		fFluxes;

    public Target() {
        super();
        // Category is the only field marked required here; the other fields get their required
        // flag, if any, from the constructor arguments above.
        fCategory.setRequired(true);
        // Registers the fields with the base element in this order, which is presumably the order
        // in which they are listed as properties.
        setProperties(new TinaField[]{
					fNumber,
					fName,
					fCategory,
					fDescription,
					fFlux,
					fComment});
		// The list is created here so that Target(Element), which runs this() first, already has
		// it when initializeFromDom adds fluxes.
		fFluxes = new Vector();
    }


    public Target(Element iElement) {
        this();
        // This constructor is the only one that calls initializeFromDom, so only targets built
        // from XML register the category and description listeners.
        initializeFromDom(iElement);
    }


	public String getTypeName() { return "Target Specification"; }

	public Integer getNumber() { return (Integer)getNamedProperty(fNumber); }
	public void setNumber(Integer iNumber){ setNamedProperty(fNumber,iNumber); }

	public String  getName(){ return (String )getNamedProperty(fName); }
	public void setName(String iName){ setNamedProperty(fName, iName); }

	public String  getComment(){ return (String )getNamedProperty(fComment); }
	public void setComment(String iComment){ setNamedProperty(fComment, iComment); }

	public String  getCategory(){ return (String )getNamedProperty(fCategory); }
	public void setCategory(String iCategory){
		// Starts at -1 so that a text matching no entry keeps the not-found marker after the loop;
		// a null argument throws NullPointerException from equals.
		fCurrentCategory = -1;
		for (int i = 0; i < sCategories.length; i++) {
			if (iCategory.equals(sCategories[i])) { fCurrentCategory = i; }
		}
		if (fCurrentCategory < 0) {
			// An unknown category is replaced by a placeholder that propertyChange also treats as
			// invalid, so the field stays flagged until a listed value is chosen.
			iCategory = "Select a category";
			fCategory.setValid(false);
			fCategory.setToolTipText("Select a valid category");
			}
		// The value is set directly on the field, not through setNamedProperty as the other
		// setters do.
		fCategory.setValue(iCategory);
	}

	public String  getDescription(){ return (String )getNamedProperty(fDescription); }
	public void setDescription(String iDescription){ setNamedProperty(fDescription, iDescription); }

        /**
         * Initialize this element from an XML element.
         */
        public void initializeFromDom(Element iElement) {

			// The base class reads its own part of the element before this class reads the
			// target-specific attributes and children.
			super.initializeFromDom(iElement);

			Attribute lAttribute = iElement.getAttribute("Number");
			// The text is parsed with new Integer, so a non-numeric Number attribute throws
			// NumberFormatException out of this method.
			if (lAttribute != null) { setNumber(new Integer(lAttribute.getValue())); }

			lAttribute = iElement.getAttribute("Name");
			if (lAttribute != null) {
				setName(lAttribute.getValue());
			}
			else
			{
				// When Name is missing, it stays unset and toString falls back to "New Target
				// Specification".
				System.out.println("Attribute Name is null!");
			}

			Element lElement = iElement.getChild("Category");
			if (lElement != null) {
				setCategory(lElement.getText());
			} else {
				// "Unknown" is not in sCategories, so a Target element without a Category child
				// ends up with the "Select a category" placeholder and an invalid category field.
				setCategory("Unknown");
			}

			lElement = iElement.getChild("Description");
			if (lElement != null) { setDescription(lElement.getText()); }

			lElement = iElement.getChild("Comments");
			if (lElement != null) { setComment(lElement.getText()); }

			// Each Flux child becomes a Flux. Its tree node goes under this target's node, and the
			// Flux itself is kept in fFluxes for writing back.
			List lList = iElement.getChildren("Flux");
			if (lList != null) {

				Iterator lIter = lList.iterator();
				while (lIter.hasNext()) {

					Flux lFlux = new Flux((Element)lIter.next());
					super.fTreeNode.add(lFlux.getTreeNode());
					fFluxes.add(lFlux);

					}
				}

			// These listeners are added only after all the setters above have run, so the values
			// loaded from XML are set before this object listens for changes.
			addPropertyChangeListener(CATEGORY, this);
			addPropertyChangeListener(DESCRIPTION, this);

        }

    public void propertyChange(PropertyChangeEvent iEvent) {

		// Both checks run on any Category or Description change. The category is invalid only
		// while it holds the setCategory placeholder.
		fCategory.setValid(!getCategory().equals("Select a category"));
		// The prefix test is case-sensitive, so "select a description" is invalid but "Select a
		// description" is not.
		fDescription.setValid(!getDescription().startsWith("select"));

	}

	/**
	 * Fills the given XML element from this target.
	 */
    protected void initializeDomElement( Element iElement) {
        super.initializeDomElement(iElement) ;
        // The number must be set before writing, because getNumber().toString() is called
        // unconditionally.
        iElement.setAttribute(NUMBER,getNumber().toString());
        iElement.setAttribute(NAME,getName());
        // Description is written before Category. Reading looks children up by name with getChild,
        // so their order does not affect initializeFromDom.
        iElement.addContent(new Element(DESCRIPTION).setText(getDescription().toString()));
        if (getCategory() != null) {
			iElement.addContent(new Element(CATEGORY).setText(getCategory().toString()));
		}
        iElement.addContent(new Element("Comments").setText(getComment()));
        // Fluxes are appended after the fixed children, each as the element returned by its own
        // getDomElement.
        Iterator lIter = fFluxes.iterator();
        while (lIter.hasNext()) {
            iElement.addContent(((Flux)lIter.next()).getDomElement());
        }

    }


	/**
	 * Returns DOM element for the Target.
	 */
	public Element getDomElement() {
		// The root name "Target" is what initializeFromDom's caller is expected to pass back when
		// reloading.
		Element lElement = new Element("Target");
		initializeDomElement(lElement);
		return lElement;
	}
	/**
	 * Returns String description if the element has a Name , typeName otherwise.
	 */
	public String toString()
	{
		// For a target named "M31" this gives "M31 (Target Specification)".
		if(getName()!=null) {
			return getName() +" (" + getTypeName() + ")" ;
		} else {
			return "New " + getTypeName();
		}

    }
}
