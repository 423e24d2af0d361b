package edu.belsavel.bot.brightobjects;

/**
 * This class contains the targets and the field response objects for the current field (exposure)
 */
public class FieldResponse {

    /**
     * Holds the values as passed. The targets array is stored by reference, not copied, and
     * returned as is.
     */
    private ExposureDescription fExposure = null;
    private TargetResponse[] fTargetsResponses = null;
    private DetectorCompoundResponse fFieldResponse = null;

    public FieldResponse(ExposureDescription exposure,
                         TargetResponse[] targetsResponses,
                         DetectorCompoundResponse fieldResponse) {
        fExposure = exposure;
        fTargetsResponses = targetsResponses;
        fFieldResponse = fieldResponse;
    }

    /**
     * Get the responses of the targets in the field
     * @return TargetResponse[]
     */
    public TargetResponse[] getTargetsResponses() {
        return fTargetsResponses;
    }

    /**
     * Get the compound response of the whole field
     * @return DetectorCompoundResponse
     */
    public DetectorCompoundResponse getFieldResponse() {
        return fFieldResponse;
    }

    /**
     * Get the exposure of this field
     * @return ExposureDescription
     */
    public ExposureDescription getExposure() {
        return fExposure;
    }

}
