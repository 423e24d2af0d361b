package edu.belsavel.apt.model.toolinterfaces.vtt;

import edu.belsavel.tina.controller.TinaToolController;

/**
 * Interface shared by all implementations of SuitabilityAnalyzer tools.
 */
@SuppressWarnings("serial")
public interface SuitabilityAnalyzer extends TinaToolController {

    /**
     * The linksets run again on the next change even if that change alone would not trigger them.
     */
    public void forceRunLinksetsOnNextChange();

}
