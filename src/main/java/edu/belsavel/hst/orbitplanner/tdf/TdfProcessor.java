/*
 * Reads a file of Lisp-style forms and replays it once for each visit it defines. On each pass,
 * every form becomes a TdfForm object that pushes its properties to a Trans server. The
 * constructor does all the work: it parses the file, optionally starts or connects a TransClient,
 * and collects the visit ids. For each visit it then clears the form table, dispatches every
 * top-level form by its head symbol through a reflective name-to-method table, and calls propagate
 * to send leftover properties and run a Trans search. An update-visit form that matches the
 * current visit applies its updates one at a time with a propagate after each, clicked through in
 * the Swing panel or run back to back without the GUI. The static preferences must be set through
 * setPreferences before construction, and all instances share the static Trans handles.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.interruptException;
import edu.belsavel.orbitplanner.OrbitPlannerPreferences;
import edu.belsavel.orbitplanner.OrbitPlannerServantImpl;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispParser;
import edu.belsavel.util.lisp.LispString;
import edu.belsavel.util.lisp.LispSymbol;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Lays its update widgets out vertically and is itself placed as the content of the GUI frame.
 */
public class TdfProcessor extends Box
{
   /**
    * Top-level forms of the parsed file, each a list headed by a symbol naming its type.
    */
   private LispList inputForms = null;
   private String fileName = null;

   /**
    * Built once by setupFormMethods and then reused by every later instance.
    */
   private static HashMap<String, java.lang.reflect.Method> formMethods = null;  // string -> method
   /**
    * Each constructor reassigns these statics, so instances share whatever the last one set.
    */
   private static TransClient transClient = null;
   private static Trans trans = null;
   private static OrbitPlannerServantImpl orbitPlannerServantImpl = null;

   /**
    * Forms merged so far in the current visit's pass, keyed by a "define-...:" prefix plus the
    * form's key; emptied at the start of each visit.
    */
   private HashMap<String, TdfForm> tdfForms = null;

   /**
    * Visit being replayed: mergeForm sends only forms that apply to it, and doUpdateVisit acts
    * only on a matching id.
    */
   private String currentVisit = null;
   private Vector<String>visitList = null;
   /**
    * First set from the define-proposal form, then replaced by the name derived from the file name
    * before any visit runs.
    */
   private String proposal = null;

   private JButton updateButton;
   private JTextArea updateText;
   private JLabel updateLabel;
   /**
    * Number of the update currently offered; doUpdateVisit starts it at 1 and processNextUpdate
    * raises it as each update is applied.
    */
   private int updateIndex;

   /**
    * Update forms of the matching update-visit and the iterator over them; each
    * setUpdateAvailable(true) takes one more.
    */
   private LispList updateForms = null;
   private java.util.Iterator updateIterator = null;
   /**
    * Set when doUpdateVisit has already propagated this visit, so the visit loop skips its own
    * propagate.
    */
   private boolean hadUpdates = false;
   /**
    * Update fetched and waiting to be applied; null means none remain.
    */
   LispList updateForm = null;
   /**
    * Nested event loop that holds doUpdateVisit, and so the visit loop, until the updates are done
    * or the window closes; null when no GUI is showing.
    */
   private java.awt.SecondaryLoop updateLoop = null;

   /**
    * Must be set through setPreferences before any constructor or verbosePrintln call, since both
    * read it without a null check.
    */
   static OrbitPlannerPreferences pref = null;
   private static String transOutputLog = null;


   public TdfProcessor(
      OrbitPlannerServantImpl orbitPlannerServant,
      String fileName)   
   {
      super(javax.swing.BoxLayout.Y_AXIS);

      setupPanel();
      setupFormMethods();
      tdfForms = new HashMap<String,TdfForm>();

      try
      {
         this.fileName = fileName;
         FileReader reader = new FileReader(this.fileName);
         inputForms  = (new LispParser(reader)).parse();
      }
      catch(Exception e)
      {
         // Only logs; construction carries on with inputForms left null.
         System.err.println("TSDD exception:" + e);
      }

      orbitPlannerServantImpl = orbitPlannerServant;

      String proposalName = propFromFileString(fileName);
      
      OrbitPlanner_Tie orbPlanTie = null;

      verbosePrintln("Properties:");
      verbosePrintln("   startTransServer = " + pref.getStartTransServer());
      verbosePrintln("   useTransServer = " + pref.getUseTransServer());
      verbosePrintln("   transIORFile = " + pref.getTransIorFile());
      verbosePrintln("   usesGUI = " + pref.getUseGui());

      // Starting a server takes priority over only connecting. If neither flag is set, transClient
      // keeps whatever an earlier instance left, which is null by default.
      if(pref.getStartTransServer())
      {
         verbosePrintln("Starting Trans process with args:"); 
         verbosePrintln("   transOutputDir = " + pref.getTransOutputDir());
         verbosePrintln("   transImage = " + pref.getTransImage());
         verbosePrintln("   transOutputLog = " + pref.getTransOutputLog());
         verbosePrintln("   transErrorLog = " + pref.getTransErrorLog());

         // Output dir "out/" with file ".../12345.tdf" gives "out/12345.log".
         transOutputLog = pref.getTransOutputDir() + proposalName + ".log";

         transClient = new TransClient(null, transOutputLog, pref.getTransErrorLog(),
                                       pref.getTransIorFile(), pref.getTransOutputDir(),
                                       pref.getTransImage(), false, 100);
      }
      else if(pref.getUseTransServer())
      {       
         transClient = new TransClient(null, pref.getTransIorFile(), false);
      }

      if(pref.getUseGui())
      {
         JFrame frame = new JFrame("Orbit Planner GUI");
         frame.getContentPane().add(this);
         frame.setLocation(0, 0);
         frame.pack();
         frame.setVisible(true);
         // Closing the window releases a waiting update loop, so a blocked visit can still finish.
         frame.addWindowListener(
               new WindowAdapter()
               {
                  @Override
                  public void windowClosing(WindowEvent e)
                  {
                     if(updateLoop != null) updateLoop.exit();
                  }
               });
      }

      verbosePrintln(inputForms().toStringNoParens());
      verbosePrintln("\nProcessing tdf file: " + fileName);
      // Visit ids must be known before the per-visit loop below iterates over them.
      setVisitListAndProposal();
      // Overrides the define-proposal id read just above; this file-derived name is what
      // initializeTrans receives.
      proposal = propFromFileString(fileName);

      verbosePrintln("Processing proposal: " + proposal);

      verbosePrintln("\nstill Processing tdf file: " + fileName);

      // One full replay of every form per visit: with visits A and B, all forms are dispatched
      // twice, once with currentVisit A and once with B.
      for(java.util.Iterator i = visitList.iterator(); i.hasNext(); )
      {
         // The Trans handle and servant tie are fetched again for each visit. Without a client,
         // trans keeps whatever the static field held.
         if(transClient != null)
         {
            trans = transClient.trans();
            orbPlanTie = new OrbitPlanner_Tie(orbitPlannerServantImpl);
         }

         currentVisit = (String) i.next();

         if(trans != null)
         {
            // Trans is told the proposal and visit before any form sends properties, and is given
            // the tie for calls back into the servant.
            trans.initializeTrans(proposal, currentVisit);
            trans.setOrbitPlannerServer(orbPlanTie);
         }

         verbosePrintln("Processing visit: " + currentVisit);
   
         // A fresh table makes every form new to mergeForm in this pass, so each one sends all its
         // properties.
         this.tdfForms = new HashMap<String,TdfForm>();
   
         hadUpdates = false;
         processForms(inputForms);
   
         // doUpdateVisit already propagated before and after each update, so a visit with updates
         // skips this final propagate.
         if(!hadUpdates)
         {          
            propagate();
         }
   
         if(pref.getUseGui())
         {
         }
         
         if(trans != null)
         {
            // With the GUI, this is reached only after the update loop for the visit has exited.
            trans.doneWithVisit();
         }
      }
      
      if(trans != null)
      {
         trans.doneWithProposal();      
      }    
     
      // The server is stopped only if this run launched it; a server that was only connected to is
      // left running.
      if (trans != null && pref.getStartTransServer())
         transClient.stopTrans();

      try
      {
         // Waits one second before returning; an interrupt only logs and cuts the wait short.
         Thread.sleep(1000);
      }
      catch (InterruptedException ex)
      {
         System.err.println("Interrupted sleep.");
      }

      verbosePrintln("TdfProcessor finished.");
   }
   
   /**
    * Takes the text after the last '/' or '\\' and before the first '.' after it, so
    * "/data.1/12345.tdf" gives "12345". With no separator the text starts at 0. With no '.' in
    * the file name substring throws StringIndexOutOfBoundsException.
    */
   public static String propFromFileString(String fileName)
   {
      int index;
      
      if (fileName.lastIndexOf('/') > fileName.lastIndexOf('\\'))
      {
         index = '/';
      }
      else
      {
         index = '\\';
      }
      
      int start = fileName.lastIndexOf(index) + 1;
      return new String(fileName.substring(start, fileName.indexOf('.', start))); 
   }
   
   /**
    * The button stays hidden until setUpdateAvailable(true) shows it; the text area collects the
    * text of each offered update.
    */
   public void setupPanel()
   {
      updateLabel = new JLabel("Updates");
      updateLabel.setHorizontalAlignment(SwingConstants.CENTER);
      this.add(updateLabel);
      JScrollPane updateScrollPane = new JScrollPane();
      updateText = new JTextArea(" ", 15, 60);
      updateText.setLineWrap(true);
      updateText.setWrapStyleWord(true);
      updateScrollPane.setViewportView(updateText);
      updateScrollPane.getViewport().setBackground(Color.white);
      this.add(updateScrollPane);
      updateButton = new JButton("Update");
      // addAnalytics returns the button to use, so the listener is attached to that returned
      // instance.
      updateButton = AnalyticsAction.addAnalytics(updateButton, AnalyticsTracker.Category.OP);
      updateButton.addActionListener(new UpdateListener());
      updateButton.setVisible(false);
      this.add(updateButton);
   }

   /**
    * Scans only top-level forms, each of which must be a list headed by a symbol or the casts
    * throw ClassCastException. Each define-visit adds its key in file order, with duplicates kept,
    * and the last define-proposal sets proposal. Forms built here get a null client and are used
    * only for their keys.
    */
   public void setVisitListAndProposal()
   {
      visitList = new Vector<String>();

      for(Iterator i = inputForms.iterator(); i.hasNext(); )
      {
         LispList formList = (LispList) i.next();
         LispSymbol sym = (LispSymbol) formList.iterator().next();
         String formType = (String) sym.value();

         if(formType.equals("define-visit"))
         {
            TdfVisit visitForm = new TdfVisit(formList, null);
            verbosePrintln("Adding visit: " + visitForm.key.toString());
            visitList.add(visitForm.key.toString());
         }
         else if(formType.equals("define-proposal"))
         {
            TdfProposal proposalForm = new TdfProposal(formList, null);
            proposal = proposalForm.key.toString();
         }
      }
   }

   /**
    * Takes the full prefixed key, e.g. "define-pattern-data:" plus a pattern id; returns null if
    * no such form was merged in this pass or it was deleted.
    */
   public TdfForm getTdfForm(String key)
   {
      return (TdfForm) tdfForms.get(key);
   }  

   public LispList inputForms()
   {
      return inputForms;
   }

   /**
    * Dispatches in list order, so a later form with the same prefixed key merges over an earlier
    * one.
    */
   public void processForms(LispList forms)
   {
      for(java.util.Iterator i = forms.iterator(); i.hasNext(); )
      {
         LispList form = (LispList) i.next();
         processForm(form);
      }
   }

   /**
    * Form types missing from the method table are skipped silently. An exception thrown inside a
    * handler is printed, and the caller moves on to the next form.
    */
   public void processForm(LispList form)
   {
      String formType = getFormType(form);
      Method method = (Method) formMethods.get(formType);
      Object[] param = new Object[1];
      param[0] = form;
      if(method != null)
      {
         try
         {
            method.invoke(this, param);
         }
         catch(InvocationTargetException ite)
         {
            System.err.println("InvocationTargetException trying to dispatch form: " + formType);
            ite.printStackTrace();
         }
         catch(IllegalAccessException iae)
         {
            System.err.println("IllegalAccessException trying to dispatch form: " + formType);
         }
      }
   }

   /**
    * The head must be a LispSymbol whose value is a String, otherwise the casts throw
    * ClassCastException.
    */
   public String getFormType(LispList form)
   {
      Iterator i = form.iterator();
      LispSymbol firstLispTok = (LispSymbol) i.next();
      String formType = (String) firstLispTok.value();
      return(formType);
   }

   /**
    * getMethod finds only public methods with exactly one LispList parameter. The puts run in
    * order, so a missing method throws at its entry and every later form type stays unmapped.
    */
   private void setupFormMethods()
   {
      if(formMethods == null)
      {
         Class thisClass = this.getClass();
         Class[] paramSig = new Class[1];
         paramSig[0] = LispList.class;
         formMethods = new HashMap<String,java.lang.reflect.Method>();
         try
         {
            formMethods.put("RPS-Stamp", thisClass.getMethod("doRPS2Stamp", paramSig));
            formMethods.put("define-proposal", thisClass.getMethod("doProposal", paramSig));
            formMethods.put("define-principal-investigator", thisClass.getMethod("doPrincipalInvestigator", paramSig));
            formMethods.put("define-target", thisClass.getMethod("doTarget", paramSig));
            formMethods.put("define-ss-target-window", thisClass.getMethod("doSSTargetWindow", paramSig));
            formMethods.put("define-target-flux", thisClass.getMethod("doTargetFlux", paramSig));
            formMethods.put("define-visit", thisClass.getMethod("doVisit", paramSig));
            formMethods.put("define-exposure", thisClass.getMethod("doExposure", paramSig));
            formMethods.put("define-parallel-with", thisClass.getMethod("doParallelWith", paramSig));
            formMethods.put("define-exp-window", thisClass.getMethod("doExpWindow", paramSig));
            formMethods.put("define-exp-link", thisClass.getMethod("doExpLink", paramSig));
            formMethods.put("define-exp-set", thisClass.getMethod("doExpSet", paramSig));
            formMethods.put("define-exp-set-member", thisClass.getMethod("doExpSetMember", paramSig));
            formMethods.put("define-pattern-data", thisClass.getMethod("doPatternData", paramSig));
            formMethods.put("define-set-req-usage", thisClass.getMethod("doSetReqUsage", paramSig));
            formMethods.put("End-RPS-File", thisClass.getMethod("doEndRPSFile", paramSig));
            formMethods.put("update-visit", thisClass.getMethod("doUpdateVisit", paramSig));
            formMethods.put("delete-exposure", thisClass.getMethod("doDeleteExposure", paramSig));
            formMethods.put("delete-exp-set", thisClass.getMethod("doDeleteExpSet", paramSig));
            formMethods.put("delete-exp-set-member", thisClass.getMethod("doDeleteExpSetMember", paramSig));
         }
         catch(NoSuchMethodException nsme)
         {
            System.err.println("No such method!!");
         }
      }
   }

   /**
    * Only logs, like the principal-investigator, solar-system window, exposure window and
    * end-of-file handlers.
    */
   public void doRPS2Stamp(LispList form)
   {
      verbosePrintln("doRPS2Stamp:");
      verbosePrintln("   " + form.toString());
   }

   /**
    * Each define- handler builds its form with the live client and passes it to mergeForm. The
    * prefix used must match the one that lookups and deletes use.
    */
   public void doProposal(LispList form)
   {
      verbosePrintln("doProposal:");
      verbosePrintln("   " + form.toString());
      TdfProposal tdfProposal = new TdfProposal(form, transClient);
      mergeForm(tdfProposal, "define-proposal:");
   }

   public void doPrincipalInvestigator(LispList form)
   {
      verbosePrintln("doPI:");
      verbosePrintln("   " + form.toString());
   }

   public void doTarget(LispList form)
   {
      verbosePrintln("doTarget:");
      verbosePrintln("   " + form.toString());
      TdfTarget tdfTarget = new TdfTarget(form, transClient);
      mergeForm(tdfTarget, "define-target:");
   
   }

   public void doSSTargetWindow(LispList form)
   {
      verbosePrintln("doSSTargWin:");
      verbosePrintln("   " + form.toString());
   }

   public void doTargetFlux(LispList form)
   {
      verbosePrintln("doTargetFlux:");
      verbosePrintln("   " + form.toString());
      TdfTargetFlux tdfTargetFlux = new TdfTargetFlux(form, transClient);
      mergeForm(tdfTargetFlux, "define-target-flux:");
   }

   public void doVisit(LispList form)
   {
      verbosePrintln("doVisit:");
      verbosePrintln("   " + form.toString());
      TdfVisit tdfVisit = new TdfVisit(form, transClient);
      mergeForm(tdfVisit, "define-visit:");
   }

   public void doExposure(LispList form)
   {
      verbosePrintln("doExposure:");
      verbosePrintln("   " + form.toString());
      TdfExposure tdfExposure = new TdfExposure(form, transClient);
      mergeForm(tdfExposure, "define-exposure:");
   }

   public void doParallelWith(LispList form)
   {
      verbosePrintln("doParWith:");
      verbosePrintln("   " + form.toString());
      TdfParallelWith tdfParallelWith = new TdfParallelWith(form, transClient);
      mergeForm(tdfParallelWith, "define-parallel-with:");
   }

   public void doExpWindow(LispList form)
   {
      verbosePrintln("doExpWindow:");
      verbosePrintln("   " + form.toString());
   }

   public void doExpLink(LispList form)
   {
      verbosePrintln("doExpLink:");
      verbosePrintln("   " + form.toString());
      TdfExpLink tdfExpLink = new TdfExpLink(form, transClient);
      mergeForm(tdfExpLink, "define-exp-link:");
   }
   
   public void doExpSet(LispList form)
   {
      verbosePrintln("doExpSet:");
      verbosePrintln("   " + form.toString());
      TdfExpSet tdfExpSet = new TdfExpSet(form, transClient);
      mergeForm(tdfExpSet, "define-exp-set:");
   }

   public void doExpSetMember(LispList form)
   {
      verbosePrintln("doExpSetMember:");
      verbosePrintln("   " + form.toString());
      // Member forms also receive this processor, giving them access to getTdfForm.
      TdfExpSetMember tdfExpSetMember = new TdfExpSetMember(form, transClient, this);
      mergeForm(tdfExpSetMember, "define-exp-set-member:");
   }

   public void doPatternData(LispList form)
   {
      verbosePrintln("doPatternData:");
      verbosePrintln("   " + form.toString());
      TdfPatternData tdfPatternData = new TdfPatternData(form, transClient);
      mergeForm(tdfPatternData, "define-pattern-data:");
   }
   
   public void doSetReqUsage(LispList form)
   {
      verbosePrintln("doSetReqUsage:");
      verbosePrintln("   " + form.toString());
      // TdfSetReqUsage uses the processor to look up merged pattern data by key.
      TdfSetReqUsage tdfSetReqUsage = new TdfSetReqUsage(form, transClient, this);
      mergeForm(tdfSetReqUsage, "define-set-req-usage:");
   }

   public void doEndRPSFile(LispList form)
   {
      verbosePrintln("doEndRPSFile:");
      verbosePrintln("   " + form.toString());
   }

   public void doUpdateVisit(LispList form)
   {
      java.util.Iterator i = form.iterator();

      // the visit id is the third token; the update forms follow the token after it
      i.next();
      i.next();
      String visitId = ((LispString)i.next()).stringVal();
      i.next();
      form.auxiliaryData(form);

      // Update forms for other visits are ignored, so each update-visit acts only during its own
      // visit's pass.
      if(currentVisit.equals(visitId))
      {
         updateForms = (LispList) i.next();
         updateIterator = updateForms.iterator();
         // Numbering starts at 1 to match the "Do Update 1" label set a moment later.
         updateIndex = 1;    
         hadUpdates = true;
         // Sends the visit's base forms and runs a search before any update is applied; hadUpdates
         // keeps the visit loop from repeating this.
         propagate();
         // With the GUI the visit, and Trans with it, stays open until the user has clicked
         // through its updates or closed the window; the loop keeps the screen answering meanwhile.
         updateLoop = pref.getUseGui() && isShowing()
               ? java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop() : null;
         // Offers the first update; without the GUI, this call applies every update in a chain
         // before returning.
         setUpdateAvailable(true);
         // enter blocks here while still dispatching events, until setUpdateAvailable(false) or
         // the window-closing handler calls exit.
         if(updateLoop != null) updateLoop.enter();
      }
   }
   
   /**
    * Applies the pending updateForm, propagates, then offers the next update or clears the offer.
    * Trace: after doUpdateVisit the button reads "Do Update 1"; a click raises updateIndex to 2,
    * applies update 1 and, if another follows, relabels the button "Do Update 2".
    */
   public void processNextUpdate()
   {
      if(updateForm != null)
      {
         updateIndex++;

         Object tmpToken = updateForm.iterator().next();

         // An update whose first element is itself a list holds several forms, each dispatched in
         // turn; otherwise it is a single symbol-headed form. The check compares exact classes.
         if(tmpToken.getClass().equals(LispList.class))
         {
            processForms(updateForm);
         }
         else processForm(updateForm);
         propagate();
         setUpdateAvailable(updateIterator.hasNext());
      }
      else System.err.println("No more updates.");

   }

   /**
    * With the GUI, true shows the button and loads the next update into updateForm and the text
    * area, while false hides the button and ends the update loop. Without the GUI, it loads the
    * next update or null and applies it at once. This method and processNextUpdate then call each
    * other until the updates run out, which ends with the "No more updates." message.
    */
   public void setUpdateAvailable(boolean newValue)
   {
      if(pref.getUseGui())
      {
         if(newValue)
         {
            updateButton.enable();
            updateButton.setText("Do Update " + updateIndex);
            updateButton.setVisible(newValue);
            // next() throws NoSuchElementException when nothing is left, so passing true requires
            // at least one remaining update.
            updateForm = (LispList) updateIterator.next();
            this.updateText.append("\n\nUpdate " + updateIndex + ":\n");
            this.updateText.append(updateForm.stringVal());
         }
         else
         {
            updateForm = null;
            updateButton.setVisible(newValue);
            updateButton.disable();
            if(updateLoop != null) updateLoop.exit();
         }
      }
      else //not using GUI
      {
          if(newValue)
          {
            updateForm = (LispList) updateIterator.next();
          }
          else updateForm = null;
          processNextUpdate();
      }
   }
   


   /**
    * Walks name/value pairs until the name is ":exp" and takes that value as the exposure name.
    * Removing the "define-exposure:" entry keeps later sendRemainingChangedProperties passes from
    * touching it, and Trans is told to delete its spec.
    */
   public void doDeleteExposure(LispList form)
   {
      TdfPropertyIterator i = new TdfPropertyIterator(form);
      String name = "".intern();
      String value = null;
      Object whatever = null;
      while(i.hasNext() && !name.equals(":exp"))
      {
         whatever = i.next();
         name = whatever.toString();
      }

      // If ":exp" never appears, this is the value of the last pair read.
      value = i.getPropertyValue().stringVal();

      String key = "define-exposure:" + value;

      tdfForms.remove(key);
      if(trans != null)
      {
         trans.deleteExposureSpec(value);
      }
   }

   /**
    * Same walk, on ":set-id"; only the table entry is removed, with no Trans call.
    */
   public void doDeleteExpSet(LispList form)
   {
      TdfPropertyIterator i = new TdfPropertyIterator(form);
      String name = "".intern();
      String value = null;
      Object whatever = null;
      while(i.hasNext() && !name.equals(":set-id"))
      {
         whatever = i.next();
         name = whatever.toString();
      }

      value = i.getPropertyValue().stringVal();

      String key = "define-exp-set:" + value;

      tdfForms.remove(key);
   }
   
   public void doDeleteExpSetMember(LispList form)
   {   
      TdfPropertyIterator i = new TdfPropertyIterator(form);
      String name = "".intern();
      Object whatever = null;
      while(i.hasNext() && !name.equals(":exp"))
      {
         whatever = i.next();
         name = whatever.toString();
      }

      i.getPropertyValue().stringVal();
   }
   
   private Trans trans()
   {
     return trans;
   }

   /**
    * Must be called before constructing a processor; the form classes' logging also reads these
    * shared preferences.
    */
   public static void setPreferences(OrbitPlannerPreferences pref)
   {
      TdfProcessor.pref = pref;
   }

   public static void verbosePrintln(String s)
   {
      if (pref.getVerbose())
      {
         System.err.println(s);
      }
   }

   /**
    * The table key is the prefix plus the form's key, e.g. "define-target:" plus the target name.
    * A first occurrence marks all its properties changed; a repeat merges with the stored form and
    * then replaces it. Only forms that apply to the current visit get a Trans object and send; the
    * others are only stored.
    */
   private void mergeForm(TdfForm form, String prefix)
   {
      String key = prefix + form.key;
      TdfForm oldForm = tdfForms.get(key);
      if(oldForm == null)
      {
         form.setAllPropertiesChanged();
      }
      else
      {
         form.mergeProperties(oldForm);
      }
      tdfForms.put(key, form);
      if (form.appliesToVisit(currentVisit))
      {
         form.setTransObject();
         form.sendChangedProperties();
      }
   }

   /**
    * Pending properties go out before fullTransSearch, so the search sees them. An interrupted
    * search is only logged. Verbose mode prints the servant state, and the write-TV-desc
    * preference writes the description to the output dir.
    */
   private void propagate()
   {
      sendRemainingChangedProperties(); //see if anything is left to be sent.
     
      if(trans != null)
      {
         try
         {
            trans.fullTransSearch();
         }
         catch(interruptException ie)
         {
            System.err.println("Trans search interrupted.");
         }
      }
      if (pref.getVerbose() && orbitPlannerServantImpl != null)
         System.out.println("Propagate complete.  Printing orbitPlannerServant:\n" +
                            orbitPlannerServantImpl.toString());
      if (pref.getWriteTvDesc() && orbitPlannerServantImpl != null)
      {
         orbitPlannerServantImpl.writeTVDesc(pref.getOutputDir());
      }
   }

   /**
    * Calls sendNewChangedProperties on every merged form in the table, whether or not it applies
    * to the current visit.
    */
   private void sendRemainingChangedProperties()
   {
      Collection formValues = tdfForms.values();
      Iterator i = formValues.iterator();
      while (i.hasNext())
      {
         TdfForm form = (TdfForm) i.next();
         form.sendNewChangedProperties();
      }
   }

   /**
    * Each click applies one update on the event thread, which the secondary loop keeps serving
    * during doUpdateVisit.
    */
   public class UpdateListener implements ActionListener
   {
       @Override
       public void actionPerformed(ActionEvent e)
       {
          processNextUpdate();
       }
   }
}
