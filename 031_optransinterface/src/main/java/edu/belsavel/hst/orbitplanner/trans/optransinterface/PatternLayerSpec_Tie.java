/*
 * Servant tie for one pattern layer; each attribute is a getter and setter pair forwarded to a
 * PatternLayerSpecOperations delegate. Id, type, shape, purpose, frame and center travel as int or
 * String. Point count, spacings, side angle and orientation travel as CORBA Any values, which the
 * tie passes through without reading their TypeCode.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class PatternLayerSpec_Tie
	extends _PatternLayerSpecImplBase
	{
	/**
	 * Set only by the delegate constructor and null otherwise.
	 */
	private PatternLayerSpecOperations	_impl;

//
//CONSTRUCTOR
//
	public PatternLayerSpec_Tie()
		{
		}

	public PatternLayerSpec_Tie(PatternLayerSpecOperations delegate)
		{
		this._impl = delegate;
		}

//
// IDL Operations: PatternLayerSpec
//
	public	int
	patternId()
		{
		return _impl.patternId();
		}
		
	public	void
	patternId(int id)
		{
		_impl.patternId(id);
		}

	public	String
	patternType()
		{
		return _impl.patternType();
		}
		
	public	void
	patternType(String type)
		{
		_impl.patternType(type);
		}

	public	String
	patternShape()
		{
		return _impl.patternShape();
		}
		
	public	void
	patternShape(String shape)
		{
		_impl.patternShape(shape);
		}
		
	public	String
	patternPurpose()
		{
		return _impl.patternPurpose();
		}
		
	public	void
	patternPurpose(String patternPurpose)
		{
		_impl.patternPurpose(patternPurpose);
		}

	/**
	 * numberOfPoints is an Any even though it is a count. The tie does no conversion, so the
	 * caller must extract it with the extractor that matches whatever type the delegate inserted.
	 */
	public	org.omg.CORBA.Any
	numberOfPoints()
		{
		return _impl.numberOfPoints();
		}
		
	public	void
	numberOfPoints(org.omg.CORBA.Any points)
		{
		_impl.numberOfPoints(points);
		}

	public	org.omg.CORBA.Any
	pointSpacing()
		{
		return _impl.pointSpacing();
		}
		
	public	void
	pointSpacing(org.omg.CORBA.Any spacing)
		{
		_impl.pointSpacing(spacing);
		}

	public	org.omg.CORBA.Any
	lineSpacing()
		{
		return _impl.lineSpacing();
		}
		
	public	void
	lineSpacing(org.omg.CORBA.Any spacing)
		{
		_impl.lineSpacing(spacing);
		}

	public	org.omg.CORBA.Any
	sidesAngle()
		{
		return _impl.sidesAngle();
		}
		
	public	void
	sidesAngle(org.omg.CORBA.Any angle)
		{
		_impl.sidesAngle(angle);
		}

	public	String
	coordinateFrame()
		{
		return _impl.coordinateFrame();
		}
		
	public	void
	coordinateFrame(String frame)
		{
		_impl.coordinateFrame(frame);
		}

	public	org.omg.CORBA.Any
	patternOrient()
		{
		return _impl.patternOrient();
		}
		
	public	void
	patternOrient(org.omg.CORBA.Any orient)
		{
		_impl.patternOrient(orient);
		}

	/**
	 * centerPattern is a String rather than a boolean, so the delegate defines which values it
	 * accepts.
	 */
	public	String
	centerPattern()
		{
		return _impl.centerPattern();
		}
		
	public	void
	centerPattern(String center)
		{
		_impl.centerPattern(center);
		}

	}
