/*
 * Provides the Sort button for a grating wheel template's exposure table, and pressing it sorts
 * the template's exposures in the held direction. One Cosi constraint sets that direction opposite
 * to the template's current grating wheel A direction and relabels the button to match. Another
 * enables the button only when there is more than one MRS exposure and reordering is not allowed
 * or no direction is planned.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.util.StringUtils;

import java.awt.event.ActionEvent;

class MiriGratingWheelSortAction<T extends MiriGratingWheelTemplate> extends DocumentElementTableControls.CustomTableAction {

    private MiriGratingWheelDirection fDirection;
    private final T fTemplate;

    public MiriGratingWheelSortAction(T iTemplate) {
        super("Sort");
        fTemplate = iTemplate;
        putValue(SHORT_DESCRIPTION, "Sort exposures by wavelength used");
        // FORWARD is only the starting value, and cosiConfigureSort may replace it with the
        // opposite of the current direction.
        setSortDirection(MiriGratingWheelDirection.FORWARD);
        Cosi.completeInitialization(this, MiriGratingWheelSortAction.class);
    }

    @Override
    public void customAction(ActionEvent event) {
        fTemplate.sortExposures(fDirection);
    }

    private void setSortDirection(MiriGratingWheelDirection aDirection) {
        fDirection = aDirection;
        putValue(NAME, "Sort " + StringUtils.capitalizeEachWord(aDirection.name().toLowerCase()));
    }

    @CosiConstraint
    private void cosiEnableSort() {
        MiriGratingWheelDirection currentDirection = fTemplate.getPlannedGratingWheelADirection();
        boolean allowReorderExposures = fTemplate.getAllowGratingWheelReorder();
        // Example: two MRS exposures with reordering allowed and a planned REVERSE direction leave
        // the button disabled, while with NONE planned it is enabled. A single exposure always
        // disables it.
        setEnabled(fTemplate.getMrsExposures().size() > 1 && (!allowReorderExposures || currentDirection == MiriGratingWheelDirection.NONE));
    }

    @CosiConstraint
    private void cosiConfigureSort() {
        MiriGratingWheelDirection currentDirection = fTemplate.getCurrentGratingWheelADirection();
        // Example: a current direction of FORWARD gives a REVERSE sort, while REVERSE, NONE or
        // null give FORWARD.
        setSortDirection(MiriGratingWheelDirection.FORWARD.equals(currentDirection) ? MiriGratingWheelDirection.REVERSE : MiriGratingWheelDirection.FORWARD);
    }
}
