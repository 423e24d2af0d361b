/*
 * Generates NIRSpec MSA plans from plan rules with MsaSearchEngine and turns each plan's object
 * graph into document elements. Plans come either from the Generate Plan action, which runs on the
 * calling thread and logs progress, or from runWithCancelDialog, which runs a background task with
 * a cancellable progress dialog. In the background path the search runs on the worker thread. Each
 * plan is then inserted on the Swing event thread while the worker waits, so document edits never
 * overlap and rules are handled one at a time. BeanCreator does the insertion, creating every
 * nested rule, group, configuration and statistic before the plan itself.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.jwst.apt.model.msa.AbstractProgressController;
import edu.belsavel.jwst.apt.model.msa.LogProgressController;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.MsaPlans;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.NamedMsaObject;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PlanTde;
import edu.belsavel.jwst.apt.model.msa.planner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRule;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRule;
import edu.belsavel.jwst.apt.model.msa.planner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRule;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaSearchEngine;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.ChangeContextAndFocusAction;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.util.swing.AptSwingUtilities;
import edu.belsavel.util.tasks.TaskManager;
import edu.belsavel.util.tasks.TaskThread;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import static com.google.common.base.Preconditions.checkNotNull;

public class MsaBeanPrototypeActions extends AbstractTinaDocumentElementActions<MsaBeanPrototype> {

  public MsaBeanPrototypeActions() {
  }

  /**
   * Returns at once, because the work runs on a new GeneratePlanThread. Progress and cancellation
   * go through a dialog centred on iParentComponent, and each generated plan goes into a newly
   * created prototype under the folder's plans.
   */
  public static void runWithCancelDialog(TinaActionPerformer iPerformer,
                                         Collection<PlanRule> iPlanRules,
                                         MsaObservationFolder iMsaObservationFolder,
                                         Component iParentComponent) {
    new GeneratePlanThread(iPlanRules, new DialogProgressController(iParentComponent), iPerformer, iMsaObservationFolder).start();
  }

  @Override
  public List<Action> assembleActions(TinaActionPerformer iPerformer) {
    // Only the Generate Plan action is offered, bound to the prototype this actions object
    // delegates to.
    return new ImmutableList.Builder<Action>()
            .add(new GeneratePlanAction(iPerformer, getDelegate()))
            .build();
  }

  /**
   * Adapts progress reports from the worker thread to a ProgressMonitor dialog; every UI change is
   * posted to the event thread with invokeLater, while cancellation is polled directly from the
   * worker.
   */
  public static class DialogProgressController extends AbstractProgressController {

    private final ProgressMonitor fProgressMonitor;

    public DialogProgressController(Component iParentComponent) {
      super(ImmutableList.of(
              "Processing groups",
              "Iterating",
              "Processing plan rules",
              "Processing rule",
              "Selecting visible sources",
              "Generating pointings for"
      ));
      // The monitor's range is 0 to 100, so report fractions are scaled to percent.
      this.fProgressMonitor = new ProgressMonitor(iParentComponent, "Generating plan...", "", 0, 100);
    }

    @Override
    protected void provideReport(final String report, final double iCount) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          // A fraction of 0.42 becomes 42; a fraction of 1.0 becomes 100, which reaches the
          // monitor maximum and closes the dialog.
          fProgressMonitor.setProgress((int) (iCount * 100));
          fProgressMonitor.setNote(report);
        }
      });
    }

    @Override
    protected boolean isCanceled() {
      // Called from the worker thread; it reads the monitor's volatile pane field.
      return this.fProgressMonitor.isCanceled();
    }

    @Override
    public void doneReporting() {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          fProgressMonitor.close();
        }
      });
    }

    @Override
    protected void setMessage(final String iMessage) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          fProgressMonitor.setExtraMessage(iMessage);
        }
      });
    }
  }

  /**
   * Worker that plans each rule in turn, registered with the TaskManager for the duration of run.
   */
  private static final class GeneratePlanThread extends TaskThread {

    private final Collection<PlanRule> fPlanRules;
    private final AbstractProgressController fProgressController;
    private final TinaActionPerformer fPerformer;
    private final MsaObservationFolder fMsaObservationFolder;

    public GeneratePlanThread(Collection<PlanRule> iPlanRules,
                              AbstractProgressController iProgressController,
                              TinaActionPerformer iPerformer,
                              MsaObservationFolder iMsaObservationFolder) {
      this.fPerformer = checkNotNull(iPerformer);
      this.fMsaObservationFolder = checkNotNull(iMsaObservationFolder);
      this.fPlanRules = checkNotNull(iPlanRules);
      this.fProgressController = checkNotNull(iProgressController);
    }

    @Override
    public void run() {
      TaskManager.getInstance().registerTask(this, "Updating NIRSpec MSA plan genreation.");
      // The top reporter counts one step per rule; within each step, searching carries weight 0.8
      // and inserting carries weight 0.2.
      ProgressReporter pr = fProgressController.newReporter("Processing plan rules", fPlanRules.size(), 1.0);
      try {
        for (PlanRule planRule : fPlanRules) {
          ProgressReporter spr = pr.newReporter("Processing rule", 1, 0.8);
          // Cancellation is checked only between rules, so a search already running finishes, and
          // its plan is still inserted.
          if (pr.isCanceled()) {
            break;
          }
          final Plan lPlan = MsaSearchEngine.generatePlanForRule(planRule, spr);
          spr.done();
          ProgressReporter plr = pr.newReporter("Inserting plan", 1, 0.2);
          // Insertion blocks the worker until the event thread has finished, so the next rule's
          // search starts only after this plan is in the document.
          AptSwingUtilities.invokeAndWaitWithAssertionsEnabled(new Runnable() {
            @Override
            public void run() {
              // A fresh prototype is created for every rule, and each plan's beans go into it
              // rather than into an existing prototype.
              MsaBeanPrototype bp = (MsaBeanPrototype) fMsaObservationFolder.getPlans().fBeanPrototypeCreationAction.performCreation(fPerformer);
              new BeanCreator(bp, fPerformer).makePlan(lPlan);
              // make the current context the Plans list.
              final MsaPlans lPlans = ((MsaObservationFolder) bp.getFirstAncestor(MsaObservationFolder.class)).getPlans();
              // The plans list's plan field is then pointed at the new plan, focus is moved to
              // that list, and the field is highlighted.
              lPlans.fPlan.set(lPlan);
              fPerformer.performAction(new ChangeContextAndFocusAction(lPlans));
              fPerformer.performAction(new TinaAction() {
                @Override
                public void performAction(TinaController iController) {
                  AbstractTinaFieldUndoableEdit.highlightField(lPlans.fPlan, iController);
                }

                public String getActionDescription() {
                  return "Highlighting field.";
                }
              });
            }
          });
          plr.done();
          pr.next();
        }
      } catch (Exception e) {
        // Any exception stops the remaining rules and is reported in a message dialog; the finally
        // block still closes the top reporter.
        e.printStackTrace();
        TinaOptionPane.showMessageDialog(null, "Generating plan failed.\n\n" + e.getMessage());
      } finally {
        pr.done();
      }
      // The dialog is closed and the task unregistered after both success and a caught failure.
      fProgressController.doneReporting();
      TaskManager.getInstance().unregisterTask(this);
    }
  }

  // Generates a plan for each plan rule of the prototype and inserts its beans.
  public static class GeneratePlanAction extends AbstractAction {

    private final TinaActionPerformer fPerformer;
    private final MsaBeanPrototype fBeanPrototype;
    private final String fPlanName;

    public GeneratePlanAction(TinaActionPerformer iPerformer, MsaBeanPrototype iBeanPrototype) {
      this(iPerformer, iBeanPrototype, "");
    }

    public GeneratePlanAction(TinaActionPerformer iPerformer, MsaBeanPrototype iBeanPrototype, String iPlanName) {
      super("Generate Plan");
      this.fPerformer = iPerformer;
      this.fBeanPrototype = iBeanPrototype;
      this.fPlanName = iPlanName;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      Collection<PlanRule> planRules = fBeanPrototype.getPlanRules();
      // Progress goes to a log controller instead of a dialog, and there is no cancellation check.
      ProgressReporter pr = new LogProgressController().newReporter("Plan generation", planRules.size(), 1.0);
      for (PlanRule planRule : planRules) {
        // With the two-argument constructor fPlanName is empty, so the plan name is just the
        // rule name.
        Plan plan = MsaSearchEngine.generatePlanForRule(planRule, fPlanName + planRule.name, pr);
        // Each plan gets its own BeanCreator, so duplicate detection applies within one plan only,
        // and the beans are added to this prototype.
        new BeanCreator(fBeanPrototype, fPerformer).makePlan(plan);
      }
    }
  }

  /**
   * Progress dialog built on a JOptionPane whose single option is the Cancel button. While it is
   * shown, a transparent glass pane covers the main browser window.
   */
  private static class ProgressMonitor {

    private JDialog dialog;
    /**
     * Volatile because the worker thread reads it through isCanceled while the event thread
     * creates and clears it.
     */
    private volatile JOptionPane pane;
    private JProgressBar myBar;
    private JTextArea noteText;
    private JLabel extraMessage = new JLabel();
    private Component parentComponent;
    private String note;
    /**
     * Holds the localized Cancel text. It is both the dialog's only button and the value that
     * marks cancellation.
     */
    private final Object[] cancelOption = new Object[1];
    private Object message;
    private long T0;   // time started
    private final int millisToDecideToPopup = 0;
    private final int millisToPopup = 0;
    private final int min;
    private final int max;
    private final JPanel fGlass = new FixedGlassPane();

    /**
     * Constructs a graphic object that shows progress in a dialog box
     */
    public ProgressMonitor(Component parentComponent,
                           Object message,
                           String note,
                           int min, int max) {
      this.min = min;
      this.max = max;
      this.parentComponent = parentComponent;
      this.cancelOption[0] = UIManager.getString("OptionPane.cancelButtonText");
      this.message = message;
      this.note = note;
      T0 = System.currentTimeMillis();
    }

    /**
     * A value at or above max closes the dialog, and later values update the existing bar. The
     * first value below max builds and shows the dialog.
     */
    public void setProgress(int nv) {
      if (nv >= max) {
        close();
      } else if (myBar != null) {
        myBar.setValue(nv);
      } else {
        long ot = (int) (System.currentTimeMillis() - T0);
        if (ot >= 0) {
          int predictedTotalTime;
          if (nv > min) {
            // With min 0 and max 100, 500 ms elapsed at value 25 predicts 500 * 100 / 25 = 2000
            // ms; at value 0 the prediction is 0.
            predictedTotalTime
                    = (int) (ot * (max - min) / (nv - min));
          } else {
            predictedTotalTime = 0;
          }
          // For any non-negative prediction the dialog pops up at once, so in practice the first
          // update shows it.
          if ((int) predictedTotalTime >= 0) {
            myBar = new JProgressBar();
            myBar.setMinimum(min);
            myBar.setMaximum(max);
            myBar.setValue(nv);
            // The bar is indeterminate, so the values set on it are not drawn as a fill level.
            myBar.setIndeterminate(true);

            if (note != null) {
              noteText = new JTextArea(note);
              noteText.setPreferredSize(new Dimension(300, 200));
              noteText.setEditable(false);
              noteText.setLineWrap(false);
              noteText.setFocusable(false);
            }
            // Components are stacked in the pane in this order: the title message, the scrollable
            // note, the bar, and the extra-message label.
            final Object[] ui = {message, new JScrollPane(noteText), myBar, extraMessage};
            pane = new ProgressOptionPane(ui);

            dialog = pane.createDialog(parentComponent,
                    UIManager.getString("ProgressMonitor.progressText"));
            dialog.show();

            // Put the glass pane in place
            fGlass.setSize(TinaBrowser.DefaultTinaBrowser.getSize());
            TinaBrowser.DefaultTinaBrowser.setGlassPane(fGlass);
            fGlass.setVisible(true);
          }
        }
      }
    }

    /**
     * True only when the pane's value equals the Cancel text. That happens when the button is
     * pressed or the window is closed. After close has cleared the pane, this returns false.
     */
    public boolean isCanceled() {
      if (pane == null) {
        return false;
      }
      Object v = pane.getValue();

      return ((v != null)
              && (cancelOption.length == 1)
              && (v.equals(cancelOption[0])));
    }

    /**
     * Does nothing unless the dialog is still set. Closing drops the bar, so a later setProgress
     * below max would rebuild the dialog.
     */
    public void close() {
      if (dialog != null) {
        dialog.setVisible(false);
        dialog.dispose();
        fGlass.setVisible(false);
        dialog = null;
        pane = null;
        myBar = null;
      }
    }

    /**
     * The note is kept, so a dialog built later starts with the latest text.
     */
    public void setNote(String note) {
      this.note = note;
      if (noteText != null) {
        noteText.setText(note);
      }
    }

    public void setExtraMessage(String iMessage) {
      this.extraMessage.setText(iMessage);
    }

    /**
     * Blocks events to the GUI
     */
    private static class FixedGlassPane extends JPanel implements MouseListener, MouseMotionListener {

      /**
       * Registering mouse listeners, even ones with empty bodies, makes this panel receive the
       * mouse events instead of the components beneath it.
       */
      public FixedGlassPane() {
        addMouseListener(this);
        addMouseMotionListener(this);
        setOpaque(false);
      }

      @Override
      public void mouseDragged(MouseEvent evt) {
      }

      @Override
      public void mouseMoved(MouseEvent evt) {
      }

      @Override
      public void mouseClicked(MouseEvent evt) {
      }

      @Override
      public void mouseEntered(MouseEvent evt) {
      }

      @Override
      public void mouseExited(MouseEvent evt) {
      }

      @Override
      public void mousePressed(MouseEvent evt) {
      }

      @Override
      public void mouseReleased(MouseEvent evt) {
      }
    }

    private class ProgressOptionPane extends JOptionPane {

      /**
       * Passing cancelOption as the options array makes the single button Cancel; pressing it sets
       * the pane value to the Cancel text.
       */
      ProgressOptionPane(Object messageList) {
        super(messageList,
                JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                null, ProgressMonitor.this.cancelOption, null);
      }

      @Override
      public int getMaxCharactersPerLineCount() {
        // Long strings in the message are wrapped at 100 characters per line.
        return 100;
      }

      @Override
      public JDialog createDialog(Component parentComponent, String title) {
        final JDialog lDialog;

        // The dialog is non-modal and owned by the main browser, so the worker keeps running while
        // it shows.
        lDialog = new JDialog(TinaBrowser.DefaultTinaBrowser, title, false);

        final Container contentPane = lDialog.getContentPane();

        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);
        lDialog.pack();
        lDialog.setLocationRelativeTo(parentComponent);

        lDialog.addWindowListener(new WindowAdapter() {
          boolean gotFocus = false;

          @Override
          public void windowClosing(WindowEvent we) {
            // Closing the window counts as Cancel, so isCanceled sees the same value as for the
            // button.
            setValue(ProgressMonitor.this.cancelOption[0]);
          }

          @Override
          public void windowActivated(WindowEvent we) {
            // Once window gets focus, set initial focus
            if (!gotFocus) {
              // selectInitialValue runs only on the first activation.
              selectInitialValue();
              gotFocus = true;
            }
          }
        });

        addPropertyChangeListener(new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent event) {
            // Once Cancel sets the value, the dialog hides and disposes itself. The glass pane
            // stays up until close is called.
            if (lDialog.isVisible()
                    && (event.getSource() == ProgressOptionPane.this)
                    && (event.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)
                    || event.getPropertyName().equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
              lDialog.setVisible(false);
              lDialog.dispose();
            }
          }
        });
        return lDialog;
      }
    }
  }

  /**
   * Turns one plan's object graph into document elements under a prototype. Each object is made
   * once, and objects are made before the objects that hold them.
   */
  private static class BeanCreator {

    /**
     * Objects already made by this creator; it also supplies the counter used for generated names.
     */
    private final Set<NamedMsaObject> fCreatedTdes = new HashSet<>();
    private final TinaActionPerformer fPerformer;
    private final MsaBeanPrototype fBeanPrototype;

    public BeanCreator(MsaBeanPrototype iBeanPrototype, TinaActionPerformer iPerformer) {
      this.fBeanPrototype = iBeanPrototype;
      this.fPerformer = iPerformer;
    }

    /**
     * Skips beans already made, so an object shared by two parents gets one element. Otherwise it
     * looks up the creation action for the bean's runtime class, creates the element and attaches
     * the bean. With no action for that class, it throws InvalidParameterException.
     */
    private <T extends NamedMsaObject, K extends BeanTde<T>> void make(T bean) {
      if (fCreatedTdes.contains(Preconditions.checkNotNull(bean))) {
        return;
      }
      if (bean.name == null || bean.name.isEmpty()) {
        // getClass() here is BeanCreator, so an unnamed bean made after three others becomes
        // "BeanCreator: 3".
        bean.name = getClass().getSimpleName() + ": " + fCreatedTdes.size();
      }
      fCreatedTdes.add(bean);
      CreationAction ca = fBeanPrototype.getCreationAction(bean.getClass());
      if (ca == null) {
        throw new InvalidParameterException("No creation action for class " + bean.getClass());
      }
      ((BeanTde<T>) ca.performCreation(fPerformer))
              .setBean(bean);
    }

    private boolean isPlanNameUnique(final Plan iPlan) {
      // Looks for a plan element among the prototype parent's PlanTde children whose bean has
      // exactly this name.
      final Optional<PlanTde> planWithSameName = Iterables.tryFind(fBeanPrototype.getParent().getChildren(PlanTde.class), new Predicate<PlanTde>() {
        @Override
        public boolean apply(PlanTde iPlanTde) {
          return iPlanTde.getBean().name.equals(iPlan.name);
        }
      });
      return !planWithSameName.isPresent();
    }

    /**
     * Order: orient ranges and termination rules; each group's primary and filler target-set
     * rules, then the group; the plan rule; each configuration's exposures, then the
     * configuration; the statistics; and last the plan.
     */
    public void makePlan(Plan iPlan) {
      for (OrientRange range : iPlan.planRule.orientRanges) {
        make(range);
      }
      for (TerminationRule rule : iPlan.planRule.terminationRules) {
        make(rule);
      }
      for (PlanGroup group : iPlan.planRule.groups) {
        for (TargetSetRule rule : group.primaries) {
          makeTargetSetRule(rule);
        }
        for (TargetSetRule rule : group.fillers) {
          makeTargetSetRule(rule);
        }
        make(group);
      }
      make(iPlan.planRule);
      for (Configuration config : iPlan.configs) {
        for (Exposure exposure : config.exposures) {
          make(exposure);
        }
        make(config);
      }
      for (Stat stat : iPlan.stats) {
        make(stat);
      }
      while (!isPlanNameUnique(iPlan)) {
        // Stars are appended until no sibling plan has the name, so "Deep" becomes "Deep*" and, if
        // that is also taken, "Deep**".
        iPlan.name = iPlan.name + "*";
      }
      make(iPlan);
    }

    /**
     * Makes the rule's spatial and source preferences and setups. If there is an observation rule,
     * it makes its contamination rules, then the observation rule itself. The target-set rule
     * comes last.
     */
    private void makeTargetSetRule(TargetSetRule iTargetSetRule) {
      for (SpatialPreferenceRule rule : iTargetSetRule.spatialPreferences) {
        make(rule);
      }
      for (SourcePreferenceRule rule : iTargetSetRule.sourcePreferences) {
        make(rule);
      }
      for (Setup setup : iTargetSetRule.setups) {
        make(setup);
      }
      if (iTargetSetRule.observationRule != null) {
        for (ContaminationRule rule : iTargetSetRule.observationRule.contaminationRules) {
          make(rule);
        }
        make(iTargetSetRule.observationRule);
      }
      make(iTargetSetRule);
    }
  }

}
