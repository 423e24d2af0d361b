/*
 * Fixed-width table column whose cell holds an action that opens that row's exposure in the ETC
 * through EtcInterface. Rows that are WFSS sequence or selector objects are mapped to one
 * representative grism exposure, and any other row is treated as an exposure specification itself.
 */
package edu.belsavel.jwst.apt.view.template.etc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.tina.form.table.ActionColumn;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class EtcActionColumn extends ActionColumn<TinaDocumentElement> {

    public EtcActionColumn() {
        super("ETC");

        // Min, max and preferred width are all 30, so the column cannot be resized and just fits
        // the icon.
        int lActionColWidth = 30;
        setMinWidth(lActionColWidth);
        setMaxWidth(lActionColWidth);
        setPreferredWidth(lActionColWidth);
    }

    @Override
    protected Action getAction(TinaDocumentElement iRowObject) {

        final JwstExposureSpecification lExposure;

        // NIRCam sequences use the primary grism exposure, NIRISS selectors the first grism
        // exposure and MIRI selectors the WFSS exposure as the one whose ETC id is opened.
        if (iRowObject instanceof NirCamWfssTemplate.NirCamWfssExposureSequence) {
            lExposure = ((NirCamWfssTemplate.NirCamWfssExposureSequence) iRowObject).getPrimaryGrismExposure();
        } else if (iRowObject instanceof NirissWfssTemplate.NirissWfssExposureSequenceSelector) {
            lExposure = ((NirissWfssTemplate.NirissWfssExposureSequenceSelector) iRowObject).getFirstGrismExposure();
        } else if (iRowObject instanceof MiriWfssTemplate.MiriWfssExposureSequenceSelector) {
            lExposure = ((MiriWfssTemplate.MiriWfssExposureSequenceSelector) iRowObject).getWfssExposure();
        } else {
            // Any other row must be a JwstExposureSpecification; a different type makes this cast
            // throw ClassCastException.
            lExposure = (JwstExposureSpecification) iRowObject;
        }

        return new EtcAction(lExposure);
    }

    private static class EtcAction extends AbstractAction {

        /**
         * The icon is loaded once and shared by all actions, since getAction builds a new action
         * each time it is called.
         */
        private static final ImageIcon BROWSER_LAUNCHER_ICON = new ImageIcon(EtcAction.class.getResource("/resources/images/BrowserLauncher.png"));

        private final JwstExposureSpecification fExposure;

        private EtcAction(JwstExposureSpecification iExposure) {
            super("", BROWSER_LAUNCHER_ICON);
            fExposure = iExposure;

            putValue(SHORT_DESCRIPTION, "Open ETC in browser window");

            Cosi.completeInitialization(this, EtcAction.class);
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            EtcInterface.openWorkbookCalculationInEtc(fExposure.getEtcId());
        }
    }
}
