/*
 * Provides an About tool whose views show the application name, version and acknowledgements from
 * the controller in a scrolling ToolAboutBox. Each view builds its box lazily on the first
 * getJComponent call, so the controller must be set by then. The constructor that takes a frame
 * fixes the window at 400 by 200 pixels and places a view in it, and main uses that to open the
 * window on its own.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.ToolAboutBox;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class TinaAboutBox extends AbstractTinaToolController {

    private JFrame fFrame;


    public TinaAboutBox() {
        fToolName = "About";
        fToolShortName = "About";
        fToolTipText = "Information about the Tina Framework";
    }

    public TinaAboutBox(JFrame iParentFrame) throws IOException {
        // Runs the no-argument constructor first, so the tool name and tooltip are filled before
        // the frame is set up.
        this();
        fFrame = iParentFrame;
        fFrame.setTitle("About");
        fFrame.setSize(400, 200);
        fFrame.setResizable(false);
        fFrame.getContentPane().add(new TinaAboutBoxView());
    }


    public JComponent getNewView(int iIndexInController) {
        return getNewToolView(iIndexInController).getJComponent();
    }


    public TinaToolView getNewToolView(int iIndexInController) {
        TinaAboutBoxView tempView = new TinaAboutBoxView();
        return tempView;
    }



    public class TinaAboutBoxView extends JScrollPane implements TinaToolView {

        protected ToolAboutBox fAboutBox = null;

        public TinaAboutBoxView() {
            if (getVerticalScrollBar() != null)
                getVerticalScrollBar().setUnitIncrement(15);

            if (getHorizontalScrollBar() != null)
                getHorizontalScrollBar().setUnitIncrement(10);

        }


        /**
         * The box is built once per view and reused, so later calls only reset the viewport; the
         * controller values read on the first call are kept even if they change later.
         */
        public JComponent getJComponent() {
            if (fAboutBox == null)
                fAboutBox = new ToolAboutBox(fController.getApplicationName(),
                                             fController.getApplicationVersion(),
                                             fController.getApplicationAcknowledgements());
            setViewportView(fAboutBox);
            return this;
        }



    }




    public static void main(String[] args) {
        try {
            JFrame tempFrame = new JFrame();
            new TinaAboutBox(tempFrame);
            tempFrame.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



}
