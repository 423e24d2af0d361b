/*
 * Holds a catalogue of passbands that is read once, when the class is first initialised, from an
 * XML resource found through Utilities.findFile. The static block parses the document, reads the
 * optional Default element, then turns each Band element into an instance with a name, a Synphot
 * name and low, high and middle wavelengths. If the resource is missing or cannot be parsed, the
 * catalogue is empty and the default is null; nothing is thrown. Callers reach the bands through
 * static lookups.
 */
package edu.belsavel.apt.hst.hst;

import gov.nasa.gsfc.util.Utilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jsky.science.Passband;
import jsky.science.Wavelength;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class SynphotPassband extends Passband
{
	private static SynphotPassband[] standardBands; /* every band in SynphotBands.xml */

	private static String defaultBandName;

	private static SynphotPassband defaultBand;

	private String synphotName;

	static { /* initialize static fields */
		ArrayList bandObjects = null;
		InputStream bandDataFile = Utilities.findFile("/datafiles/SynphotBands.xml", 3);
		if (bandDataFile == null) { /* failure */
			System.out.println("Unable to find band config file.");
			bandObjects = new ArrayList();
		}
		else {
			Document doc = loadDomDocument(bandDataFile);
			if (doc == null) {
				System.out.println("Unable to read band config file.");
				bandObjects = new ArrayList();
			}
			else {
				Element root = doc.getRootElement();
				readDefault(root); /* 1st, to insure "defaultBand" is set */
				bandObjects = readBands(root);
			}
		}
		// Both failure branches reach here with an empty list, so standardBands is a zero-length
		// array rather than null, and getBand then returns null.
		standardBands = new SynphotPassband[bandObjects.size()];
		bandObjects.toArray(standardBands);
	}

	private static void readDefault(Element instList) {
		Element defaultSubElement = instList.getChild("Default");
		if (defaultSubElement != null) {
			defaultBandName = defaultSubElement.getValue();
		}
	}

	/**
	 * Builds one band per Band child, in document order. The default is a band whose name exactly
	 * equals defaultBandName (case-sensitive), so readDefault must run first. If several bands
	 * match, the last one wins; if there is no Default element, none matches.
	 */
	private static ArrayList readBands(Element instList) {
		ArrayList stdBands = new ArrayList();
		List bands = instList.getChildren("Band");

		for (Iterator i = bands.iterator(); i.hasNext();) {
			SynphotPassband sp = new SynphotPassband(i);

			if (sp.getName().equals(defaultBandName)) {
				defaultBand = sp;
			}

			stdBands.add(sp);
		}

		return stdBands;
	}

	/**
	 * Returns null instead of throwing when the stream cannot be parsed, after printing the stack
	 * trace; validation is switched off.
	 */
	protected static Document loadDomDocument(InputStream inputStream) {
		SAXBuilder builder = new SAXBuilder();
		Document document = null;

		builder.setValidation(false);
		// do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			document = builder.build(inputStream);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return document;
	}

	/**
	 * Consumes exactly one element from the iterator, which keeps the loop in readBands in step
	 * with hasNext. If Max is missing or not a number, the low wavelength is already set but the
	 * high and middle ones are not, and the band is still added.
	 */
	private SynphotPassband(Iterator i) /* read the next band element */
	{

		Element band = (Element) i.next();
		{ /* assemble band data for this band element */
			try {
				{ /* band name */
					setName(band.getChildText("Name"));
				}
				{ /* HST Synphot band name */
					synphotName = band.getChildText("SynphotName");
				}
				{ /* set wavelength min, max, mid wavelengths */
					double wavelength;

					wavelength = Double.parseDouble(band.getChildText("Min"));
					setLowWavelength(new Wavelength(wavelength));

					wavelength = Double.parseDouble(band.getChildText("Max"));
					setHighWavelength(new Wavelength(wavelength));

					wavelength = Double.parseDouble(band.getChildText("Mid"));
					setMiddleWavelength(new Wavelength(wavelength));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static SynphotPassband[] getStandardBands() {
		return standardBands;
	}

	public static SynphotPassband getStandardDefault() {
		return defaultBand;
	}

	/**
	 * Searches in file order and ignores case, unlike the exact match used for the default:
	 * getBand("v") finds a band named "V". Returns the first match, or null.
	 */
	public static SynphotPassband getBand(String name) {
		for (int i = 0; i < standardBands.length; i++) {
			SynphotPassband band = standardBands[i];
			if (band.getName().equalsIgnoreCase(name)) {
				return band;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return getName();
	}

	public String getSynphotName() {
		return synphotName;
	}
}
