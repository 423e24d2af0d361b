/*
 * Presents one exposure copy to the BOT as its exposure specification plus per-copy state: actual
 * time, split number, moving-target flag, a replaceable MOSS sandbox and a keyed store of
 * temporary tool data.
 */
package edu.belsavel.apt.model.toolinterfaces.bot;

import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.hst.apt.model.HstTime;

/**
 * This defines interfaces for all necessary APT model functionality for building an exposure copy.
 *
 */
public interface BotExposureCopy extends ExposureObjectModel {
    public static final String BOT_TOOL_DATA = "BOT_TOOL_DATA";


    public BotExposureSpecification getBotExposureSpec();

    public void putTemporaryToolData(String key, Object value);

    public Object getTemporaryToolData(String key);

    public HstTime getActualTime();

    public Integer getSplitNumber();

    public boolean isMovingTarget();

    public BotMossModel getMossSandbox();

    /**
     * Takes a whole BotMossModel; one whose three fields are null reports isBlank.
     */
    public void setMossSandbox(BotMossModel sandboxModel);
}
