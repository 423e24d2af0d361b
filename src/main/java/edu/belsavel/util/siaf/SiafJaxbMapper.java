/*
 * Converts SIAF aperture records between the JAXB binding classes in edu.belsavel.siaf and the
 * application's SiafEntries/SiafEntry model, in both directions. Reading goes from
 * jaxb2SiafEntries to jaxb2SiafEntry, which copies plain fields and hands each nested value to a
 * small converter for the instrument name, date, shape, angle, units or number list. Writing
 * mirrors that chain through siafEntries2Jaxb and siafEntry2Jaxb. Enum-like values cross over
 * through their string form (value() then valueOf, or name() then fromValue), so the round trip
 * depends on the XML strings matching the model constant names. All methods are static and share
 * no state.
 */
package edu.belsavel.util.siaf;

import edu.belsavel.siaf.DoubleArray;
import edu.belsavel.siaf.InstrumentName;
import edu.belsavel.siaf.SiafShape;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class SiafJaxbMapper  {

	/**
	 * Adds converted entries in the order of the JAXB list, so an empty list gives an empty
	 * SiafEntries.
	 */
	static public SiafEntries jaxb2SiafEntries(edu.belsavel.siaf.SiafEntries iEntries) {
		SiafEntries lSiafEntries = new SiafEntries();
		for (edu.belsavel.siaf.SiafEntry lEntry : iEntries.getSiafEntry()) {
			SiafEntry se = jaxb2SiafEntry(lEntry);
			lSiafEntries.add(se);
		}
		return lSiafEntries;
	}
	
	/**
	 * Every converter called here dereferences its argument, so a null getter result for a
	 * converted field ends in a NullPointerException; only the V3 angles are guarded.
	 */
	static public SiafEntry jaxb2SiafEntry(edu.belsavel.siaf.SiafEntry je) {
		SiafEntry se = new SiafEntry();
		se.InstrName = jaxb2InstrName(je.getInstrName());
		se.AperName = je.getAperName();
		se.UseDate = jaxb2GregorianCalendar(je.getUseDate());		
		se.AperShape = jaxb2SiafShape(je.getAperShape());
		se.DetName = je.getDetName();
		se.XDetSize = je.getXDetSize();
		se.YDetSize = je.getYDetSize();
		se.XDetRef = je.getXDetRef();
		se.YDetRef = je.getYDetRef();
		se.XSciSize = je.getXSciSize();
		se.YSciSize = je.getYSciSize();
		se.XSciRef = je.getXSciRef();
		se.YSciRef = je.getYSciRef();
		se.XSciScale = je.getXSciScale();
		se.YSciScale = je.getYSciScale();
		se.DetSciYAng = jaxb2Angle(je.getDetSciYAngle());
		se.DetSciParity = je.getDetSciParity();
		
		// Varies between versions
		if (je.getV3SciXAngle() != null) {
			se.V3SciXAng = jaxb2Angle(je.getV3SciXAngle());
		}
		if (je.getV3SciYAngle() != null) {
			se.V3SciYAng = jaxb2Angle(je.getV3SciYAngle());
		}
		
		// Alternate names for the V3 angles
		if (je.getV3SciXAng() != null) {
			se.V3SciXAng = jaxb2Angle(je.getV3SciXAng());
		}
		if (je.getV3SciYAng() != null) {
			se.V3SciYAng = jaxb2Angle(je.getV3SciYAng());
		}
		
		se.Sci2IdlDegree = je.getSci2IdlDegree();
		se.Sci2IdlCoefX = jaxb2DoubleArray(je.getSci2IdlCoefX());
		se.Sci2IdlCoefY = jaxb2DoubleArray(je.getSci2IdlCoefY());
		se.Idl2SciCoefX = jaxb2DoubleArray(je.getIdl2SciCoefX());
		se.Idl2SciCoefY = jaxb2DoubleArray(je.getIdl2SciCoefY());
		se.XIdlVert = jaxb2DoubleArray(je.getXIdlVert());
		se.YIdlVert = jaxb2DoubleArray(je.getYIdlVert());
		se.V2Ref = jaxb2Angle(je.getV2Ref());
		se.V3Ref = jaxb2Angle(je.getV3Ref());
		
		// Varies between versions
		if (je.getV3IdlYAngle() != null) {
			se.V3IdlYAng = jaxb2Angle(je.getV3IdlYAngle());
		}
		
		// Alternate name for the V3 idl angle
		if (je.getV3IdlYAng() != null) {
			se.V3IdlYAng = jaxb2Angle(je.getV3IdlYAng());
		}
		
		se.VIdlParity = je.getVIdlParity();
		se.Comment = je.getComment();
		return se;
	}

	static public String jaxb2InstrName(InstrumentName iJaxbInstrName) {
		String lInstrName = iJaxbInstrName.value();
		return lInstrName;
	}

	static public GregorianCalendar jaxb2GregorianCalendar(XMLGregorianCalendar iJaxbCal) {
		GregorianCalendar lGregorianCalendar = iJaxbCal.toGregorianCalendar();
		return lGregorianCalendar;
	}

	/**
	 * Enum.valueOf needs the XML string to equal a model constant name exactly, including case;
	 * any other string throws IllegalArgumentException.
	 */
	static public SiafEntry.SiafShape jaxb2SiafShape(SiafShape iShape) {
		String lStringVal = iShape.value();
		SiafEntry.SiafShape lSiafShape = SiafEntry.SiafShape.valueOf(lStringVal);
		return lSiafShape;
	}

	static public Angle jaxb2Angle(edu.belsavel.siaf.Angle iAngle) {
		double lAngleValue = iAngle.getValue();
		AngleUnits lAngleUnits = jaxb2AngleUnits(iAngle.getUnits());
		Angle lAngle = new Angle(lAngleValue, lAngleUnits);
		return lAngle;
	}

	/**
	 * Same exact-name rule as the shape: an XML unit string with no same-named AngleUnits constant
	 * throws IllegalArgumentException.
	 */
	static public AngleUnits jaxb2AngleUnits(edu.belsavel.siaf.AngleUnits iAngleUnits) {
		String lAngleUnitsString = iAngleUnits.value();
		AngleUnits lAngleUnits = AngleUnits.valueOf(lAngleUnitsString);
		return lAngleUnits;
	}
	
	static public double[] jaxb2DoubleArray(edu.belsavel.siaf.DoubleArray iJaxbArray) {
		List<Double> lList = iJaxbArray.getElt();
		double[] lArray = doubleList2Array(lList);
		return lArray;
	}
	
	/**
	 * The array is sized before the loop, so i runs from 0 to size-1; each Double is unboxed, and
	 * a null element would throw NullPointerException.
	 */
	static private double[] doubleList2Array(List<Double> lList) {
		double[] lArray = new double[lList.size()];
		int i=0;
		for (double d : lList) {
			lArray[i++] = d;
		}
		return lArray;
	}
	

	// --- Mappings for marshalling
	static public edu.belsavel.siaf.SiafEntries siafEntries2Jaxb(SiafEntries iEntries) {
		// Iterates iEntries directly, so SiafEntries must be Iterable over SiafEntry; converted
		// entries are appended to the live list returned by getSiafEntry.
		edu.belsavel.siaf.SiafEntries lJaxbEntries = new edu.belsavel.siaf.SiafEntries();
		List<edu.belsavel.siaf.SiafEntry> lJaxbList = lJaxbEntries.getSiafEntry();
		for (SiafEntry lEntry : iEntries) {
			edu.belsavel.siaf.SiafEntry lJaxbEntry = siafEntry2Jaxb(lEntry);
			lJaxbList.add(lJaxbEntry);
		}
		return lJaxbEntries;
	}

	/**
	 * V3 angles are always written under the *Angle names, so an entry read with the *Ang
	 * spellings is written back with the *Angle spellings.
	 */
	static public edu.belsavel.siaf.SiafEntry siafEntry2Jaxb(SiafEntry se) {
		edu.belsavel.siaf.SiafEntry je = new edu.belsavel.siaf.SiafEntry();
		je.setInstrName(instrName2Jaxb(se.InstrName));
		je.setAperName(se.AperName);
		// A factory failure is only logged at SEVERE level; the entry is still returned, with its
		// use date left unset.
		try {
			je.setUseDate(gregorianCalendar2Jaxb(se.UseDate));
		} catch (DatatypeConfigurationException ex) {
			Logger.getLogger(SiafJaxbMapper.class.getName()).log(Level.SEVERE, null, ex);
		}
		je.setAperShape(siafShape2Jaxb(se.AperShape));
		je.setDetName(se.DetName);
		je.setXDetSize(se.XDetSize);
		je.setYDetSize(se.YDetSize);
		je.setXDetRef(se.XDetRef);
		je.setYDetRef(se.YDetRef);
		je.setXSciSize(se.XSciSize);
		je.setYSciSize(se.YSciSize);
		je.setXSciRef(se.XSciRef);
		je.setYSciRef(se.YSciRef);
		je.setXSciScale(se.XSciScale);
		je.setYSciScale(se.YSciScale);
		je.setDetSciYAngle(angle2Jaxb(se.DetSciYAng));
		je.setDetSciParity(se.DetSciParity);
		je.setV3SciXAngle(angle2Jaxb(se.V3SciXAng));
		je.setV3SciYAngle(angle2Jaxb(se.V3SciYAng));
		je.setSci2IdlDegree(se.Sci2IdlDegree);
		je.setSci2IdlCoefX(doubleArray2Jaxb(se.Sci2IdlCoefX));
		je.setSci2IdlCoefY(doubleArray2Jaxb(se.Sci2IdlCoefY));
		je.setIdl2SciCoefX(doubleArray2Jaxb(se.Idl2SciCoefX));
		je.setIdl2SciCoefY(doubleArray2Jaxb(se.Idl2SciCoefY));
		je.setXIdlVert(doubleArray2Jaxb(se.XIdlVert));
		je.setYIdlVert(doubleArray2Jaxb(se.YIdlVert));
		je.setV2Ref(angle2Jaxb(se.V2Ref));
		je.setV3Ref(angle2Jaxb(se.V3Ref));
		je.setV3IdlYAngle(angle2Jaxb(se.V3IdlYAng));
		je.setVIdlParity(se.VIdlParity);
		je.setComment(se.Comment);
		return je;
	}

	static public InstrumentName instrName2Jaxb(String iInstrName) {
		InstrumentName lJaxbInstrName = InstrumentName.fromValue(iInstrName);
		return lJaxbInstrName;
	}

	static public XMLGregorianCalendar gregorianCalendar2Jaxb(GregorianCalendar iCal) throws DatatypeConfigurationException {
		// DatatypeFactory.newInstance performs a factory lookup on every call, and that lookup is
		// the source of the DatatypeConfigurationException.
		XMLGregorianCalendar lJaxbCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(iCal);
		return lJaxbCal;
	}

	static public SiafShape siafShape2Jaxb(SiafEntry.SiafShape iShape) {
		// Reverses jaxb2SiafShape by passing the constant name to fromValue, so the model
		// constants must match the XML values for a read-then-write round trip.
		String lShapeString = iShape.name();
		edu.belsavel.siaf.SiafShape lShape = edu.belsavel.siaf.SiafShape.fromValue(lShapeString);
		return lShape;
	}

	static public edu.belsavel.siaf.Angle angle2Jaxb(Angle iAngle) {
		edu.belsavel.siaf.Angle lAngle = new edu.belsavel.siaf.Angle();
		// The numeric value is copied unchanged; only the units are mapped, by name.
		lAngle.setValue(iAngle.getValue());
		lAngle.setUnits(angleUnits2Jaxb(iAngle.getUnits()));
		return lAngle;
	}

	static public edu.belsavel.siaf.AngleUnits angleUnits2Jaxb(AngleUnits iAngleUnits) {
		String lAngleUnitsString = iAngleUnits.name();
		edu.belsavel.siaf.AngleUnits lAngleUnits = edu.belsavel.siaf.AngleUnits.fromValue(lAngleUnitsString);
		return lAngleUnits;
	}
	
	static public DoubleArray doubleArray2Jaxb(double[] iArray) {
		edu.belsavel.siaf.DoubleArray lJaxbArray = new edu.belsavel.siaf.DoubleArray();
		List<Double> lList = lJaxbArray.getElt();
		// Fills the list returned by getElt in place, which is how the values reach lJaxbArray,
		// since no setter is called.
		doubleArray2List(iArray, lList);
		return lJaxbArray;
	}
	
	/**
	 * Appends each double, boxed, in array order; an empty array leaves the list unchanged, and a
	 * null array would throw NullPointerException.
	 */
	static private void doubleArray2List(double[] iArray, List<Double> lList) {
		for (double d : iArray) {
			lList.add(d);
		}
	}

}
