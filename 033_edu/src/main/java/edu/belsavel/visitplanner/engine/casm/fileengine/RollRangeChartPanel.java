/*
 * Gives a target's roll range description a "Plot Data" button that opens a new
 * RollRangeGraphFrame on every press, and turns the same description into a JDOM element. The
 * target and description are kept from construction and handed unchanged to each frame. The button
 * sends GRAPH_DATA as its action command, and actionPerformed matches it by reference.
 * initializeFromDom reads nothing back from the element.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.DatedRollRanges;
import edu.belsavel.hst.rps2.casmdescriptions.RollRange;
import edu.belsavel.hst.rps2.casmdescriptions.RollRangeDescription;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.jdombinding.JdomBinding;
import edu.belsavel.visitplanner.engine.casm.CasmTarget;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdom2.Element;

/**
 * Panel holding a single button which launches window to plot Roll Ranges
 */
class RollRangeChartPanel extends JPanel implements ActionListener, JdomBinding {

    JButton graphButton = AnalyticsAction.addAnalytics(new JButton("Plot Data"), AnalyticsTracker.Category.VP);
    /**
     * Interned so that the reference comparison in actionPerformed matches the command object
     * stored on the button at construction.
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

    /**
     * Implements function of the ActionListener interface. Used to monitor and
     * handle user actions within the panel.
     */
    public void actionPerformed(ActionEvent e) {
        // Compared with == rather than equals, which works only because the event carries the same
        // String object set on the button.
        if (e.getActionCommand() == GRAPH_DATA)
            new RollRangeGraphFrame(target, fRollRangeDescription).setVisible(true);
    }

    /*************************************************************************
     * JDOM CLASSES
     ************************************************************************/

    public void initializeFromDom(Element elem) {
    }

    /**
     * DatedRollRanges holds one entry per dated range, and each entry ends with ':'. So two days
     * with one window each give "day1 s1 e1:day2 s2 e2:", and an empty array gives an empty
     * string.
     */
    public Element getDomElement() {
        final Element domElement = new Element("RollRangeChartPanel");
        domElement.setAttribute("Type", fRollRangeDescription.getType().toString());
        domElement.setAttribute("StartTime", fRollRangeDescription.getStartTime().toString());
        domElement.setAttribute("EndTime", fRollRangeDescription.getEndTime().toString());
        StringBuffer buf = new StringBuffer();
        DatedRollRanges[] rollRanges = fRollRangeDescription.getRollRanges();
        for (int r = 0; r < rollRanges.length; r++) {
            appendRangeToBuffer(buf, rollRanges[r]);
            buf.append(":");
        }
        domElement.setAttribute("DatedRollRanges", buf.toString());
        return domElement;
    }

    /**
     * Writes the year-day text, then a space before each window's start and end degrees, with no
     * trailing separator; the caller appends the ':' that closes the entry.
     */
    protected void appendRangeToBuffer(StringBuffer buf, DatedRollRanges rollRanges) {
        buf.append(rollRanges.getYearDay().toString());
        RollRange windows[] = rollRanges.getRollRanges();
        for (int w = 0; w < windows.length; w++) {
            buf.append(" ");
            buf.append(windows[w].getRangeStartDegrees());
            buf.append(" ");
            buf.append(windows[w].getRangeEndDegrees());
        }
    }

}
