/*
 * Exercises the HST constraint manager by hand. The constructor takes the shared manager instance,
 * and each scenario builds a fresh exposure constraint context over it, loads a map of attribute
 * values through setSelf, then prints what the context reports. Only the NIC scenario is called
 * from main.
 */
package edu.belsavel.ocm.hst.test;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.ocm.hst.InstrumentSpectralElement;
import edu.belsavel.util.Describe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class HstOcmTestClass {

    protected HstConstraintManager   fOcm = null;
    /**
     * Each scenario overwrites this, so it holds the context from whichever scenario ran last.
     */
    protected HstExposureConstraintContext     fExposureContext;
    
    public HstOcmTestClass() {
        fOcm = HstConstraintManager.getInstance();
    }
    
    public HstConstraintManager getOcm() {
        return fOcm;
    }
    
/**
 * Asks which spectral elements are legal for a NIC1 ACCUM exposure under restricted availability.
 */
private void simpleNicTest() {
        fExposureContext = new HstExposureConstraintContext(fOcm);
        fExposureContext.setAvailability(Availability.RESTRICTED);
        HashMap<String, Object> stuff = new HashMap<>();
        stuff.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, "NIC1");
        stuff.put(HstExposureConstraintContext.MODE_ATTRIBUTE, "ACCUM");
        stuff.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, "NIC1");
        fExposureContext.setSelf(stuff);
        HashSet<InstrumentSpectralElement> wheels = fExposureContext.getLegalElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE);
        
        for( InstrumentSpectralElement wheel : wheels) {
            String str = wheel.getFilterWheel();
            // When an element reports no single filter wheel, its wheel list is printed instead.
            if (str != null) {
                System.out.println(wheel + " Wheel = " + str);
            } else {
                System.out.println(wheel + " Wheels = " + wheel.getFilterWheelList());
            }
        }
}
    
    /**
     * Loads the same STIS settings twice, changing only the aperture, so the two printed error
     * reports can be compared.
     */
    private void simpleStisTest() {
        fExposureContext = new HstExposureConstraintContext(fOcm);
        HashMap<String, Object> stuff = new HashMap<>();
        stuff.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, "STIS/CCD");
        stuff.put(HstExposureConstraintContext.MODE_ATTRIBUTE, "ACCUM");
        stuff.put(HstExposureConstraintContext.CALIB_TARG_ATTRIBUTE, "NONE");
        stuff.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, "52X2");
        // The spectral element value is a map from position number to element name, here position
        // 1.
        HashMap<Integer,String> filters = new HashMap<>();
        filters.put(new Integer(1), "G230LB");
        stuff.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, filters);
        fExposureContext.setSelf(stuff);
        Describe.describe(fExposureContext);
        fExposureContext.printErrors();
        System.out.println("===================");
        // The same map is changed in place and loaded again, so every other attribute matches the
        // first pass.
        stuff.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, "0.1X0.03");
        fExposureContext.setSelf(stuff);
        Describe.describe(fExposureContext);
        fExposureContext.printErrors();
        System.out.println("===================");
    }
    
    /**
     * Test coronography.
     */
    public void testCoronography() {
        final HstExposureConstraintContext acc = new HstExposureConstraintContext(fOcm);
        acc.setAvailability(Availability.getAvailability("restricted"));
        final HashMap<String, Object> self = new HashMap<>();
        self.put(HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE, "ACS");
        self.put(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, "Imaging");
        self.put(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE, "Yes");
        acc.setSelf(self);
        // Collects the configurations the context infers from instrument, science mode and
        // coronagraphy alone.
        final HashSet configs = acc.getInferredElements(HstExposureConstraintContext.CONFIG_ATTRIBUTE);
        System.out.println(configs);
        final Iterator iter = configs.iterator();
        while (iter.hasNext()) {
            System.out.println("[ConstraintContextModelTest.testCoronography] Allowed config is: " + iter.next());
        }
    }

    public static void main(String[] args) throws Exception {

        // Prints the ocm.debug system property, or an empty string when it is unset.
        System.out.println("Debug Output (ocm.debug) = " + System.getProperty("ocm.debug", ""));
        HstOcmTestClass junit = new HstOcmTestClass();
        junit.simpleNicTest();
    }
}
