/*
 * Models one exposure in an orbit plan and turns its properties into three outputs: a
 * parenthesized Orbital-Event-Description form for the Tinkertoy description, an annotation label,
 * and child elements of a saved JDOM element. Most properties pair a value with a valid flag, and
 * each output reads only the flagged ones. The setters for subtype, exposure number, exposure
 * time, feature, copy and split fire events through the inherited change support; the other
 * setters do not. Loading calls the same setters that saving reads from. setOrbitNumber also
 * renumbers the document exposure copy named by the exposure key, found through the context taken
 * from the container.
 */
package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOperations;
import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.orbitplanner.OrbitPlannerContainer;
import edu.belsavel.tina.controller.TinaContext;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

/**
 * OrbitMemberExposureImpl contains the properties for OrbitMemberExposure.
 * Getters for valid string will use default values if there are no valid values defined. 
 *
 */
public class OrbitMemberExposureImpl extends OrbitMemberImpl implements OrbitMemberExposureOperations {
    /**
     * Property names passed to fChangeSupport; listeners match on these strings, so renaming one
     * silently detaches its listeners.
     */
    public static String SUBTYPE_PROPERTY    = "subtype".intern();
    public static  String FEATURE_PROPERTY    = "feature".intern();
    public static String SPLIT_NUM_PROPERTY   = "splitNum".intern();
    public static String COPY_NUM_PROPERTY    = "copyNum".intern();
    public static String EXPOSURE_TIME_PROPERTY = "exposureTime".intern();
    public static String EXPOSURE_NUM_PROPERTY  = "exposureNum".intern();
    
    /**
     * Rule for each pair below: the flag, not the value, decides whether the property reaches the
     * description form, the label or the saved element, and unset clears only the flag, so the old
     * value stays in the field.
     */
    private String fExposureKey ;
    private boolean fExposureKeyValid = false;
    private int fExposureNum ;
    private boolean fExposureNumValid = false;
    private double fExposureTime;
    private boolean fExposureTimeValid = false;
    private String[] fFeature;
    private boolean fFeatureValid = false;
    private int fCopyNum;
    private boolean fCopyNumValid = false;
    private int fSplitNum;
    private boolean fSplitNumValid = false;
    private double fExpand;
    private boolean fExpandValid = false;
    private double fWavelength;
    private boolean fWavelengthValid = false;
    private String fLogsheetId;
    private boolean fLogsheetIdValid = false;
    private String fExposureId;
    private boolean fExposureIdValid = false;
    private String fAlignmentId;
    private boolean fAlignmentIdValid = false;
    private String fObsetId;
    private boolean fObsetIdValid = false;
    private String fSuId;
    private boolean fSuIdValid = false;
    private String fTarget;
    private boolean fTargetValid = false;
    private double fRa;
    private boolean fRaValid = false;
    private double fDec;
    private boolean fDecValid;
    private String fConfig;
    private boolean fConfigValid = false;
    private String fOpmode;
    private boolean fOpmodeValid = false;
    private String[] fApertures;
    private boolean fAperturesValid = false;
    private String[] fSpectralElements;
    private boolean fSpectralElementsValid = false;
    private int fAlignmentTime;
    private boolean fAlignmentTimeValid = false;
    /**
     * Alignment times added around the exposure in the Tinkertoy description; they stay zero
     * unless set.
     */
    private int fAlBegin = 0;
    private int fAlEnd = 0;
    /**
     * Stored and returned by endOverhead, but unlike alBegin and alEnd it is not used in the
     * adjusted offset or duration here.
     */
    private int fEndOverhead = 0;

    /**
     * Pattern positions and the actual duration are saved and restored but never written into the
     * description form or the label.
     */
    private int fPrimPatPos;
    private boolean fPrimPatPosValid = false;
    private int fSecPatPos;
    private boolean fSecPatPosValid = false;
    private double fActualDuration;
    private boolean fActualDurationValid = false;

    /**
     * Spatial scan values Trans sends: start and end points, length and line separation, in the
     * order of SCAN_NAMES.
     */
    private static final String[] SCAN_NAMES = {"ScanXi", "ScanYi", "ScanXf", "ScanYf", "ScanLength", "ScanSeparation"};
    /**
     * Both arrays are sized from SCAN_NAMES, so index i of each belongs to the name at position i;
     * scan values go only into the saved element, never into the description form.
     */
    private final double[] fScan = new double[SCAN_NAMES.length];
    private final boolean[] fScanValid = new boolean[SCAN_NAMES.length];

    /**
     * Visits whose exposures have already been warned about; the Orbit Planner empties a visit's
     * entry once a search over it is done, so its warnings show again.
     */
    public static final Set<Object> sWarnedVisits = new HashSet<Object>();

    /**
     * Taken from the container at construction; getContext hands it out, and setOrbitNumber uses
     * it to look up the document exposure copy.
     */
    protected TinaContext fContext = null;

    public OrbitMemberExposureImpl(OrbitPlannerContainer container) {
        super(container);
        // Read once here. If the container gives null, the lookup in setOrbitNumber throws, and
        // that error is caught and only logged.
        fContext = container.getContext();
    }

    /**
     * A member read back from a saved visit.
     */
    public OrbitMemberExposureImpl(OrbitPlannerContainer container, Element domRep) {
        // Runs first, so fContext is already set when initializeFromDom calls the setters.
        this(container);
        initializeFromDom(domRep);
    }

    public void setExposureKey(String fExposureKey) {
        // setOrbitNumber parses the key as the decimal id of the linked document exposure copy;
        // setting the key fires no event.
        this.fExposureKey = fExposureKey;
        fExposureKeyValid = true;
    }

    /**
     * Returns an empty string when unset, which setOrbitNumber treats as "no linked document
     * element".
     */
    public String getExposureKey() {
        if (fExposureKeyValid)
            return fExposureKey;
        return "".intern();
    }

    public void unsetExposureKey() {
        fExposureKeyValid = false;
    } 

    public void setExposureNum(int fExposureNum) {
        // The old value is read before the write so listeners get both values; an equal value
        // fires no event.
        int oldExposureNum = this.fExposureNum;
        this.fExposureNum = fExposureNum;
        fExposureNumValid = true;
        fChangeSupport.firePropertyChange(EXPOSURE_NUM_PROPERTY,oldExposureNum,fExposureNum);    
    }

    public void unsetExposureNum() {
        // The stored value is kept, so getExposureNum still returns it after unset; only the
        // description output and label drop it.
        Integer oldExposureNum = new Integer(fExposureNum);
        fExposureNumValid = false;
        // The null new value tells listeners the property was cleared, while the field itself
        // keeps the old number.
        fChangeSupport.firePropertyChange(EXPOSURE_NUM_PROPERTY,oldExposureNum,null);    
    }

    /**
     * Ignores the valid flag: returns the last value set, or zero if never set.
     */
    public int getExposureNum() {
        return fExposureNum;
    }

    public void setSubtype(String fSubtype) {
        // Unlike the plain setter on the dump member, this one also reports the change under
        // SUBTYPE_PROPERTY.
        String oldSubtype = this.fSubtype;
        this.fSubtype = fSubtype;
        fSubtypeValid = true;
        fChangeSupport.firePropertyChange(SUBTYPE_PROPERTY,oldSubtype,fSubtype); 
    }

    public String getSubtype() {
        // getTVDescForm tests fSubtypeValid directly rather than calling this getter, so
        // overriding the getter would not change the form.
        if (fSubtypeValid) {
            return fSubtype;
        }
        return null;
    } 

    public void unsetSubtype() {
        // The event reports the old subtype and null, even though fSubtype itself keeps its value.
        String oldSubtype = fSubtype;
        fSubtypeValid = false;

        fChangeSupport.firePropertyChange(SUBTYPE_PROPERTY,oldSubtype,null);
    } 

    public void setExposureTime(double fExposureTime) {
        double oldExposureTime = this.fExposureTime;
        this.fExposureTime = fExposureTime;
        fExposureTimeValid = true;

        fChangeSupport.firePropertyChange(EXPOSURE_TIME_PROPERTY,new Double(oldExposureTime),new Double(fExposureTime));
    }

    public void unsetExposureTime() {
        double oldExposureTime = fExposureTime;
        fExposureTimeValid = false;

        fChangeSupport.firePropertyChange(EXPOSURE_TIME_PROPERTY,new Double(oldExposureTime),null);
    } 

    /**
     * Returns 0.0 while unset, so callers cannot tell an unset time from a zero time.
     */
    public double getExposureTime() {
        if (fExposureTimeValid) {
            return fExposureTime;
        }
        return 0.0;
    }

    public void setFeature(String[] fFeature) {
        // The array is kept by reference, so listeners get the previous array object as the old
        // value, not a snapshot of its contents.
        String[] oldFeature = this.fFeature;
        this.fFeature = fFeature;
        fFeatureValid = true;

        fChangeSupport.firePropertyChange(FEATURE_PROPERTY,oldFeature,fFeature);
    } 

    /**
     * Returns the caller's own array, not a copy; changes to it reach this member without firing
     * an event.
     */
    public String[] getFeature() {
        if (fFeatureValid) {
            return fFeature;
        }
        return null;
    }

    public void unsetFeature() {
        String[] oldFeature = fFeature;
        fFeatureValid = false;

        fChangeSupport.firePropertyChange(FEATURE_PROPERTY,oldFeature,null);
    }


    public void setCopyNum(int fCopyNum) {
        int oldCopyNum = this.fCopyNum;
        this.fCopyNum = fCopyNum;
        fCopyNumValid = true;

        fChangeSupport.firePropertyChange(COPY_NUM_PROPERTY,oldCopyNum,this.fCopyNum);
    } 

    public void unsetCopyNum() {
        Integer oldCopyNum = new Integer(fCopyNum);
        fCopyNumValid = false;

        fChangeSupport.firePropertyChange(COPY_NUM_PROPERTY,oldCopyNum,null);
    } 

    public boolean copyNumValid() {
        return fCopyNumValid;
    }

    /**
     * Like getExposureNum, ignores the flag; check copyNumValid first to tell zero from unset.
     */
    public int getCopyNum() {
        return fCopyNum;
    } 

    public void setSplitNum(int fSplitNum) {
        int oldSplitNum = this.fSplitNum;
        this.fSplitNum = fSplitNum;
        fSplitNumValid = true;

        fChangeSupport.firePropertyChange(SPLIT_NUM_PROPERTY,oldSplitNum,this.fSplitNum);
    }

    public void unsetSplitNum() {
        Integer oldSplitNum = new Integer(fSplitNum);
        fSplitNumValid = false;

        fChangeSupport.firePropertyChange(SPLIT_NUM_PROPERTY,oldSplitNum,null);
    } 

    public boolean splitNumValid() {
        return fSplitNumValid;
    } 

    /**
     * Ignores the flag; check splitNumValid first.
     */
    public int getSplitNum() {
        return fSplitNum;
    } 

    /**
     * From here on, the setters and unsetters fire no change events; their values only reach the
     * description form and the saved element.
     */
    public void setExpand(double fExpand) {
        this.fExpand = fExpand;
        fExpandValid = true;
    } 

    public void unsetExpand() {
        fExpandValid = false;
    } 

    public void setWavelength(double fWavelength) {
        this.fWavelength = fWavelength;
        fWavelengthValid = true;
    } 

    public void unsetWavelength() {
        fWavelengthValid = false;
    } 

    public void setLogsheetId(String fLogsheetId) {
        this.fLogsheetId = fLogsheetId;
        fLogsheetIdValid = true;
    }

    public void unsetLogsheetId() {
        fLogsheetIdValid = false;
    }

    public void setExposureId(String fExposureId) {
        this.fExposureId = fExposureId;
        fExposureIdValid = true;
    }

    public void unsetExposureId() {
        fExposureIdValid = false;
    }

    public void setAlignmentId(String fAlignmentId) {
        this.fAlignmentId = fAlignmentId;
        fAlignmentIdValid = true;
    }

    public void unsetAlignmentId() {
        fAlignmentIdValid = false;
    }

    public void setObsetId(String fObsetId) {
        this.fObsetId = fObsetId;
        fObsetIdValid = true;
    }

    public void unsetObsetId() {
        fObsetIdValid = false;
    }

    public void setSuId(String fSuId) {
        this.fSuId = fSuId;
        fSuIdValid = true;
    }

    public void unsetSuId() {
        fSuIdValid = false;
    }

    public void setTarget(String fTarget) {
        this.fTarget = fTarget;
        fTargetValid = true;
    } 

    public void unsetTarget() {
        fTargetValid = false;
    } 

    public void setRa(double fRa) {
        this.fRa = fRa;
        fRaValid = true;
    } 


    public void unsetRa() {
        fRaValid = false;
    } 

    /**
     * The key is read before the base update so the same key is used throughout; the document copy
     * is updated after this member changes.
     */
    public void setOrbitNumber(int orbitNumber) {
        String s = getExposureKey();

        super.setOrbitNumber(orbitNumber);

        // propagate the orbit number to the matching exposure copy in the document
        try {
            int x;
            // A document element of another type fails the cast with ClassCastException, and the
            // catch below handles it like a parse error.
            OpExposureCopy oe;
            
            if (!s.equals("")) {
                // The key must be a decimal integer id; any other text throws and is only logged,
                // leaving this member renumbered but the document copy unchanged.
                x = Integer.parseInt(s);
                oe = (OpExposureCopy)getContext().getDocumentElementForId(x);
                
                if (oe!=null) {
                    oe.setOrbitNumber(orbitNumber);
                }
            }
        }
        catch (Exception e) {
            // Errors only reach standard error; the caller returns normally and cannot tell that
            // the document copy was left behind.
            System.err.println("Exception setting orbit number of output exp:");
            e.printStackTrace();
        }
    }


    public void setDec(double fDec) {
        this.fDec = fDec;
        fDecValid = true;
    } 

    public void unsetDec() {
        fDecValid = false;
    } 

    public void setConfig(String fConfig) {
        this.fConfig = fConfig;
        fConfigValid = true;
    } 

    public void unsetConfig() {
        fConfigValid = false;
    } 

    public void setOpmode(String fOpmode) {
        this.fOpmode = fOpmode;
        fOpmodeValid = true;
    } 

    public void unsetOpmode() {
        fOpmodeValid = false;
    } 

    public void setApertures(String[] fApertures) {
        this.fApertures = fApertures;
        fAperturesValid = true;
    } 

    public void unsetApertures() {
        fAperturesValid = false;
    } 

    public void setSpectralElements(String[] fSpectralElements) {
        this.fSpectralElements = fSpectralElements;
        fSpectralElementsValid = true;
    } 

    public void unsetSpectralElements() {
        fSpectralElementsValid = false;
    } 

    /**
     * Alignment time is only a form keyword and a saved value; alBegin and alEnd are what shift
     * the offset and duration.
     */
    public void setAlignmentTime(int fAlignmentTime) {
        this.fAlignmentTime = fAlignmentTime;
        fAlignmentTimeValid = true;
    } 

    public void unsetAlignmentTime() {
        fAlignmentTimeValid = false;
    } 


    /**
     * Setter and getter share a name and differ only in the argument; there is no valid flag, so
     * zero means no alignment.
     */
    public void alBegin(int fAlBegin) {
        this.fAlBegin = fAlBegin;
    }

    public int alBegin() {
        return fAlBegin;
    }

    public void alEnd(int fAlEnd) {
        this.fAlEnd = fAlEnd;
    }

    public int alEnd() {
        return fAlEnd;
    }

    public void endOverhead(int fEndOverhead) {
        this.fEndOverhead = fEndOverhead;
    }

    public int endOverhead() {
        return fEndOverhead;
    }


    /**
     * Builds one Orbital-Event-Description form, writing only the fields whose valid flag is set,
     * each on its own line using the given newline.
     */
    protected String getTVDescForm(String visitName, int orbitNumber, int tvStartOffset, int tvDuration, String newline) {
        // With newline "\n" and orbit 2, the form begins "(Orbital-Event-Description \n :orbit 2\n
        // :visit " followed by the quoted visit name; every later keyword is also prefixed by
        // newline.
        String tvString = "(Orbital-Event-Description "+newline+
                                " :orbit "+orbitNumber;

        tvString+=newline+" :visit "+quoted(visitName);
        
        // The order of keywords is fixed by the order of these steps. Unset properties are left
        // out rather than written empty.
        if (fExposureNumValid) {
            tvString += newline+" :exposure " + fExposureNum;
        }   
        // The type is always written and comes from getTvDescType, which is "exposure" for this
        // class.
        tvString+=newline+" :type "+quoted(getTvDescType());          
        if (fSubtypeValid)
            tvString += newline+" :sub-type "+quoted(fSubtype);

        // The start offset and duration come from the arguments, not from fStartOffset and
        // fDuration, so the caller chooses whether the alignment-adjusted values are used.
        tvString += newline+" :start-offset " + tvStartOffset; 

        // Written with Java's double text, so an exposure time of 200 appears as 200.0.
        if (fExposureTimeValid)
            tvString += newline+" :exp-time " + fExposureTime; 
        tvString += newline+" :duration " + tvDuration;


        if (fFeatureValid) {
            // Expects a non-empty array: an empty feature array throws
            // ArrayIndexOutOfBoundsException here. Output looks like :feature '("a" "b").
            tvString += newline+" :feature "+"'("+quoted(fFeature[0]);
            for (int i=1; i<fFeature.length; i++) {
                tvString += " "+quoted(fFeature[i]);
            }
            tvString += ")";
        }
        // fLayer and fNotes belong to the base member. Notes use the same quoted list form as
        // features, so they too need at least one entry.
        if (fLayerValid) {
            tvString += newline+" :layer "+fLayer;
        }
        if(fCopyNumValid)
            tvString += newline+" :copy-num "+fCopyNum;

        if (fSplitNumValid) 
            tvString += newline+" :split-num "+fSplitNum;

        if (fExpandValid)
            tvString += newline+" :expand "+fExpand;

        if (fNotesValid) {
            tvString += newline+" :notes "+"'("+quoted(fNotes[0]);

            for (int i=1; i<fNotes.length; i++) {
                tvString += " "+quoted(fNotes[i]);
            }
            tvString += ")";
        }
        if (fWavelengthValid) {
            tvString += newline+" :wavelength "+fWavelength;
        }
        if (fLogsheetIdValid) {
            tvString += newline+" :logsheet-id "+quoted(fLogsheetId);
        }
        if (fExposureIdValid) {
            tvString += newline+" :exposure-id "+quoted(fExposureId);
        }
        if (fAlignmentIdValid) { 
            tvString += newline+" :alignment-id "+quoted(fAlignmentId);
        }
        if (fObsetIdValid) {
            tvString += newline+" :obset-id "+quoted(fObsetId);
        }
        if (fSuIdValid) {
            tvString += newline+" :su-id "+quoted(fSuId);
        }
        if (fTargetValid) {
            tvString += newline+" :target "+quoted(fTarget);
        }
        // ra and dec use Java's default double text, so very small or very large values appear in
        // exponent form, such as 1.0E-5.
        if (fRaValid) {
            tvString += newline+" :ra "+fRa;
        }
        if (fDecValid) {
            tvString += newline+" :dec "+fDec;
        }
        if (fConfigValid) {
            tvString += newline+" :config "+quoted(fConfig);
        }
        if (fOpmodeValid) {
            tvString += newline+" :opmode "+quoted(fOpmode);
        }   
        if (fAperturesValid) {
            // Same as features: the array must hold at least one element.
            tvString += newline+" :apertures '("+quoted(fApertures[0]);

            for (int i=1; i<fApertures.length; i++) {
                tvString += " "+quoted(fApertures[i]);
            }
            tvString += ")";
        }
        if (fSpectralElementsValid) {
            tvString += newline+" :spec-elems '("+quoted(fSpectralElements[0]);

            for (int i=1; i<fSpectralElements.length; i++) {
                tvString += " "+quoted(fSpectralElements[i]);
            }
            tvString += ")";
        }
        if (fAlignmentTimeValid) {
            tvString += newline+" :al-time "+fAlignmentTime;
        }

        // Closing parenthesis of the form, followed by a trailing newline so forms can be
        // concatenated.
        tvString += newline+" )"+newline;

        return tvString;
    } 




    /** 
     * Returns the type used in the Tinkertoy description.
     *
     * @return String
     */
    public String getTvDescType(){
        return "exposure".intern();
    }

    /**
     * Start offset for the Tinkertoy description, moved back by the begin alignment.
     */  
    public int getTVDescAdjustedStartOffset() {
        // Example: offset 100 with alBegin 10 gives 90. An alBegin larger than the offset gives a
        // negative start.
        return fStartOffset-fAlBegin;
    }

    /** 
     * Duration for the Tinkertoy description, including the begin and end alignment.
     */
    public int getTVDescAdjustedDuration() {
        // With start 100, duration 50, alBegin 10 and alEnd 5, this gives 65, so the adjusted span
        // runs from 90 to 155 instead of 100 to 150.
        return fDuration+fAlBegin+fAlEnd;
    }





    /**
     * Compute the text for the annotation label based upon the current properties of the exposure.
     *
     * @return String
     */
    public String computeLabelText() { 
        // Example with number 3, copy 1 and time 200 in a 260 duration: "3, copy 1, 200.0 (...) +
        // 60.0 (...) = ..." where the overhead is duration minus exposure time.
        String tvString = "";
        if (fExposureNumValid) {
            tvString += fExposureNum;
        }
        if (fCopyNumValid) {
            // Starts with a comma even when no exposure number was set.
            tvString += ", copy "+fCopyNum;
        }
        if (fSplitNumValid) {
            tvString += ", split "+fSplitNum;
        }
        if (fExposureTimeValid) {
            // The overhead is the part of the duration not spent exposing. It is negative if the
            // exposure time is longer than the duration.
            double exposureOverhead = fDuration - fExposureTime;
            tvString += ", "+fExposureTime+" ("+toMinSecString(fExposureTime)+") + "+exposureOverhead+" ("+toMinSecString(exposureOverhead)+") = "+toMinSecString(fDuration);
        }
        else {
            // Without an exposure time only the total follows; for example, number 5 alone gives
            // "5, " and then the duration text.
            tvString += ", "+toMinSecString(fDuration);
        }
        return tvString;
    }


    /**
     * The pattern positions pick, with exposure, split and copy numbers, the subexposure this
     * member stands for.
     */
    public void setPrimPatPos(int aPrimPatPos) {
        fPrimPatPos = aPrimPatPos;
        fPrimPatPosValid = true;
    }

    public void unsetPrimPatPos() {
        fPrimPatPosValid = false;
    }

    public boolean primPatPosValid() {
        return fPrimPatPosValid;
    }

    public int getPrimPatPos() {
        return fPrimPatPos;
    }

    public void setSecPatPos(int aSecPatPos) {
        fSecPatPos = aSecPatPos;
        fSecPatPosValid = true;
    }

    public void unsetSecPatPos() {
        fSecPatPosValid = false;
    }

    public boolean secPatPosValid() {
        return fSecPatPosValid;
    }

    public int getSecPatPos() {
        return fSecPatPos;
    }

    /**
     * Kept only for saving; it does not change fDuration, the label or the form.
     */
    public void setActualDuration(double aActualDuration) {
        fActualDuration = aActualDuration;
        fActualDurationValid = true;
    }

    public void unsetActualDuration() {
        fActualDurationValid = false;
    }

    /**
     * The scan setters use fixed indices 0 to 5 matching ScanXi through ScanSeparation in
     * SCAN_NAMES. Reordering the names without changing these indices would save values under the
     * wrong tags.
     */
    public void setScanXi(double val) {
        setScan(0, val);
    }

    public void unsetScanXi() {
        fScanValid[0] = false;
    }

    public void setScanYi(double val) {
        setScan(1, val);
    }

    public void unsetScanYi() {
        fScanValid[1] = false;
    }

    public void setScanXf(double val) {
        setScan(2, val);
    }

    public void unsetScanXf() {
        fScanValid[2] = false;
    }

    public void setScanYf(double val) {
        setScan(3, val);
    }

    public void unsetScanYf() {
        fScanValid[3] = false;
    }

    public void setScanLength(double val) {
        setScan(4, val);
    }

    public void unsetScanLength() {
        fScanValid[4] = false;
    }

    public void setScanSeparation(double val) {
        setScan(5, val);
    }

    public void unsetScanSeparation() {
        fScanValid[5] = false;
    }

    /**
     * Used by the named scan setters and by initializeFromDom, which restores scan values by
     * index; it fires no event.
     */
    private void setScan(int index, double val) {
        fScan[index] = val;
        fScanValid[index] = true;
    }

    /**
     * Saves the exposure's own properties after the common ones, each only while it is set.
     */
    protected void initializeDomElement(Element aElement) {
        // Base properties are added first, so the common children come before the exposure's own.
        super.initializeDomElement(aElement);
        putChild(aElement, "ExposureKey", fExposureKeyValid, fExposureKey);
        // Primitive values are boxed here and are never null, so only the flag can leave them out.
        // Each is written with String.valueOf, so an exposure time of 200 is stored as "200.0".
        putChild(aElement, "exposureNum", fExposureNumValid, fExposureNum);
        putChild(aElement, "exposureTime", fExposureTimeValid, fExposureTime);
        putChild(aElement, "CopyNum", fCopyNumValid, fCopyNum);
        putChild(aElement, "SplitNum", fSplitNumValid, fSplitNum);
        putChild(aElement, "PrimPatPos", fPrimPatPosValid, fPrimPatPos);
        putChild(aElement, "SecPatPos", fSecPatPosValid, fSecPatPos);
        putChild(aElement, "ActualDuration", fActualDurationValid, fActualDuration);
        putChild(aElement, "Expand", fExpandValid, fExpand);
        putChild(aElement, "Wavelength", fWavelengthValid, fWavelength);
        putChild(aElement, "LogsheetId", fLogsheetIdValid, fLogsheetId);
        putChild(aElement, "ExposureId", fExposureIdValid, fExposureId);
        putChild(aElement, "AlignmentId", fAlignmentIdValid, fAlignmentId);
        putChild(aElement, "ObsetId", fObsetIdValid, fObsetId);
        putChild(aElement, "SuId", fSuIdValid, fSuId);
        putChild(aElement, "targetName", fTargetValid, fTarget);
        putChild(aElement, "ra", fRaValid, fRa);
        putChild(aElement, "dec", fDecValid, fDec);
        putChild(aElement, "config", fConfigValid, fConfig);
        putChild(aElement, "opmode", fOpmodeValid, fOpmode);
        putChild(aElement, "alignmentTime", fAlignmentTimeValid, fAlignmentTime);
        for (int i = 0; i < SCAN_NAMES.length; i++) {
            putChild(aElement, SCAN_NAMES[i], fScanValid[i], fScan[i]);
        }
        // Each array goes in a wrapper child holding one Value element per entry, so two features
        // become a Feature element with two Value children.
        putChildren(aElement, "Feature", fFeatureValid, fFeature);
        putChildren(aElement, "Apertures", fAperturesValid, fApertures);
        putChildren(aElement, "SpectralElements", fSpectralElementsValid, fSpectralElements);
    }

    public void initializeFromDom(Element aElement) {
        // Each child found calls the normal setter, which sets both value and flag, and the
        // event-firing setters fire just as they do for normal edits. A missing child leaves that
        // property unset.
        super.initializeFromDom(aElement);
        String text;
        // Tag names must match those in initializeDomElement exactly, including case. Text that
        // does not parse as a number throws NumberFormatException and stops the remaining reads.
        if ((text = aElement.getChildText("ExposureKey")) != null) setExposureKey(text);
        if ((text = aElement.getChildText("exposureNum")) != null) setExposureNum(Integer.parseInt(text));
        if ((text = aElement.getChildText("exposureTime")) != null) setExposureTime(Double.parseDouble(text));
        if ((text = aElement.getChildText("CopyNum")) != null) setCopyNum(Integer.parseInt(text));
        if ((text = aElement.getChildText("SplitNum")) != null) setSplitNum(Integer.parseInt(text));
        if ((text = aElement.getChildText("PrimPatPos")) != null) setPrimPatPos(Integer.parseInt(text));
        if ((text = aElement.getChildText("SecPatPos")) != null) setSecPatPos(Integer.parseInt(text));
        if ((text = aElement.getChildText("ActualDuration")) != null) setActualDuration(Double.parseDouble(text));
        if ((text = aElement.getChildText("Expand")) != null) setExpand(Double.parseDouble(text));
        if ((text = aElement.getChildText("Wavelength")) != null) setWavelength(Double.parseDouble(text));
        if ((text = aElement.getChildText("LogsheetId")) != null) setLogsheetId(text);
        if ((text = aElement.getChildText("ExposureId")) != null) setExposureId(text);
        if ((text = aElement.getChildText("AlignmentId")) != null) setAlignmentId(text);
        if ((text = aElement.getChildText("ObsetId")) != null) setObsetId(text);
        if ((text = aElement.getChildText("SuId")) != null) setSuId(text);
        if ((text = aElement.getChildText("targetName")) != null) setTarget(text);
        if ((text = aElement.getChildText("ra")) != null) setRa(Double.parseDouble(text));
        if ((text = aElement.getChildText("dec")) != null) setDec(Double.parseDouble(text));
        if ((text = aElement.getChildText("config")) != null) setConfig(text);
        if ((text = aElement.getChildText("opmode")) != null) setOpmode(text);
        if ((text = aElement.getChildText("alignmentTime")) != null) setAlignmentTime(Integer.parseInt(text));
        for (int i = 0; i < SCAN_NAMES.length; i++) {
            if ((text = aElement.getChildText(SCAN_NAMES[i])) != null) setScan(i, Double.parseDouble(text));
        }
        String[] values;
        // A wrapper with no Value children yields an empty array that is still marked set.
        if ((values = getChildren(aElement, "Feature")) != null) setFeature(values);
        if ((values = getChildren(aElement, "Apertures")) != null) setApertures(values);
        if ((values = getChildren(aElement, "SpectralElements")) != null) setSpectralElements(values);
    }

    private static void putChild(Element aElement, String name, boolean valid, Object value) {
        // The null check matters only for the string properties, which can be flagged valid while
        // holding null.
        if (valid && value != null) {
            aElement.addContent(new Element(name).setText(String.valueOf(value)));
        }
    }

    private static void putChildren(Element aElement, String name, boolean valid, String[] values) {
        if (valid && values != null) {
            Element list = new Element(name);
            for (String value : values) {
                list.addContent(new Element("Value").setText(value));
            }
            aElement.addContent(list);
        }
    }

    private static String[] getChildren(Element aElement, String name) {
        // getChild returns the first child with that name, or null when there is none; the caller
        // treats null as unset.
        Element list = aElement.getChild(name);
        if (list == null) {
            return null;
        }
        // Only Value children are read, in document order, so array entries keep the order they
        // were saved in.
        List<Element> values = list.getChildren("Value");
        String[] result = new String[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i).getText();
        }
        return result;
    }

    public String toString() {
        return "Exposure:: " + super.toString();
    }


    /**
     * Returns the context captured in the constructor, which may be null if the container supplied
     * none.
     */
    public TinaContext getContext() {
        return fContext;
    }

}
