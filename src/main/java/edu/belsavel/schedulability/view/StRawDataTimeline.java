/*
 * Draws interval values across time as one connected path. displayIntervals moves the shared path
 * to each top-level interval's start point, displayInterval recurses into sub-intervals, and
 * drawCurrentInterval adds a line from the previous point to each leaf's end at that leaf's value
 * height. Positions use the scales set in computeRenderingScale.
 */
package edu.belsavel.schedulability.view;

import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.Timeline;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;

/**
 *  The StRawDataTimeline class is a timeline which draws the values of its
 *  intervals across time as a line.
 */
public class StRawDataTimeline extends StDrawableTimeline {

    /**
     * Static, so the list is shared by every instance; getTimelineColor reads it by index.
     */
    private static ArrayList fUsedColorList = new ArrayList();

    public StRawDataTimeline(){
        super();
        init();
    }


     /**
      * Initializes the Timeline for use.
      */
    protected void init() {
        // Axis defaults
        setAxisPos(0.5f);
        setTicksCropped(false);
    }

    public void setTimelines(Timeline[] timelines){
        // A No-Op statement
    }

    public static Color getTimelineColor(int index){
        return ((Color)fUsedColorList.get(index));
    }

    protected void computeRenderingScale(int width, int height) {
        // Pixels per millisecond: a width of 600 over a 60000 ms span gives 0.01.
        setRenderingScale((double)width /(getMax() -getMin()));
        // Maps the value span onto the axisPos fraction of the padded height. For example, height
        // 110, padding 10, axisPos 0.5 and values -5 to 5 give 100*0.5/10 = 5 pixels per unit.
        setYRenderingScale((height - getVerticalPadding()) * getAxisPos()/Math.abs(getMaximumYValue()-getMinimumYValue()));

        getAxis().setYPos(getAxisPos());
    }

    protected void displayIntervals(TimeInterval[] activeIntervals, Graphics g, Color color, int x, int y, int width, int height) {

        if (activeIntervals == null || activeIntervals.length == 0) {
             return;
        }
        Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(color);

        for (int pass = 0; pass < activeIntervals.length; pass++){
            long st1 = activeIntervals[pass].getStartTime().getTime();
            long nd1 = activeIntervals[pass].getEndTime().getTime();
        // move to the start point of the interval
            double rate = activeIntervals[pass].getValue(new Date(st1));
            double px = (st1 - getMin()) * getRenderingScale() + x;
            // The baseline sits at the axisPos fraction of the padded height plus half the
            // padding, and larger values move up. With the numbers above, y 0 and rate 2 give
            // 50+5-10 = 45.
            double py = (y + (height - getVerticalPadding())* getAxisPos() +  (getVerticalPadding() / 2.0d) - (rate * getYRenderingScale()));
            getPath().moveTo((float)px,(float)py);
            displayInterval(activeIntervals[pass],x,y,width,height);
                }
        // The whole path is drawn in one call, then reset so the next call starts empty.
        g2d.draw(getPath());
        getPath().reset();
    }

    protected void displayInterval(TimeInterval interval, int x, int y, int width, int height){
        ArrayList subDivisions = interval.getSubIntervals();
        // Only leaves add line segments, and sub-intervals are visited in list order.
        if (subDivisions == null || subDivisions.size() == 0){
            drawCurrentInterval(interval, x, y, width, height);
        } else {
            for (int pass = 0; pass < subDivisions.size(); pass++){
                displayInterval((TimeInterval)subDivisions.get(pass),x, y, width, height);
            }
        }
    }

    protected void drawCurrentInterval(TimeInterval interval, int x, int y, int width, int height){
        long st1 = interval.getStartTime().getTime();
        long nd1 = interval.getEndTime().getTime();

        double rate = interval.getValue();
        double gs1 = 0;

        double px = (st1 - getMin()) * getRenderingScale() + x;
        double py = (y + (height - getVerticalPadding())* getAxisPos() +  (getVerticalPadding() / 2.0d) - (rate * getYRenderingScale()));
        // Interval duration in pixels, so the line ends at the interval's end time.
        double pw = ((nd1 -st1) * getRenderingScale());

        getPath().lineTo((float)(px+pw),(float)py);
        }
    }
