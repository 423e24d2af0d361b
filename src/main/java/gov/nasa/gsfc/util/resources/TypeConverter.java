package gov.nasa.gsfc.util.resources;

import java.awt.Color;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
* Class is used to define an object to convert Objects to various
* types.
*/
public
interface TypeConverter {
	/**
	* Convert an object to an Integer
	*/
	public Integer convertObjectToInteger(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to a Double
	*/
	public Double convertObjectToDouble(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to a Float
	*/
	public Float convertObjectToFloat(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to a Short
	*/
	public Short convertObjectToShort(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to a Byte
	*/
	public Byte convertObjectToByte(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to an Boolean
	*/
	public Boolean convertObjectToBoolean(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to an String
	*/
	public String convertObjectToString(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to a Color
	*/
	public Color convertObjectToColor(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to a LIst
	*/
	public List<Object> convertObjectToList(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to a Vector
	*/
	public Vector<Object> convertObjectToVector(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to an Array
	*/
	public Object[] convertObjectToArray(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to a Date
	*/
	public Date convertObjectToDate(Object obj) throws InvalidTypeConversionException;
	/**
	* Convert an object to a Class
	*/
	public Class convertObjectToClass(Object obj) throws InvalidTypeConversionException;

}
