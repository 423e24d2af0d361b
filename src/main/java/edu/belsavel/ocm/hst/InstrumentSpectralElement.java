/*
 * Spectral element of an instrument read from XML, with its filter wheel or wheels, its minimum
 * and maximum wavelengths and a set of allowed wavelengths. initFromDom must run before
 * createWavelengthRules, which turns those values into constraints registered with the manager.
 * These are an illegal combination for wavelengths above the maximum, another for wavelengths
 * below the minimum, and a legal combination limiting wavelength to the listed values. Each
 * constraint is keyed on this element's name under "Spectral_Element" and tagged with the
 * instrument name.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.IllegalCombinationConstraint;
import edu.belsavel.ocm.InstrumentBasedObject;
import edu.belsavel.ocm.LegalCombinationConstraint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class InstrumentSpectralElement extends InstrumentBasedObject {

    protected static String fAttributeName = "Spectral_Element".intern();

    private InstrumentConfig fConfig;
    private String fFilterWheel;
    private LinkedList fWheelList;
    /**
     * A bound of 0.0 means unset: it is the default when Min_Wave or Max_Wave is absent, and the
     * matching rule is then skipped.
     */
    private double fMinWavelength = 0.0;
    private double fMaxWavelength = 0.0;
    /**
     * Null until initFromDom runs, which replaces it with a set that is empty when there is no
     * Wave_List. Entries are the raw text, not parsed numbers.
     */
    private HashSet fLegalWavelengthList = null;

    // TODO: Does this ever get added?
    public InstrumentConfig getConfig() {
        return fConfig;
    }

    public String getFilterWheel() {
        return fFilterWheel;
    }

    public List getFilterWheelList() {
        return fWheelList;
    }

    public double getMinWavelength() {
        return fMinWavelength;
    }

    public double getMaxWavelength() {
        return fMaxWavelength;
    }

    public HashSet getWaveList() {
        return fLegalWavelengthList;
    }


    public static final String getAttributeName() {
        return fAttributeName;
    }

    //todo: make non-HST-specific
    public String getObjectAttributeName() {
        return fAttributeName;
    }

    public void initFromDom(Element element) {
        super.initFromDom(element);

        Element subElement = element.getChild("Wheel");
        // A Wheel with bare text sets fFilterWheel, while one with child elements fills fWheelList
        // instead. Only one of the two is set per parse, and the other keeps its previous value
        // (null unless set earlier).
        if (subElement != null) {
            List children = subElement.getChildren();
            if (children.isEmpty()) {
                fFilterWheel = subElement.getText();
            } else {
                fWheelList = new LinkedList();
                for (Iterator it = children.iterator(); it.hasNext();) {
                    Element longElement = (Element)it.next();
                    fWheelList.add(longElement.getText());
                }
            }
        }

        String tmp = element.getChildText("Min_Wave");
        if (tmp != null) {
            // Parse errors throw NumberFormatException, and a value of exactly 0 cannot be told
            // apart from a missing bound.
            fMinWavelength = new Double(tmp).doubleValue();
        }
        tmp = element.getChildText("Max_Wave");
        if (tmp != null) {
            fMaxWavelength = new Double(tmp).doubleValue();
        }

        fLegalWavelengthList = new HashSet();
        subElement = element.getChild("Wave_List");
        if (subElement != null) {
            List children = subElement.getChildren();
            for (Iterator it = children.iterator(); it.hasNext();) {
                Element longElement = (Element)it.next();
                fLegalWavelengthList.add(longElement.getText());
            }
        }
    }

    public void createWavelengthRules(HstConstraintManager hstConstraintManager) {
        createMaxWaveRule(hstConstraintManager);
        createMinWaveRule(hstConstraintManager);
        createWaveListRule(hstConstraintManager);
    }

    private void createMaxWaveRule(HstConstraintManager hstConstraintManager) {
        if (fMaxWavelength != 0.0) {
            HashMap keyMap = new HashMap();
            HashSet keySet = new HashSet();
            keySet.add(getName());
            // this.getAttributeName() calls this class's static method, so the key is always
            // "Spectral_Element", even on a subclass instance.
            keyMap.put(this.getAttributeName(), keySet);

            HashMap valueMap = new HashMap();
            HashSet valueSet = new HashSet();
            // The operator and the bound share one HashSet, which keeps no order; for example, a
            // maximum of 1000.0 gives {">", "1000.0"}. Double.toString writes values of 1.0E7 or
            // larger in exponent form.
            valueSet.add(">");
            valueSet.add((new Double(fMaxWavelength)).toString());
            valueMap.put("Wavelength".intern(), valueSet);

            IllegalCombinationConstraint constraint =
                new IllegalCombinationConstraint(keyMap, valueMap,
                    "Wavelength cannot be greater than the Max Wavelength of the element.".intern());
            constraint.setInstrumentName(getInstrumentName());
            hstConstraintManager.register(constraint);
        }
    }


    private void createMinWaveRule(HstConstraintManager hstConstraintManager) {
        if (fMinWavelength != 0.0) {
            HashMap keyMap = new HashMap();
            HashSet keySet = new HashSet();
            keySet.add(getName());
            keyMap.put(this.getAttributeName(), keySet);

            HashMap valueMap = new HashMap();
            HashSet valueSet = new HashSet();
            // Mirrors the maximum rule with "<"; for example, a minimum of 200.0 gives {"<",
            // "200.0"}.
            valueSet.add("<");
            valueSet.add((new Double(fMinWavelength)).toString());
            valueMap.put("Wavelength".intern(), valueSet);

            IllegalCombinationConstraint constraint =
                new IllegalCombinationConstraint(keyMap, valueMap,
                    "Wavelength cannot be less than the Min Wavelength of the element.".intern());
            constraint.setInstrumentName(getInstrumentName());
            hstConstraintManager.register(constraint);
        }
    }

    private void createWaveListRule(HstConstraintManager hstConstraintManager) {
        // After a completed initFromDom the set is never null, so this rule is registered even
        // when the set is empty.
        if (fLegalWavelengthList != null) {
            HashMap keyMap = new HashMap();
            HashSet keySet = new HashSet();
            keySet.add(getName());
            keyMap.put(this.getAttributeName(), keySet);

            HashMap valueMap = new HashMap();
            HashSet valueSet = new HashSet();
            // Copies the set, so later changes to fLegalWavelengthList do not reach the registered
            // constraint's value set.
            valueSet.addAll(fLegalWavelengthList);

            valueMap.put("Wavelength".intern(), valueSet);

            LegalCombinationConstraint constraint =
                new LegalCombinationConstraint(keyMap, valueMap,
                    "Wavelength must be one of a set of discrete values.".intern());
            constraint.setInstrumentName(getInstrumentName());
            hstConstraintManager.register(constraint);
        }
    }
}
