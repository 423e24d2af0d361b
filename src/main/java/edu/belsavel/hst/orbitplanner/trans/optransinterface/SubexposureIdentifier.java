package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Identifies a subexposure by its exposure key and its copy, split and
 * primary and secondary pattern position numbers.
 */
public final class SubexposureIdentifier implements org.omg.CORBA.portable.IDLEntity {

    public String expKey;
    public int copyNum;
    public int splitNum;
    public int primaryPatternPos;
    public int secondaryPatternPos;

    /**
     * All numbers start at zero and expKey at null; write sends expKey with write_string, so it
     * must be set before marshalling.
     */
    public SubexposureIdentifier() {
        expKey = null;
        copyNum = (int) 0;
        splitNum = (int) 0;
        primaryPatternPos = (int) 0;
        secondaryPatternPos = (int) 0;
    }

    public SubexposureIdentifier(String _expKey, int _copyNum, int _splitNum, int _primaryPatternPos, int _secondaryPatternPos) {
        expKey = _expKey;
        copyNum = _copyNum;
        splitNum = _splitNum;
        primaryPatternPos = _primaryPatternPos;
        secondaryPatternPos = _secondaryPatternPos;
    }
}
