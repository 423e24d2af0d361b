/*
 * Holds a proposal's orbit estimates as six integer fields bounded to 0–10000: primary and
 * parallel counts for the proposal's own cycle, the next cycle, and the one after. It reads and
 * writes them as attributes of an "Orbits" XML element. The parent HstProposalInformation supplies
 * the category, which decides which attributes are written, and the cycle, from which absolute
 * cycle numbers map onto the next and after-next fields. The mode passed to getProperties decides
 * which fields are exposed. Three constraint methods each set a per-cycle warning when parallels
 * exceed a non-zero primary count.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class Phase1OrbitEstimates extends AbstractTinaDocumentElement {
//	property enums and initial values
	protected static ImageIcon sIcon = null;
	public static final String XMLNAME = "Orbits";
	/**
	 * These are display names handed to the field constructors; the XML attribute names are the
	 * separate _DOM constants below.
	 */
	public static final String THISCYCLEPRIMARY = "Primary Orbits This Cycle";
	public static final String THISCYCLEPARALLEL = "Parallel Orbits This Cycle";
	public static final String NEXTCYCLEPRIMARY = "Primary Orbits Next Cycle";
	public static final String NEXTCYCLEPARALLEL = "Parallel Orbits Next Cycle";
	public static final String AFTERNEXTPRIMARY = "Primary Orbits After Next";
	public static final String AFTERNEXTPARALLEL = "Parallel Orbits After Next";
	
	/**
	 * initializeFromDom looks attributes up by these exact names, so renaming one makes existing
	 * documents load without that value.
	 */
	private static final String THISCYCLEPRIMARY_DOM = "ThisCycle2GyroPrimary";
	private static final String THISCYCLEPARALLEL_DOM = "ThisCycle2GyroParallel";
	private static final String NEXTCYCLEPRIMARY_DOM = "NextCycle2GyroPrimary";
	private static final String NEXTCYCLEPARALLEL_DOM = "NextCycle2GyroParallel";
	private static final String AFTERNEXTPRIMARY_DOM = "AfterNext2GyroPrimary";
	private static final String AFTERNEXTPARALLEL_DOM = "AfterNext2GyroParallel";

	
	
	// property fields
	public final CosiConstrainedInt fThisCyclePrimary = new CosiConstrainedInt(this, THISCYCLEPRIMARY, true, 0, 10000);
	/**
	 * fThisCyclePrimary is built in its declaration with the flag true; these five are built in
	 * the constructor with the flag false.
	 */
	public final CosiConstrainedInt fThisCycleParallel;
	public final CosiConstrainedInt fNextCyclePrimary;
	public final CosiConstrainedInt fNextCycleParallel;
	public final CosiConstrainedInt fAfterNextPrimary;
	public final CosiConstrainedInt fAfterNextParallel;

	// properties table
	protected TinaField[] fProperties;
	/**
	 * This holds only the two this-cycle fields; getProperties("GO/DD") installs it in place of
	 * the full table.
	 */
	protected TinaField[] fDDProperties;

	static {
		// Any exception while loading the image leaves sIcon null, so getIcon can return null.
		try {
			sIcon = new ImageIcon(Phase1OrbitEstimates.class.getResource("/resources/images/OrbitEstimatesIcon.gif"));
		} catch (Exception e) {
			// do nothing
		}
		FormFactory.registerFormBuilder(Phase1OrbitEstimates.class, new DefaultHstFormBuilder<Phase1OrbitEstimates>());
	}

	/**
	 * Default constructor. Initializes all its properties.
	 */
	public Phase1OrbitEstimates() {
		super();
		
		// fThisCyclePrimary already exists here because field initializers run right after
		// super(), so its default of 1 can be set before the other fields are built.
		fThisCyclePrimary.set(1);
		fThisCycleParallel = new CosiConstrainedInt(this, THISCYCLEPARALLEL, false, 0, 10000);
		fNextCyclePrimary = new CosiConstrainedInt(this, NEXTCYCLEPRIMARY, false, 0, 10000);
		fNextCycleParallel = new CosiConstrainedInt(this, NEXTCYCLEPARALLEL, false, 0, 10000);
		fAfterNextPrimary = new CosiConstrainedInt(this, AFTERNEXTPRIMARY, false, 0, 10000);
		fAfterNextParallel = new CosiConstrainedInt(this, AFTERNEXTPARALLEL, false, 0, 10000);

		// set properties table
		fProperties = new TinaField[] { fThisCyclePrimary, fThisCycleParallel, fNextCyclePrimary, fNextCycleParallel, fAfterNextPrimary, fAfterNextParallel };
		fDDProperties = new TinaField[] { fThisCyclePrimary, fThisCycleParallel };

		// The full six-field table is the default until getProperties is called with "GO/DD".
		setProperties(fProperties);

		//initialize help info
		fThisCyclePrimary.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
		fThisCycleParallel.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
		fNextCyclePrimary.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
		fNextCycleParallel.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
		fAfterNextPrimary.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
		fAfterNextParallel.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);

		// This runs last, once every field exists and has its help info, and it receives this
		// class, whose @CosiConstraint methods are declared below.
		Cosi.completeInitialization(this, Phase1OrbitEstimates.class);
	}

	/**
	 * Initialize based on the given DOM element
	 */
	public Phase1OrbitEstimates(Element element) {
		// this() must run first so the fields exist and hold defaults before the DOM values
		// overwrite them.
		this();
		initializeFromDom(element);
	}

	
	/**
	 * return properties of an object of this class based on the proposal mode.
	 */
	public TinaField[] getProperties(String mode) {
		// The chosen table persists across calls, so a null mode or any other mode returns
		// whichever table was installed last. The else binds to the inner if.
		if (mode != null)
			if (mode.equals("GO"))
				setProperties(fProperties);
			else if (mode.equals("GO/DD"))
				setProperties(fDDProperties);

		return getProperties();
	}

	/**
	 * return icon
	 */
	public Icon getIcon() {
		return sIcon;
	}

	/**
	 * gets
	 */
	public Integer getThisCyclePrimary() {
		// Each getter casts the stored value to Integer; it may be null, which the counting
		// methods below treat as zero.
		return (Integer) getNamedProperty(fThisCyclePrimary);
	}
	
	public Integer getThisCycleParallel() {
		return (Integer) getNamedProperty(fThisCycleParallel);
	}
	
	public Integer getNextCyclePrimary() {
		return (Integer) getNamedProperty(fNextCyclePrimary);
	}
	
	public Integer getNextCycleParallel() {
		return (Integer) getNamedProperty(fNextCycleParallel);
	}
	
	public Integer getAfterNextPrimary() {
		return (Integer) getNamedProperty(fAfterNextPrimary);
	}
	
	public Integer getAfterNextParallel() {
		return (Integer) getNamedProperty(fAfterNextParallel);
	}
	
	

	/**
	 * sets
	 */
	public void setThisCyclePrimary(Integer gyro) {
		setNamedProperty(fThisCyclePrimary, gyro);
	}
	
	public void setThisCycleParallel(Integer gyro) {
		setNamedProperty(fThisCycleParallel, gyro);
	}
	
	public void setNextCyclePrimary(Integer gyro) {
		setNamedProperty(fNextCyclePrimary, gyro);
	}
	
	public void setNextCycleParallel(Integer gyro) {
		setNamedProperty(fNextCycleParallel, gyro);
	}
	
	public void setAfterNextPrimary(Integer gyro) {
		setNamedProperty(fAfterNextPrimary, gyro);
	}
	
	public void setAfterNextParallel(Integer gyro) {
		setNamedProperty(fAfterNextParallel, gyro);
	}

	/*
	 * Future cycles are counted from the proposal's cycle: cycle + 1 is "next cycle", cycle + 2 "after next".
	 */
	public Integer getFutureCyclePrimary(int cycle) {
		// The offset from the proposal cycle picks the field. With proposal cycle 30, cycle 31
		// gives the next-cycle value, 32 the after-next value, and 30 or 33 give null.
		int ahead = cycle - getProposalCycle();
		return ahead == 1 ? getNextCyclePrimary() : ahead == 2 ? getAfterNextPrimary() : null;
	}

	public Integer getFutureCycleParallel(int cycle) {
		int ahead = cycle - getProposalCycle();
		return ahead == 1 ? getNextCycleParallel() : ahead == 2 ? getAfterNextParallel() : null;
	}

	public boolean hasFutureCycleRequest() {
		// This is true only when the next or after-next cycle has a non-zero primary plus parallel
		// total.
		return getLatestFutureCycle() > getProposalCycle();
	}

	/* The latest cycle with orbits requested; the proposal's cycle when no future cycle has any. */
	public int getLatestFutureCycle() {
		int cycle = getProposalCycle();
		// Counting down from 2 makes the later cycle win. With cycle 30, after-next 0/0 and next
		// primary 5, the offset-2 check fails and 31 is returned.
		for (int ahead = 2; ahead > 0; ahead--) {
			if (orbits(getFutureCyclePrimary(cycle + ahead)) + orbits(getFutureCycleParallel(cycle + ahead)) > 0) {
				return cycle + ahead;
			}
		}
		return cycle;
	}

	public int getTotalPrimary() {
		// Null counts add as zero; for example 4, null and 2 give 6.
		return orbits(getThisCyclePrimary()) + orbits(getNextCyclePrimary()) + orbits(getAfterNextPrimary());
	}

	public int getTotalParallel() {
		return orbits(getThisCycleParallel()) + orbits(getNextCycleParallel()) + orbits(getAfterNextParallel());
	}

	private static int orbits(Integer count) {
		return count != null ? count.intValue() : 0;
	}

	private int getProposalCycle() {
		try {
			// A missing parent (NullPointerException) or a non-numeric cycle string
			// (NumberFormatException) both yield 0. Future cycles then map from 1 and 2.
			return Integer.parseInt(getParent().getCycle());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/*
	 * Returns true if the total of "this cycle", "next cycle" and "after next" primary orbit estimates is
	 * zero and the total of the parallel orbit estimates is greater than zero.*/
	public boolean isOnlyParallel() {
		// Unset fields count as zero. All primaries null with a this-cycle parallel of 3 gives
		// true; all fields zero gives false.
		Integer primariesThisCycle = getThisCyclePrimary() != null ? getThisCyclePrimary().intValue() : 0;
		Integer primariesNextCycle = getNextCyclePrimary() != null ? getNextCyclePrimary().intValue() : 0;
		Integer primariesAfterNext = getAfterNextPrimary() != null ? getAfterNextPrimary().intValue() : 0;
		
		Integer totalPrimary = primariesThisCycle + primariesNextCycle + primariesAfterNext; 
		
		Integer parallelsThisCycle = getThisCycleParallel() != null ? getThisCycleParallel().intValue() : 0;
		Integer parallelsNextCycle = getNextCycleParallel() != null ? getNextCycleParallel().intValue() : 0;
		Integer parallelsAfterNext = getAfterNextParallel() != null ? getAfterNextParallel().intValue() : 0;
		
		Integer totalParallel = parallelsThisCycle + parallelsNextCycle + parallelsAfterNext;
		
		if (totalPrimary == 0 && totalParallel > 0) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * get the type name
	 */
	public String getTypeName() {
		return "Orbit Estimates";
	}

	/**
	 * initialize from DOM element
	 */
	@Override
	public void initializeFromDom(Element element) {
		super.initializeFromDom(element);

		// Each attribute is optional, and a missing one leaves the field's current value (1 for
		// this-cycle primary). A non-integer value prints a stack trace and also leaves the field
		// unchanged.
		if (element.getAttribute(THISCYCLEPRIMARY_DOM) != null) {
			try {
				setThisCyclePrimary(new Integer(element.getAttribute(THISCYCLEPRIMARY_DOM).getIntValue()));
			} catch (DataConversionException ex) {
				ex.printStackTrace();
			}
		}
		
		if (element.getAttribute(THISCYCLEPARALLEL_DOM) != null) {
			try {
				setThisCycleParallel(new Integer(element.getAttribute(THISCYCLEPARALLEL_DOM).getIntValue()));
			} catch (DataConversionException ex) {
				ex.printStackTrace();
			}
		}
		
		if (element.getAttribute(NEXTCYCLEPRIMARY_DOM) != null) {
			try {
				setNextCyclePrimary(new Integer(element.getAttribute(NEXTCYCLEPRIMARY_DOM).getIntValue()));
			} catch (DataConversionException ex) {
				ex.printStackTrace();
			}
		}
		
		if (element.getAttribute(NEXTCYCLEPARALLEL_DOM) != null) {
			try {
				setNextCycleParallel(new Integer(element.getAttribute(NEXTCYCLEPARALLEL_DOM).getIntValue()));
			} catch (DataConversionException ex) {
				ex.printStackTrace();
			}
		}
		
		if (element.getAttribute(AFTERNEXTPRIMARY_DOM) != null) {
			try {
				setAfterNextPrimary(new Integer(element.getAttribute(AFTERNEXTPRIMARY_DOM).getIntValue()));
			} catch (DataConversionException ex) {
				ex.printStackTrace();
			}
		}
		
		if (element.getAttribute(AFTERNEXTPARALLEL_DOM) != null) {
			try {
				setAfterNextParallel(new Integer(element.getAttribute(AFTERNEXTPARALLEL_DOM).getIntValue()));
			} catch (DataConversionException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * initialize DOM element
	 */
	@Override
	protected void initializeDomElement(Element element) {
		super.initializeDomElement(element);

		// This-cycle counts are written for every category except AR and SNAP.
		if(!isArProp() && !isSnapProp()) {
			if (getThisCyclePrimary() != null)
				element.setAttribute(THISCYCLEPRIMARY_DOM, getThisCyclePrimary().toString());
			
			if (getThisCycleParallel() != null)
				element.setAttribute(THISCYCLEPARALLEL_DOM, getThisCycleParallel().toString());
		}

		// Next and after-next counts are written only for GO proposals that are not DD. They are
		// dropped from the XML for other categories even when set.
		if(isGoNonDdProp()) {
			if (getNextCyclePrimary() != null)
				element.setAttribute(NEXTCYCLEPRIMARY_DOM, getNextCyclePrimary().toString());

			if (getNextCycleParallel() != null)
				element.setAttribute(NEXTCYCLEPARALLEL_DOM, getNextCycleParallel().toString());
			
			if (getAfterNextPrimary() != null)
				element.setAttribute(AFTERNEXTPRIMARY_DOM, getAfterNextPrimary().toString());
			
			if (getAfterNextParallel() != null)
				element.setAttribute(AFTERNEXTPARALLEL_DOM, getAfterNextParallel().toString());	
		}
	}



	private boolean isSnapProp() {
		return HstProposalInformation.Phase1Category.SNAP.matches(getCategory());
	}

	private boolean isArProp() {
		return HstProposalInformation.Phase1Category.AR.matches(getCategory());
	}

	private boolean isDdProp() {
		return HstProposalInformation.Phase1Category.DD.matches(getCategory());
	}

	/**
	 * This method returns true if proposal category is GO but NOT DD.
	 */
	private boolean isGoNonDdProp() {
		// DD is checked first, so a category matching both DD and GO is excluded.
		return !isDdProp() && HstProposalInformation.Phase1Category.GO.matches(getCategory());
	}

	private String getCategory() {
		HstProposalInformation parent = getParent();
		// Without a parent the null category is passed to every matches call.
		if (parent == null) {
			return null;
		}
		return parent.getCategory();
	}


	@Override
	public HstProposalSpecification getTinaDocument() {
		return (HstProposalSpecification) super.getTinaDocument();
	}


	@Override
	public HstProposalInformation getParent() {
		TinaDocumentElement lParent = super.getParent();
		if (lParent == null) {
			return null;
		}
		// The assert is checked only when assertions are enabled; otherwise a wrong parent type
		// fails at the cast with ClassCastException.
		assert lParent instanceof HstProposalInformation;
		return (HstProposalInformation) lParent;
	}


	/**
	 * get DOM element
	 */
	@Override
	public Element getDomElement() {
		// A new element is built on every call, so callers get a fresh copy of the current values.
		Element child = new Element(XMLNAME);
		initializeDomElement(child);
		return child;
	}

	/**
	 * return the string form
	 */
	@Override
	public String toString() {
		return "Orbit Estimates";
	}
	
	@CosiConstraint(priority=20)
	private void thisCycleParallelCheck() {
		
		// The warning is attached to the primary field, and isThisCycleParallelWarningRequired
		// supplies the condition under which it applies.
		DiagnosticManager.ensureDiagnostic(fThisCyclePrimary, "THIS_CYCLE_PARALLEL_CHECK", "", Diagnostic.WARNING,
				"Parallel orbits exceeds the number of primary orbits.",
				"Parallel orbits cannot exceed the number of primary orbits, unless it is a pure parallel proposal with no primary orbits.",
				isThisCycleParallelWarningRequired());
		
	}
	
	private boolean isThisCycleParallelWarningRequired() {
		Integer primariesThisCycle = getThisCyclePrimary() != null ? getThisCyclePrimary().intValue() : 0;
		Integer parallelsThisCycle = getThisCycleParallel() != null ? getThisCycleParallel().intValue() : 0;
		
		// A zero primary count exempts pure-parallel requests: primary 2 with parallel 3 warns,
		// while primary 0 with parallel 3 does not.
		if(parallelsThisCycle > primariesThisCycle && primariesThisCycle != 0) {
			return true;
		}else {
			return false;
		}
	}
	
	@CosiConstraint(priority=20)
	private void nextCycleParallelCheck() {
		
		DiagnosticManager.ensureDiagnostic(fNextCyclePrimary, "NEXT_CYCLE_PARALLEL_CHECK", "", Diagnostic.WARNING,
				"Parallel orbits exceeds the number of primary orbits.",
				"Parallel orbits cannot exceed the number of primary orbits, unless it is a pure parallel proposal with no primary orbits.",
				isNextCycleParallelWarningRequired());
		
	}
	
	private boolean isNextCycleParallelWarningRequired() {
		Integer primariesNextCycle = getNextCyclePrimary() != null ? getNextCyclePrimary().intValue() : 0;
		Integer parallelsNextCycle = getNextCycleParallel() != null ? getNextCycleParallel().intValue() : 0;
		
		// Same rule for the next cycle: primary 1 with parallel 2 warns, and primary 0 or null
		// never does.
		if(parallelsNextCycle > primariesNextCycle && primariesNextCycle != 0) {
			return true;
		}else {
			return false;
		}
	}
	
	@CosiConstraint(priority=20)
	private void afterNextCycleParallelCheck() {
		
		DiagnosticManager.ensureDiagnostic(fAfterNextPrimary, "AFTER_NEXT_CYCLE_PARALLEL_CHECK", "", Diagnostic.WARNING,
				"Parallel orbits exceeds the number of primary orbits.",
				"Parallel orbits cannot exceed the number of primary orbits, unless it is a pure parallel cycle with no primary orbits.",
				isAfterNextCycleParallelWarningRequired());
		
	}
	
	private boolean isAfterNextCycleParallelWarningRequired() {
		Integer primariesAfterNextCycle = getAfterNextPrimary() != null ? getAfterNextPrimary().intValue() : 0;
		Integer parallelsAfterNextCycle = getAfterNextParallel() != null ? getAfterNextParallel().intValue() : 0;
		
		// Same rule for the after-next cycle, with null treated as zero.
		if(parallelsAfterNextCycle > primariesAfterNextCycle && primariesAfterNextCycle != 0) {
			return true;
		}else {
			return false;
		}
	}
	
	
}
