/*
 * Server-side tie for a visit spec. Each accessor, and setOrientRanges, passes straight through to
 * the VisitSpecOperations object held in _impl, adding no checks, state or conversion.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
	* Java mapping for IDL interface {@link VisitSpec}.
	*
	*/

public class VisitSpec_Tie
			 extends
				 _VisitSpecImplBase
{
	// Constructors
	public VisitSpec_Tie()
	{}

	/**
	 * _impl is set only here. With the no-argument constructor it stays null, and nothing shown
	 * assigns it later.
	 */
	public VisitSpec_Tie(final VisitSpecOperations delegate)
	{
		this._impl = delegate;
	}

	//
	// IDL:optransinterface/VisitSpec/visitNumber:1.0
	//
	public String visitNumber()
	{
		return this._impl.visitNumber();
	}

	public void visitNumber(String value)
	{
		// A null or empty visit number is forwarded unchanged, because no format check happens in
		// the tie.
		this._impl.visitNumber(value);
	}

	//
	// IDL:optransinterface/VisitSpec/visitPriority:1.0
	//
	public String visitPriority()
	{
		return this._impl.visitPriority();
	}

	public void visitPriority(String value)
	{
		this._impl.visitPriority(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srPCSMode:1.0
	//
	public String srPCSMode()
	{
		return this._impl.srPCSMode();
	}

	public void srPCSMode(String value)
	{
		this._impl.srPCSMode(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srDropToGyro:1.0
	//
	public boolean srDropToGyro()
	{
		return this._impl.srDropToGyro();
	}

	public void srDropToGyro(boolean value)
	{
		// Boolean settings are passed as primitives, so no unset value can reach the delegate
		// through these setters.
		this._impl.srDropToGyro(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srDropToGyroNoReacq:1.0
	//
	public boolean srDropToGyroNoReacq()
	{
		return this._impl.srDropToGyroNoReacq();
	}

	public void srDropToGyroNoReacq(boolean value)
	{
		this._impl.srDropToGyroNoReacq(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srSameOrient:1.0
	//
	public boolean srSameOrient()
	{
		return this._impl.srSameOrient();
	}

	public void srSameOrient(boolean value)
	{
		this._impl.srSameOrient(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srOrientFrom:1.0
	//
	public boolean srOrientFrom()
	{
		return this._impl.srOrientFrom();
	}

	public void srOrientFrom(boolean value)
	{
		this._impl.srOrientFrom(value);
	}

	//
	// IDL:optransinterface/VisitSpec/setOrientRanges:1.0
	//
	public void setOrientRanges(final float[] min, final float[] max)
	{
		// The min and max arrays are forwarded as the same references. Nothing here checks that
		// their lengths match or that each min is below its max.
		this._impl.setOrientRanges(min, max);
	}

	//
	// IDL:optransinterface/VisitSpec/srCVZ:1.0
	//
	public boolean srCVZ()
	{
		return this._impl.srCVZ();
	}

	public void srCVZ(boolean value)
	{
		this._impl.srCVZ(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srVisibilityPercentage:1.0
	//
	public org.omg.CORBA.Any srVisibilityPercentage()
	{
		return this._impl.srVisibilityPercentage();
	}

	public void srVisibilityPercentage(org.omg.CORBA.Any value)
	{
		// The Any is forwarded as received, and the caller and the delegate settle what value type
		// it holds.
		this._impl.srVisibilityPercentage(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srVisibilityInterval:1.0
	//
	public org.omg.CORBA.Any srVisibilityInterval()
	{
		return this._impl.srVisibilityInterval();
	}

	public void srVisibilityInterval(org.omg.CORBA.Any value)
	{
		this._impl.srVisibilityInterval(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srNoTrack:1.0
	//
	public boolean srNoTrack()
	{
		return this._impl.srNoTrack();
	}

	public void srNoTrack(boolean value)
	{
		this._impl.srNoTrack(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srBEA:1.0
	//
	public org.omg.CORBA.Any srBEA()
	{
		return this._impl.srBEA();
	}

	public void srBEA(org.omg.CORBA.Any value)
	{
		// srBEA, srGyroMode and coronSlew below are likewise opaque Any values that the tie never
		// opens.
		this._impl.srBEA(value);
	}

	//
	// IDL:optransinterface/VisitSpec/srGyroMode:1.0
	//
	public org.omg.CORBA.Any srGyroMode()
	{
		return this._impl.srGyroMode();
	}

	public void srGyroMode(org.omg.CORBA.Any value)
	{
		this._impl.srGyroMode(value);
	}

	//
	// IDL:optransinterface/VisitSpec/coronSlew:1.0
	//
	public org.omg.CORBA.Any coronSlew()
	{
		// Every getter reaches the delegate on each call, since the tie caches nothing.
		return this._impl.coronSlew();
	}

	public void coronSlew(org.omg.CORBA.Any value)
	{
		this._impl.coronSlew(value);
	}

	// Fields
	private VisitSpecOperations _impl;
} // class VisitSpec_Tie
