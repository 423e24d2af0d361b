/*
 * A Swing panel with one "Plot Data" button along its bottom edge. Each press opens a graph window
 * for the stored target and roll range description. The panel also writes that description into a
 * DOM element, flattening its dated roll ranges into one attribute string; reading an element back
 * restores nothing.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DatedRollRanges;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.RollRange;
import edu.belsavel.hst.rps2.casmdescriptions.RollRangeDescription;
import edu.belsavel.util.jdombinding.JdomBinding;
import edu.belsavel.visitplanner.engine.casm.CasmTarget;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdom2.Element;

class  RollRangeChartPanel extends JPanel implements ActionListener, JdomBinding {

    JButton graphButton = new JButton("Plot Data");
    /**
     * actionPerformed compares the command by reference, so the button is given this same instance
     * as its action command.
     */
    String GRAPH_DATA = "Graph Data".intern();
    CasmTarget target = null;
    RollRangeDescription fRollRangeDescription = null;

    public RollRangeChartPanel(CasmTarget target, RollRangeDescription rollRangeDescription) {
        super(new BorderLayout());
        this.target = target;
        this.fRollRangeDescription = rollRangeDescription;

        graphButton.addActionListener(this);
        graphButton.setActionCommand(GRAPH_DATA);

        add(graphButton, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e) {
        // The == test holds because getActionCommand returns the GRAPH_DATA instance set in the
        // constructor.
        if (e.getActionCommand() == GRAPH_DATA) {
            // Every press builds and shows a new frame; earlier frames are left as they are.
            RollRangeGraphFrame graphFrame = new RollRangeGraphFrame(target, fRollRangeDescription);
            graphFrame.setVisible(true);
        }
    }

        public void initializeFromDom(Element element) {
        }

        /**
         * Returns a element based on the current instance.
         * @return  the element.
         */
        public Element getDomElement() {
        Element element = new Element("RollRangeChartPanel");
        element.setAttribute("Type", fRollRangeDescription.getType().toString());
        element.setAttribute("StartTime", fRollRangeDescription.getStartTime().toString());
        element.setAttribute("EndTime", fRollRangeDescription.getEndTime().toString());
        // Each dated range is written by appendRangeToBuffer and then followed by ':', the last
        // one included. For example, two ranges give "day1 s e:day2 s e s e:".
        StringBuffer value = new StringBuffer();
        DatedRollRanges[] datedRollRanges = fRollRangeDescription.getRollRanges();
        for (DatedRollRanges datedRollRange : datedRollRanges) {
            appendRangeToBuffer(value, datedRollRange);
            value.append(":"); // we'll use the ':' as a separator for multiple DatedRollRanges
        }
        element.setAttribute("DatedRollRanges", value.toString());
            return element;
    }

        /**
         * Writes the year-day text, then a space-separated start and end degree pair for each roll
         * range. A day with no roll ranges gives just the day text.
         */
        protected void appendRangeToBuffer(StringBuffer value, DatedRollRanges datedRollRange){
            value.append(datedRollRange.getYearDay().toString());
            RollRange[] rollRanges = datedRollRange.getRollRanges();
            for(RollRange rollRange: rollRanges){
                value.append(" ");
                value.append(rollRange.getRangeStartDegrees());
                value.append(" ");
                value.append(rollRange.getRangeEndDegrees());
            }
        }

}
