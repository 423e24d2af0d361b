/*
 * Ties one target, one HST exposure and a detector's compound response together, passing all three
 * unchanged to TargetResponse.
 */
package edu.belsavel.bot.brightobjects;

/**
 * The response of an HST detector to one target in the field of an HST exposure.
 */
public class HstTargetResponse extends TargetResponse {

    public HstTargetResponse(BrightObjectTarget target, HstExposureDescription exposure, DetectorCompoundResponse response) {
        super(target, exposure, response);
    }
}
