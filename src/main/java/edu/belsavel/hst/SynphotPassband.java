/*
 * Builds a fixed set of named passbands once, when the class loads, from an XML band file. Each
 * band carries a Synphot bandpass name plus low, high and middle wavelengths. The static block
 * finds and parses the file, reads the default band name and then one band per Band element into a
 * shared array. Lookups by name, the default band and the full list are served from that array. If
 * the file can't be found or parsed, the list is empty and the default is null.
 */
package edu.belsavel.hst;

import gov.nasa.gsfc.util.Utilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import jsky.science.Passband;
import jsky.science.Wavelength;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

//==========================================================================
/**
*  SynphotPassband is a Synphot-friendly version of a Passband.  When
*  calculating a Synphot expression ("spectrum * bandpass"),
*  we need a recognizable Synphot bandpass expression.  The exact syntax
*  depends on the passband.
*/

public class SynphotPassband extends Passband {


    private static SynphotPassband[] standardBands;
    private static String defaultBandName;
    private static SynphotPassband defaultBand;
    static{
        // Stays empty when the file is missing or unparsable, so standardBands becomes a
        // zero-length array rather than null, and getBand finds nothing.
        ArrayList bandList = new ArrayList();

        final String BAND_CONFIG_FILE = "/datafiles/SynphotBands.xml";
        InputStream xml = Utilities.findFile(BAND_CONFIG_FILE, 3);
        if (xml == null){
            System.out.println("Unable to find band config file.");
        }else{
            Document doc = loadDomDocument(xml);
            if (doc == null){
                System.out.println("Unable to read band config file.");
            }else{
                Element root = doc.getRootElement();

                // Must run before readBands, which compares each band's name with defaultBandName
                // to pick defaultBand.
                readDefault(root);
                bandList = readBands(root);
            }
        }

        standardBands = new SynphotPassband[bandList.size()];
        bandList.toArray(standardBands);


    }// end static block

    private static void readDefault(Element root){
        Element defaultElement = root.getChild("Default");
        // Without a Default element defaultBandName stays null, no name equals it, and
        // getStandardDefault returns null.
        if (defaultElement != null) {
            defaultBandName = defaultElement.getValue();
        }
    }

    private static ArrayList readBands(Element root){
        ArrayList bands = new ArrayList();

        Iterator bandIt = root.getChildren("Band").iterator();

        while (bandIt.hasNext()) {
                // The constructor calls next() itself, so each pass consumes exactly one Band
                // element and hasNext here is the only guard.
                SynphotPassband newBand = new SynphotPassband(bandIt);
                // This match is case-sensitive, unlike getBand; if several bands share the default
                // name, the last one read becomes the default.
                if (newBand.getName().equals(defaultBandName)){
                    defaultBand = newBand;
                }
                bands.add(newBand);
        }

        return bands;
    }

    /**
     * Load a DOM Document object from the given input stream.
     */
    protected static Document loadDomDocument(InputStream inputStream) {
        SAXBuilder builder = new SAXBuilder();
        Document doc = null;
        builder.setValidation(false);
        // Do not resolve external entities.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        // Any parse or I/O failure is printed and yields null, which the static block reports as
        // an unreadable file.
        try {
            doc = builder.build(inputStream);

        } catch (Exception e) { e.printStackTrace(); }

        return doc;
    }

    private String synphotName;

    /**
     * Fields are set in file order, so a missing or non-numeric Min, Max or Mid makes parseDouble
     * throw at that point. The band is still built and listed, keeping the name and Synphot name
     * already set but not the later wavelengths.
     */
    private SynphotPassband(Iterator it){
        Element band = (Element)it.next();

        try{
            String bandName = band.getChildText("Name");
            setName(bandName);

            synphotName = band.getChildText("SynphotName");

            String minString = band.getChildText("Min");
            double value = Double.parseDouble(minString);
            Wavelength wave = new Wavelength(value);
            setLowWavelength(wave);

            String maxString = band.getChildText("Max");
            value = Double.parseDouble(maxString);
            wave = new Wavelength(value);
            setHighWavelength(wave);

            String midString = band.getChildText("Mid");
            value = Double.parseDouble(midString);
            wave = new Wavelength(value);
            setMiddleWavelength(wave);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared array itself, so a caller's changes to it also change what getBand
     * searches.
     */
    public static SynphotPassband[] getStandardBands(){
        return standardBands;
    }

    public static SynphotPassband getStandardDefault(){
        return defaultBand;
    }

    public static SynphotPassband getBand(String name){
        SynphotPassband rval = null;

        // Case-insensitive linear search returning the first match, e.g. "abc" finds a band named
        // "Abc"; null if nothing matches.
        for (int i = 0; i < standardBands.length; i++) {
            SynphotPassband this_one = standardBands[i];
            if (this_one.getName().equalsIgnoreCase(name)){
                return this_one;
            }
        }

        return rval;
    }


    @Override
    public String toString(){
        return this.getName();
    }

    public String getSynphotName() {
        return synphotName;
    }


}// end class SynphotPassband
