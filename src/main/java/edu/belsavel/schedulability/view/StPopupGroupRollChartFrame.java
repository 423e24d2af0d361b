/*
 * Builds one RollChart per visit that has data and stacks the charts in a single-column grid
 * inside a scroll pane. The frame is sized and shown at the end of the constructor, so making it
 * is enough to display it.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A window showing, for each visit of a group, the rolls allowed by its windows in the given data
 * (for example its guide star availability by V3PA), one chart per visit. It shows itself when
 * made.
 */
public class StPopupGroupRollChartFrame extends JFrame {

    /**
     * @param title The window title.
     * @param label The label of each visit's chart, after the visit name.
     * @param data The schedulability data of the visits.
     * @param visits The visits to chart, in order; those without data in the data are left out.
     */
    public StPopupGroupRollChartFrame(String title, String label, StData data, List visits) {
        super(title);
        // GridLayout(0, 1) gives one column and as many rows as charts, so three visits with data
        // make three rows of equal height.
        JPanel charts = new JPanel(new GridLayout(0, 1));
        for (Object visit : visits) {
            // Each element is cast to StVisit, so a list holding any other type throws
            // ClassCastException here. A visit with no data gives null and gets no chart.
            StVisitData visitData = data.getVisitData((StVisit) visit);
            if (visitData != null) {
                // The units text is always V3PA, drawn at the chart's top left, and each chart
                // plots all of that visit's scheduling windows.
                StPopupVisitRollChartFrame.RollChart chart =
                        new StPopupVisitRollChartFrame.RollChart(visitData.getSchedulingWindows(), "V3PA");
                chart.setBorder(BorderFactory.createTitledBorder(((StVisit) visit).getStName() + " " + label));
                charts.add(chart);
            }
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(charts), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(new Dimension(800, 600));
        setVisible(true);
    }
}
