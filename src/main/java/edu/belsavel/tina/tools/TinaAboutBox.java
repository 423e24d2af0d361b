/*
 * Supplies an About view as a tool. Each new view is a scroll pane that builds a ToolAboutBox from
 * the controller's application name, version, detailed version and acknowledgements the first time
 * its component is requested. The frame-taking constructor also turns the given frame into a fixed
 * 400 by 200 window that holds one such view, and main uses it to show the box on its own.
 */
package edu.belsavel.tina.tools;

import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.tina.view.ToolAboutBox;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class TinaAboutBox extends AbstractTinaToolController{
    private JFrame fFrame;
    
    public TinaAboutBox() {
        super();
        // define basic information about this view
        fToolName = "About";
        fToolShortName = "About";
        fToolTipText = "Information about the Tina Framework";
    }
    
    /**
     * The frame must not be null, since it is configured right away.
     */
    public TinaAboutBox(JFrame iFrame) {
        this();
        fFrame = iFrame;
        fFrame.setTitle("About");
        fFrame.setSize(400, 200);
        fFrame.setResizable(false);
        fFrame.getContentPane().add(new TinaAboutBoxView());
    }


    
    @Override
    public JComponent getNewView(int iLocation) {
        // Every call builds a new view, so views are never shared between locations.
        return getNewToolView(iLocation).getJComponent();
    }
    
    public TinaToolView getNewToolView(int iLocation) {
        return new TinaAboutBoxView();
    }
    
    
    public class TinaAboutBoxView extends JScrollPane implements TinaToolView {
        
        protected ToolAboutBox fAboutBox = null;
        
        
        public TinaAboutBoxView() {
            if (getVerticalScrollBar() != null) 
                getVerticalScrollBar().setUnitIncrement(15);
            if (getHorizontalScrollBar() != null) 
                getHorizontalScrollBar().setUnitIncrement(10);
        }
        
        
        @Override
        public JComponent getJComponent() {
            // The about box is built once per view and reused on later calls. It is placed in the
            // viewport again on each call.
            if (fAboutBox == null){
                fAboutBox = new ToolAboutBox(fController.getApplicationName(),
                                             fController.getApplicationVersion(),
                                             fController.getApplicationDetailedVersion(),
                                             fController.getApplicationAcknowledgements());
            }
            setViewportView(fAboutBox);
            return this;
        }
        
    } // end TinaAboutBoxView
    
    
    /**
     * Any exception while building the frame is printed and not rethrown.
     */
    public static void main(String[] args) {
        try {
            JFrame lFrame = new JFrame();
            new TinaAboutBox(lFrame);
            lFrame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
