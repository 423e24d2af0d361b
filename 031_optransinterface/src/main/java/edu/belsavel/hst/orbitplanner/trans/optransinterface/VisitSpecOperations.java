/*
 * Contract that a visit spec implementation fulfils. Each IDL attribute becomes a no-argument
 * getter and a one-argument setter, and setOrientRanges takes two float arrays. VisitSpec_Tie
 * forwards every call to an object of this type, so an implementation can supply the behaviour
 * without extending the skeleton base class.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
	* Operations for IDL interface {@link VisitSpec}.
	*
	*/

public interface VisitSpecOperations
{
	//
	// IDL:optransinterface/VisitSpec/visitNumber:1.0
	//
	java.lang.String visitNumber();

	void visitNumber(java.lang.String value);

	//
	// IDL:optransinterface/VisitSpec/visitPriority:1.0
	//
	java.lang.String visitPriority();

	void visitPriority(java.lang.String value);

	//
	// IDL:optransinterface/VisitSpec/srPCSMode:1.0
	//
	java.lang.String srPCSMode();

	void srPCSMode(java.lang.String value);

	//
	// IDL:optransinterface/VisitSpec/srDropToGyro:1.0
	//
	boolean srDropToGyro();

	/**
	 * Flags such as srDropToGyro are primitive booleans, so they always hold true or false and
	 * cannot be left unset through this interface.
	 */
	void srDropToGyro(boolean value);

	//
	// IDL:optransinterface/VisitSpec/srDropToGyroNoReacq:1.0
	//
	boolean srDropToGyroNoReacq();

	void srDropToGyroNoReacq(boolean value);

	//
	// IDL:optransinterface/VisitSpec/srSameOrient:1.0
	//
	boolean srSameOrient();

	void srSameOrient(boolean value);

	//
	// IDL:optransinterface/VisitSpec/srOrientFrom:1.0
	//
	boolean srOrientFrom();

	void srOrientFrom(boolean value);

	//
	// IDL:optransinterface/VisitSpec/setOrientRanges:1.0
	//
	void setOrientRanges(final float[] min, final float[] max);

	//
	// IDL:optransinterface/VisitSpec/srCVZ:1.0
	//
	boolean srCVZ();

	void srCVZ(boolean value);

	//
	// IDL:optransinterface/VisitSpec/srVisibilityPercentage:1.0
	//
	org.omg.CORBA.Any srVisibilityPercentage();

	/**
	 * srVisibilityPercentage and the other Any-typed attributes leave the contained type to the
	 * implementation and its callers.
	 */
	void srVisibilityPercentage(org.omg.CORBA.Any value);

	//
	// IDL:optransinterface/VisitSpec/srVisibilityInterval:1.0
	//
	org.omg.CORBA.Any srVisibilityInterval();

	void srVisibilityInterval(org.omg.CORBA.Any value);

	//
	// IDL:optransinterface/VisitSpec/srNoTrack:1.0
	//
	boolean srNoTrack();

	void srNoTrack(boolean value);

	//
	// IDL:optransinterface/VisitSpec/srBEA:1.0
	//
	org.omg.CORBA.Any srBEA();

	void srBEA(org.omg.CORBA.Any value);

	//
	// IDL:optransinterface/VisitSpec/srGyroMode:1.0
	//
	org.omg.CORBA.Any srGyroMode();

	void srGyroMode(org.omg.CORBA.Any value);

	//
	// IDL:optransinterface/VisitSpec/coronSlew:1.0
	//
	org.omg.CORBA.Any coronSlew();

	void coronSlew(org.omg.CORBA.Any value);

} // interface VisitSpecOperations
