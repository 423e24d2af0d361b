package edu.belsavel.aladin.controller;

import cds.tools.VOApp;
import cds.tools.VOObserver;

import edu.belsavel.aladin.AladinTool;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.io.JarUtils;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.InputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * VOApp access to Aladin.  Reads targets from VOTables into APT and acts on
 * "set" commands from Aladin.  It is specific to AladinTool.
 */
public class VOAppForAladin implements VOApp {

   
   VOApp fAladin = null;
   
   /** Map of a FOV model to its name, as referenced by the FOV in Aladin */
   OneToOneMap fFovMap = null;
   
   /** Tool options for options applying to the Aladin Tool */
   AladinToolOptions fToolOptions = null;
   
   /** Do not show the hint about the OrientRanges animation more than once. */
   boolean fShownEnableShowExtentHint = false;
   
   /** The tool that this instance of the VOApp interface is serving. */
   AladinTool fAladinTool = null;
   
   public VOAppForAladin(AladinTool tool, VOApp aladin, AladinToolOptions toolOptions) {
      fAladinTool = tool;
      fAladin = aladin;
      fToolOptions = toolOptions;
   }
   
   /* (non-Javadoc)
    * @see cds.tools.VOApp#putVOTable(java.io.InputStream, java.lang.String)
    */
   public String putVOTable(InputStream istream, final String id) {
      return null;
   }

   /* (non-Javadoc)
    * @see cds.tools.VOApp#putVOTable(cds.tools.VOApp, java.io.InputStream, java.lang.String)
    */
   public String putVOTable(VOApp app, InputStream istream, String tableId) {
      // Imported sources go straight into the tool. The result is always null.
      AladinToolMessage.debugMsg("Reading VO Table <"+tableId+"> from "+app);

      fAladinTool.importTargets(istream);

      return null;
   }

   /* (non-Javadoc)
    * @see cds.tools.VOApp#getVOTable(java.lang.String)
    */
   public InputStream getVOTable(String tableId) {
      return null;
   }

   /* (non-Javadoc)
    * @see cds.tools.VOApp#putFITS(java.io.InputStream, java.lang.String)
    */
   public String putFITS(InputStream istream, String fitsId) {
      return null;
   }

   /* (non-Javadoc)
    * @see cds.tools.VOApp#getFITS(java.lang.String)
    */
   public InputStream getFITS(String fitsId) {
      return null;
   }

   /* (non-Javadoc)
    * @see cds.tools.VOApp#showVOTableObject(java.lang.String[])
    */
   public void showVOTableObject(String[] objectIds) {
   }

   /* (non-Javadoc)
    * @see cds.tools.VOApp#selectVOTableObject(java.lang.String[])
    */
   public void selectVOTableObject(String[] objectIds) {
   }

   /* (non-Javadoc)
    * @see cds.tools.VOApp#setVisible(boolean)
    */
   public void setVisible(boolean visible) {
   }

   /* (non-Javadoc)
    * @see cds.tools.VOApp#addObserver(VOObserver, int)
    */
   public void addObserver(VOObserver observer, int eventMask) {
   }

   /* (non-Javadoc)
    * @see cds.tools.VOApp#execCommand(java.lang.String)
    */
   public String execCommand(String command) {
      // Only "set" commands are acted on, and only while the visualizer is available. Everything
      // else is ignored, and the return value is always null. A null command throws
      // NullPointerException.
      if(command.startsWith("set")) {
         if(fAladinTool.isVisualizerAvailable()) {
            processSetCommand(command);
         }
      }
      return null;
   }
   
   /** Parse a "set" command from Aladin and act on it.
    * @param command the full "set" command text.
    */
   void processSetCommand(String command) {
      SetCommand mCommand = new SetCommand(command);
      if(mCommand.fValid) {
         if("Target".equals(mCommand.fPropertyName)) {
            // Aladin may add a bracketed suffix to a FOV name, so it is removed before the lookup.
            FovModel fov = getFovByName(getBaseFovName(mCommand.fObjectName));
            if(mCommand.fComplete && fov != null)  {
               // The second argument fills the asXYOffset slot, as in SetProposedTarget. When
               // dragging is not allowed to change the target, the value is applied as an offset.
               fov.setProposedTarget(mCommand.fValue, !fToolOptions.getDragChangesTarget(), true);
            }
         } else if("Roll".equals(mCommand.fPropertyName)) {
            if ( mCommand.fComplete ) {
               FovModel fov = getFovByName(getBaseFovName(mCommand.fObjectName));
               // The enclosing group, or the JWST visit adapter, gets the orient first. The FOV
               // itself then also gets it whenever it was found.
               if(fov != null && (fov.getParent() instanceof FovGroupModel)) {  // If the orient is on a fov in a group, set the orient of the group
                  ((FovGroupModel)fov.getParent()).setProposedOrient(mCommand.fValue);
               } else if (fov != null && fov.getClass().getName().equals("edu.belsavel.apt.controller.jwst.JwstVisitAdapter")) {
                  // JWST fovs are adaptions of a visit, so the orient is also set through the visit
                  // (its setProposedOrient; the adapter builds with the JWST model).
                  fov.setProposedOrient(mCommand.fValue);
               } 
               if(fov != null) {
                  fov.setProposedOrient(mCommand.fValue);
               } else {
                  AladinToolMessage.errorMsg("Fov "+mCommand.fObjectName+" not found while setting Orient.");
               }
               // With extent tables enabled the hint is marked as shown without displaying it. It
               // then never appears in this session, even if the option is turned off later.
               if(fToolOptions.getShowExtentVoTables() && fShownEnableShowExtentHint == false) {
                  fShownEnableShowExtentHint = true;
               }
               if(fToolOptions.getShowExtentVoTables() == false && fShownEnableShowExtentHint == false) {
                  fShownEnableShowExtentHint = true;
                  // The dialog is built later on the Swing event thread, because Swing components
                  // must be created there.
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        String body = JarUtils.getStringByBufferedReader(VOAppForAladin.class.getResourceAsStream("/resources/ShowExtentInfo.html"));
                        JButton showIt = new JButton(new AbstractAction("Show Animation"){
                           @Override
                           public void actionPerformed(ActionEvent e) {
                              JOptionPane.showMessageDialog(null, new ImageIcon(VOAppForAladin.class.getResource("/resources/OrientRanges.gif")));
                           }
                        });
                        AnalyticsAction.addAnalytics(showIt, AnalyticsTracker.Category.ALADIN_TOOL);
                        Box inner = Box.createVerticalBox();
                        inner.add(new JLabel(body));
                        inner.add(showIt);
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.ALADIN_TOOL, "Aladin Orient Ranges Information");
                        TinaOptionPane.showMessageDialog( null, inner, "Did you know?",
                           JOptionPane.INFORMATION_MESSAGE, null, "AladinOrientRanges", new Action[0]);
                     }
                  });
               }
            }
         } else if("Status".equals(mCommand.fPropertyName)) {
         } 
      }
   }
   
   
   
   
   public void setFovMap(OneToOneMap map) {
      fFovMap = map;
   }

   /**
    * Get the FovModel that goes with the name of the FOV.
    * @param name of an fov in AladinTool to find in the FovMap.
    * @return corresponding fov or null if none found.
    */
   FovModel getFovByName(String name) {
      FovModel fov = null;
      if(fFovMap != null) {
         // In the map the FOV is the key and its Aladin name is the value, so this is a reverse
         // lookup. With no map set, the result is null.
         fov = (FovModel) fFovMap.getKeyForValue(name);
      }
      return fov;
   }
   
   /**
    * Get the basename of a multi-name by removing any bracketed part.
    * @param name of fov in AladinTool as known in Aladin.
    * @return the base name, assumed separated by '['.  
    */
   String getBaseFovName(String name) {
      // The match is greedy, so "A[1]x[2] " becomes "A". A name with no brackets is only trimmed.
      return name.replaceAll("\\[.*\\]","").trim();
   }
   
   /**
    * Runnable that sets the proposed target of a FovModel.
    */
   class SetProposedTarget implements Runnable {
      FovModel fFov;
      String fValue;
      boolean fAsXYOffset;
      boolean fCorrectForPatternOffset;
      
      public SetProposedTarget(FovModel fov, String value, boolean asXYOffset, boolean correctForPatternOffset) {
         fFov = fov;
         fValue = value;
         fAsXYOffset = asXYOffset;
         fCorrectForPatternOffset = correctForPatternOffset;
      }
      
      @Override
      public void run() {
         fFov.setProposedTarget(fValue, fAsXYOffset, fCorrectForPatternOffset);
      }
   }

}
