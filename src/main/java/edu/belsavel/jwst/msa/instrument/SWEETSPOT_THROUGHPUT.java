/*
 * Defines five sweet-spot levels, each pairing a margin with an icon loaded from /images/<constant
 * name>.png and a description that toString returns. Four margins are read from the PRD manager
 * and one from the quad region model's mean bar width, all when the enum is initialized.
 */
package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum SWEETSPOT_THROUGHPUT implements MsaSweetSpot {

    PERCENT_0(JwstPrdManager.getInstance().getMarginUnconstrained(), "Unconstrained (mid-bar)"),
    PERCENT_25(MsaQuadRegionModel.MeanBarFractionalWidth, "Entire Open Shutter Area"),
    PERCENT_50(JwstPrdManager.getInstance().getMarginMidpoint(), "Midpoint"),
    PERCENT_75(JwstPrdManager.getInstance().getMarginConstrained(), "Constrained"),
    PERCENT_90(JwstPrdManager.getInstance().getMarginTightlyConstrained(), "Tightly Constrained");

    private final Icon icon;
    private final double margin;
    private final String description;

    private SWEETSPOT_THROUGHPUT(double aMargin, String aDescription) {
        margin = aMargin;
        icon = new ImageIcon(getClass().getResource("/images/" + this.name() + ".png"));
        description = aDescription;
    }

    /**
     * Returns the constant whose margin is nearest aMargin, starting from PERCENT_0. Because the
     * comparison is strict, a tie keeps the constant that comes earlier in values() order.
     */
    public static SWEETSPOT_THROUGHPUT find(double aMargin) {
        SWEETSPOT_THROUGHPUT closest = PERCENT_0;
        for (SWEETSPOT_THROUGHPUT s : values()) {
            if (Math.abs(s.margin - aMargin) < Math.abs(closest.margin - aMargin)) {
                closest = s;
            }
        }
        return closest;
    }

    public Icon getIcon() {
        return icon;
    }

    public double getMargin() {
        return margin;
    }

    @Override
    public String toString() {
        return description;
    }
}
