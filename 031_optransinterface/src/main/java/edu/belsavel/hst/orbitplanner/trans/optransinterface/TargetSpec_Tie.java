/*
 * Server-side tie for a target spec. Every attribute accessor passes its argument or result
 * straight to the TargetSpecOperations object held in _impl, with no checks, conversion or
 * caching. Reading and writing an attribute are overloads of one name: a no-argument getter and a
 * one-argument void setter, as the IDL attribute mapping lays them out. Positions, uncertainties
 * and other numeric quantities travel as org.omg.CORBA.Any, while labels and identifiers are plain
 * strings, and the tie opens neither. Only the delegate constructor assigns _impl, so a tie built
 * with the no-argument constructor has nothing to forward to.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
	* Java mapping for IDL interface {@link TargetSpec}.
	*
	*/

public class TargetSpec_Tie
			 extends
				 _TargetSpecImplBase
{
	// Constructors
	public TargetSpec_Tie()
	{}

	/**
	 * Keeps the delegate reference as given. Null is not rejected here, so a bad delegate only
	 * shows up when the first accessor dereferences it.
	 */
	public TargetSpec_Tie(final TargetSpecOperations delegate)
	{
		this._impl = delegate;
	}

	//
	// IDL:optransinterface/Spec/name:1.0
	//
	public String name()
	{
		// name and type carry the Spec repository id rather than TargetSpec, which marks them as
		// attributes inherited from the Spec interface. They still reach the same delegate as
		// every TargetSpec attribute.
		return this._impl.name();
	}

	public void name(String value)
	{
		// Any value, null included, is handed on unchanged, and no validation of the name happens
		// at this layer.
		this._impl.name(value);
	}

	//
	// IDL:optransinterface/Spec/type:1.0
	//
	public String type()
	{
		return this._impl.type();
	}

	public void type(String value)
	{
		this._impl.type(value);
	}

	//
	// IDL:optransinterface/TargetSpec/j2000ra:1.0
	//
	public org.omg.CORBA.Any j2000ra()
	{
		// Coordinates arrive as org.omg.CORBA.Any, so this layer never learns the contained type.
		// Extracting a number, and deciding what an Any holding no value means, falls to the code
		// on either side of the tie.
		return this._impl.j2000ra();
	}

	public void j2000ra(org.omg.CORBA.Any value)
	{
		// The delegate receives the caller's own Any object, not a copy made here.
		this._impl.j2000ra(value);
	}

	//
	// IDL:optransinterface/TargetSpec/j2000dec:1.0
	//
	public org.omg.CORBA.Any j2000dec()
	{
		return this._impl.j2000dec();
	}

	public void j2000dec(org.omg.CORBA.Any value)
	{
		this._impl.j2000dec(value);
	}

	//
	// IDL:optransinterface/TargetSpec/raUncertainty:1.0
	//
	public org.omg.CORBA.Any raUncertainty()
	{
		// Each uncertainty is its own attribute, so setting raUncertainty leaves decUncertainty
		// untouched at this layer.
		return this._impl.raUncertainty();
	}

	public void raUncertainty(org.omg.CORBA.Any value)
	{
		this._impl.raUncertainty(value);
	}

	//
	// IDL:optransinterface/TargetSpec/decUncertainty:1.0
	//
	public org.omg.CORBA.Any decUncertainty()
	{
		return this._impl.decUncertainty();
	}

	public void decUncertainty(org.omg.CORBA.Any value)
	{
		this._impl.decUncertainty(value);
	}

	//
	// IDL:optransinterface/TargetSpec/computedDec:1.0
	//
	public org.omg.CORBA.Any computedDec()
	{
		// computedDec and computedRa are stored separately from j2000dec and j2000ra. Nothing here
		// derives one pair from the other, so the tie does not carry a change to the J2000 values
		// over to the computed ones.
		return this._impl.computedDec();
	}

	public void computedDec(org.omg.CORBA.Any value)
	{
		this._impl.computedDec(value);
	}

	//
	// IDL:optransinterface/TargetSpec/computedRa:1.0
	//
	public org.omg.CORBA.Any computedRa()
	{
		return this._impl.computedRa();
	}

	public void computedRa(org.omg.CORBA.Any value)
	{
		this._impl.computedRa(value);
	}

	//
	// IDL:optransinterface/TargetSpec/j2000ProperMotionDec:1.0
	//
	public org.omg.CORBA.Any j2000ProperMotionDec()
	{
		// The J2000 proper motions and the plain properMotionRa and properMotionDec below are
		// likewise independent. Since the tie caches nothing, every getter call reaches the
		// delegate afresh.
		return this._impl.j2000ProperMotionDec();
	}

	public void j2000ProperMotionDec(org.omg.CORBA.Any value)
	{
		this._impl.j2000ProperMotionDec(value);
	}

	//
	// IDL:optransinterface/TargetSpec/j2000ProperMotionRa:1.0
	//
	public org.omg.CORBA.Any j2000ProperMotionRa()
	{
		return this._impl.j2000ProperMotionRa();
	}

	public void j2000ProperMotionRa(org.omg.CORBA.Any value)
	{
		this._impl.j2000ProperMotionRa(value);
	}

	//
	// IDL:optransinterface/TargetSpec/properMotionDec:1.0
	//
	public org.omg.CORBA.Any properMotionDec()
	{
		return this._impl.properMotionDec();
	}

	public void properMotionDec(org.omg.CORBA.Any value)
	{
		this._impl.properMotionDec(value);
	}

	//
	// IDL:optransinterface/TargetSpec/properMotionRa:1.0
	//
	public org.omg.CORBA.Any properMotionRa()
	{
		return this._impl.properMotionRa();
	}

	public void properMotionRa(org.omg.CORBA.Any value)
	{
		this._impl.properMotionRa(value);
	}

	//
	// IDL:optransinterface/TargetSpec/epoch:1.0
	//
	public org.omg.CORBA.Any epoch()
	{
		// epoch and equinox are two distinct Any attributes. The tie does not relate them, so
		// setting one leaves the other as it was.
		return this._impl.epoch();
	}

	public void epoch(org.omg.CORBA.Any value)
	{
		this._impl.epoch(value);
	}

	//
	// IDL:optransinterface/TargetSpec/equinox:1.0
	//
	public org.omg.CORBA.Any equinox()
	{
		return this._impl.equinox();
	}

	public void equinox(org.omg.CORBA.Any value)
	{
		this._impl.equinox(value);
	}

	//
	// IDL:optransinterface/TargetSpec/parallax:1.0
	//
	public org.omg.CORBA.Any parallax()
	{
		// parallax, radialVelocity and redshift pass through as opaque Any values, like the
		// positions above.
		return this._impl.parallax();
	}

	public void parallax(org.omg.CORBA.Any value)
	{
		this._impl.parallax(value);
	}

	//
	// IDL:optransinterface/TargetSpec/radialVelocity:1.0
	//
	public org.omg.CORBA.Any radialVelocity()
	{
		return this._impl.radialVelocity();
	}

	public void radialVelocity(org.omg.CORBA.Any value)
	{
		this._impl.radialVelocity(value);
	}

	//
	// IDL:optransinterface/TargetSpec/redshift:1.0
	//
	public org.omg.CORBA.Any redshift()
	{
		return this._impl.redshift();
	}

	public void redshift(org.omg.CORBA.Any value)
	{
		this._impl.redshift(value);
	}

	//
	// IDL:optransinterface/TargetSpec/positionsOfCorners:1.0
	//
	public org.omg.CORBA.Any positionsOfCorners()
	{
		return this._impl.positionsOfCorners();
	}

	public void positionsOfCorners(org.omg.CORBA.Any value)
	{
		this._impl.positionsOfCorners(value);
	}

	//
	// IDL:optransinterface/TargetSpec/offsetsToCorners:1.0
	//
	public org.omg.CORBA.Any offsetsToCorners()
	{
		return this._impl.offsetsToCorners();
	}

	public void offsetsToCorners(org.omg.CORBA.Any value)
	{
		this._impl.offsetsToCorners(value);
	}

	//
	// IDL:optransinterface/TargetSpec/j2000PositionsOfCorners:1.0
	//
	public org.omg.CORBA.Any j2000PositionsOfCorners()
	{
		return this._impl.j2000PositionsOfCorners();
	}

	public void j2000PositionsOfCorners(org.omg.CORBA.Any value)
	{
		this._impl.j2000PositionsOfCorners(value);
	}

	//
	// IDL:optransinterface/TargetSpec/acqUncert:1.0
	//
	public org.omg.CORBA.Any acqUncert()
	{
		// A value and its units are separate attributes. Setting acqUncert leaves acqUncUnits
		// unchanged here, and the same holds for ephUncert and ephUncUnits.
		return this._impl.acqUncert();
	}

	public void acqUncert(org.omg.CORBA.Any value)
	{
		this._impl.acqUncert(value);
	}

	//
	// IDL:optransinterface/TargetSpec/acqUncUnits:1.0
	//
	public org.omg.CORBA.Any acqUncUnits()
	{
		return this._impl.acqUncUnits();
	}

	public void acqUncUnits(org.omg.CORBA.Any value)
	{
		this._impl.acqUncUnits(value);
	}

	//
	// IDL:optransinterface/TargetSpec/ephUncert:1.0
	//
	public org.omg.CORBA.Any ephUncert()
	{
		return this._impl.ephUncert();
	}

	public void ephUncert(org.omg.CORBA.Any value)
	{
		this._impl.ephUncert(value);
	}

	//
	// IDL:optransinterface/TargetSpec/ephUncUnits:1.0
	//
	public org.omg.CORBA.Any ephUncUnits()
	{
		return this._impl.ephUncUnits();
	}

	public void ephUncUnits(org.omg.CORBA.Any value)
	{
		this._impl.ephUncUnits(value);
	}

	//
	// IDL:optransinterface/TargetSpec/ephemerisCenter:1.0
	//
	public java.lang.String ephemerisCenter()
	{
		// From ephemerisCenter onward most attributes are plain strings rather than Any, so a null
		// reference passed to a setter reaches the delegate exactly as sent.
		return this._impl.ephemerisCenter();
	}

	public void ephemerisCenter(java.lang.String value)
	{
		this._impl.ephemerisCenter(value);
	}

	//
	// IDL:optransinterface/TargetSpec/positionType:1.0
	//
	public java.lang.String positionType()
	{
		return this._impl.positionType();
	}

	public void positionType(java.lang.String value)
	{
		this._impl.positionType(value);
	}

	//
	// IDL:optransinterface/TargetSpec/areaType:1.0
	//
	public java.lang.String areaType()
	{
		return this._impl.areaType();
	}

	public void areaType(java.lang.String value)
	{
		this._impl.areaType(value);
	}

	//
	// IDL:optransinterface/TargetSpec/radius:1.0
	//
	public java.lang.String radius()
	{
		// radius is a String even though neighbouring numeric fields use Any, so any number inside
		// it is parsed, if at all, beyond this tie.
		return this._impl.radius();
	}

	public void radius(java.lang.String value)
	{
		this._impl.radius(value);
	}

	//
	// IDL:optransinterface/TargetSpec/level1:1.0
	//
	public java.lang.String level1()
	{
		// level1, level2 and level3 each have a matching Options attribute of Any type further
		// down. The pairing exists only in the names, because the tie keeps no link between them.
		return this._impl.level1();
	}

	public void level1(java.lang.String value)
	{
		this._impl.level1(value);
	}

	//
	// IDL:optransinterface/TargetSpec/level2:1.0
	//
	public java.lang.String level2()
	{
		return this._impl.level2();
	}

	public void level2(java.lang.String value)
	{
		this._impl.level2(value);
	}

	//
	// IDL:optransinterface/TargetSpec/level3:1.0
	//
	public java.lang.String level3()
	{
		return this._impl.level3();
	}

	public void level3(java.lang.String value)
	{
		this._impl.level3(value);
	}

	//
	// IDL:optransinterface/TargetSpec/level1Options:1.0
	//
	public org.omg.CORBA.Any level1Options()
	{
		// The Options values are forwarded as opaque Any objects, so their structure is agreed
		// between caller and delegate and is not checked here.
		return this._impl.level1Options();
	}

	public void level1Options(org.omg.CORBA.Any value)
	{
		this._impl.level1Options(value);
	}

	//
	// IDL:optransinterface/TargetSpec/level2Options:1.0
	//
	public org.omg.CORBA.Any level2Options()
	{
		return this._impl.level2Options();
	}

	public void level2Options(org.omg.CORBA.Any value)
	{
		this._impl.level2Options(value);
	}

	//
	// IDL:optransinterface/TargetSpec/level3Options:1.0
	//
	public org.omg.CORBA.Any level3Options()
	{
		return this._impl.level3Options();
	}

	public void level3Options(org.omg.CORBA.Any value)
	{
		this._impl.level3Options(value);
	}

	//
	// IDL:optransinterface/TargetSpec/number:1.0
	//
	public java.lang.String number()
	{
		// number is carried as a String, so leading zeros or non-digit text pass through the tie
		// unchanged.
		return this._impl.number();
	}

	public void number(java.lang.String value)
	{
		this._impl.number(value);
	}

	//
	// IDL:optransinterface/TargetSpec/coordinateSource:1.0
	//
	public java.lang.String coordinateSource()
	{
		return this._impl.coordinateSource();
	}

	public void coordinateSource(java.lang.String value)
	{
		this._impl.coordinateSource(value);
	}

	//
	// IDL:optransinterface/TargetSpec/referenceFrame:1.0
	//
	public java.lang.String referenceFrame()
	{
		return this._impl.referenceFrame();
	}

	public void referenceFrame(java.lang.String value)
	{
		this._impl.referenceFrame(value);
	}

	//
	// IDL:optransinterface/TargetSpec/plateId:1.0
	//
	public java.lang.String plateId()
	{
		return this._impl.plateId();
	}

	public void plateId(java.lang.String value)
	{
		this._impl.plateId(value);
	}

	//
	// IDL:optransinterface/TargetSpec/parentTarget:1.0
	//
	public java.lang.String parentTarget()
	{
		// parentTarget holds a string, not an object reference, so no lookup of the parent happens
		// here.
		return this._impl.parentTarget();
	}

	public void parentTarget(java.lang.String value)
	{
		this._impl.parentTarget(value);
	}

	//
	// IDL:optransinterface/TargetSpec/comments:1.0
	//
	public java.lang.String comments()
	{
		return this._impl.comments();
	}

	public void comments(java.lang.String value)
	{
		this._impl.comments(value);
	}

	//
	// IDL:optransinterface/TargetSpec/descrip:1.0
	//
	public java.lang.String descrip()
	{
		return this._impl.descrip();
	}

	public void descrip(java.lang.String value)
	{
		this._impl.descrip(value);
	}

	//
	// IDL:optransinterface/TargetSpec/window:1.0
	//
	public java.lang.String window()
	{
		// window is the last attribute. Like the rest it is a pure pass-through, and the tie keeps
		// no state of its own for it.
		return this._impl.window();
	}

	public void window(java.lang.String value)
	{
		this._impl.window(value);
	}

	// Fields
	private TargetSpecOperations _impl;
} // class TargetSpec_Tie
