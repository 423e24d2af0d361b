/*
 * Wavecal autocal exposure that accompanies a science exposure. It carries its own lamp field,
 * fixed to LINE4 and locked. Its move time adds a filter move when the parent uses WAVECAL,
 * updates only this lamp's off time on the template, and adds any wait needed to reach the
 * template's minimum off time, recording that wait through fParent. The lamp is then marked as
 * just used.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirSpecLineLampWavecalExposureSpecification extends NirSpecAutocalExposureSpecification {
    private final CosiConstrainedSelection<NirSpecInstrument.NirSpecLamp> lamp = NirSpecTemplateFieldFactory.makeLampField(this);

    NirSpecLineLampWavecalExposureSpecification(NirSpecTemplate template, NirSpecScienceExposureSpec nirSpecScienceExposureSpec) {
        super(template, NirSpecInstrument.NirSpecAutocal.WAVECAL, nirSpecScienceExposureSpec);
        lamp.setValue(NirSpecInstrument.NirSpecLamp.LINE4);
        lamp.setRequired(false);
        lamp.setEditable(false);
        Cosi.completeInitialization(this, NirSpecLineLampWavecalExposureSpecification.class);
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification previous) {
        final NirSpecInstrument.NirSpecLamp lampVal = lamp.getValue();

        int moveTime = 0;
        if (getParentScienceExposure().getAutocal() == NirSpecInstrument.NirSpecAutocal.WAVECAL) {
            moveTime += NirSpecExposureSpecification.FILTER_MOVE_TIME;
        }
        final NirSpecTemplate parent = getTemplate();
        // Only this lamp's off time advances, by the filter move plus exposure setup, before the
        // wait is computed from it.
        parent.updateSingleLampOffTime(lampVal, moveTime + getExposureSetupTime(true));
        int waitTime = Math.max(0, NirSpecTemplate.MIN_LAMP_OFF_TIME - parent.getLampOffTime(lampVal));
        fParent.setLineLampWaitTime(waitTime);
        // Example: with a computed wait of 150 and a filter move, the result is FILTER_MOVE_TIME +
        // 150 + LAMP_ON_OFF_TIME. The lamp's off time is then zeroed for the next wavecal.
        moveTime += waitTime + LAMP_ON_OFF_TIME;
        parent.setLampOffTimeToZero(lampVal);
        return moveTime;
    }
}
