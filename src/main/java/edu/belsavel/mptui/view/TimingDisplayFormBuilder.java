/*
 * Shows a read-only, monospaced text report made by joining each plan's timing info on its own
 * line. updateTimings rebuilds the text from the form model's plans, and the form is rebuilt only
 * once a model is present.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.mptui.model.TimingDisplay;
import edu.belsavel.tina.form.TinaFormBuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TimingDisplayFormBuilder extends TinaFormBuilder<TimingDisplay>{

    //===============================================================================
    // Class methods

    private static JTextArea createTextArea(){
        // Wrapping is off so aligned monospaced lines stay intact; long lines scroll horizontally
        // in the enclosing scroll pane.
        JTextArea textArea= new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(false);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN,14));
        return textArea;
    }

    //===============================================================================
    // Instance variables

    private final JTextArea fTimingsReport;


    //===============================================================================
    // Instance methods

    public TimingDisplayFormBuilder(){
        super();
        fTimingsReport = createTextArea();
        Cosi.completeInitialization(this, TimingDisplayFormBuilder.class);
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }

    @Override
    protected void appendEditors() {
        addInScrollPane("Timing", fTimingsReport);
        nextLine();
    }

    private void addInScrollPane(String label, JTextArea area){
        JScrollPane scrollPane = new JScrollPane(area);
        // The preferred size is 300 by 200; longer reports scroll inside this pane.
        scrollPane.setPreferredSize(new Dimension(300, 200));
        append(scrollPane, -1000);
        nextLine();
    }

    @CosiConstraint(priority = 40)
    private void updateTimings(){

        // With no form model the previous text stays in place.
        if (getFormModel()==null)
            return;

        // Plans are joined with "\n" and no trailing newline, so an empty plan list gives empty
        // text.
        String timingStatus = getFormModel().getPlans()
                .stream()
                .map(plan -> plan.getTimingInfo())
                .collect(Collectors.joining("\n"));

        fTimingsReport.setText(timingStatus);

    }
}
