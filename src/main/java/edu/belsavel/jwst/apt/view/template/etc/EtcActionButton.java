/*
 * Icon-only button that opens the ETC page for one exposure specification's ETC id in a browser,
 * with a tooltip set and CoSI initialization completed after the action is installed.
 */
package edu.belsavel.jwst.apt.view.template.etc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class EtcActionButton extends JButton {

    public EtcActionButton(
            final JwstExposureSpecification iExp
    ) {

        super(new AbstractAction(
                "",
                new ImageIcon(EtcActionButton.class.getResource("/resources/images/BrowserLauncher.png"))
        ) {

            @Override
            public void actionPerformed(ActionEvent iEvent) {
                // The id is read on each click, not at construction, so a later change to the
                // exposure's ETC id is used.
                EtcInterface.openWorkbookCalculationInEtc(iExp.getEtcId());
            }
        });

        setToolTipText("Open ETC in browser window");

        Cosi.completeInitialization(this, EtcActionButton.class);
    }

    public static String getEtcActionButtonName() {
        return "ETC";
    }
}
