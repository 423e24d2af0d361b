/*
 * Builds the read-only level summary for a solar system target form, along with the column and row
 * specs used to lay it out. The constructor makes the text area wrap at word boundaries and refuse
 * edits, removes the scroll pane's border, keeps the form builder whose model supplies the level
 * values, and passes itself to Cosi.completeInitialization. updateLevelInfo is marked as a Cosi
 * constraint; it rebuilds the text from the model and resizes the scroll pane. getLevelInformation
 * returns that one scroll pane, so the summary changes in place.
 */
package edu.belsavel.apt.view;

import com.google.common.collect.ImmutableMap;
import com.jgoodies.forms.layout.RowSpec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.util.StringUtils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SolarSystemTargetFormBuilder<T extends SolarSystemTarget> {

    private final TinaFormBuilder<T> fFormBuilder;
    /**
     * Prefixed to the spec unchanged, so it must end with its own trailing comma and gap for the
     * joined string to parse.
     */
    private final String fLabelColumnSpec;

    private final JTextArea fLevelInfo = new JTextArea();
    private final JScrollPane fLevelScrollPane = new JScrollPane(fLevelInfo);

    public SolarSystemTargetFormBuilder(TinaFormBuilder<T> formBuilder, String labelColumnSpec) {
        fLevelInfo.setLineWrap(true);
        fLevelInfo.setWrapStyleWord(true);
        fLevelInfo.setEditable(false);
        fLevelScrollPane.setBorder(null);

        fFormBuilder = formBuilder;
        fLabelColumnSpec = labelColumnSpec;

        Cosi.completeInitialization(this, SolarSystemTargetFormBuilder.class);
    }

    public String getColumnSpec() {
        // After the caller's columns come eleven more: five content columns with 3dlu gaps between
        // them, then a growing column that takes spare width and a final pref-sized column.
        return fLabelColumnSpec + "fill:max(30dlu;pref), 3dlu, " +
                "right:max(30dlu;pref), 3dlu, " +
                "center:max(10dlu;pref), 3dlu," +
                "fill:max(30dlu;pref), 3dlu, " +
                "fill:max(30dlu;pref), " +
                "fill:max(0dlu;pref):grow, " +
                "fill:max(0dlu;pref)";
    }

    public RowSpec getRowSpec() {
        return RowSpec.decode("pref:grow");
    }

    public Component getLevelInformationLabel() {
        return new JLabel("Summary");
    }

    /**
     * Returns the same scroll pane on every call, and a Swing component can sit in only one
     * container.
     */
    public Component getLevelInformation() {
        return fLevelScrollPane;
    }

    @CosiConstraint(priority = 40)
    private void updateLevelInfo() {
        // Level 1 gets no leading newline, but levels 2 and 3 do. For example, level 1 "A" and
        // level 3 "C" give "Level 1: A\nLevel 3: C".
        final StringBuilder builder = new StringBuilder();

        final T model = fFormBuilder.getFormModel();

        if (model != null) {
            if (model.getLevel1() != null) {
                builder.append("Level 1: ");
                builder.append(model.getLevel1());
            }
            if (model.getLevel2() != null) {
                builder.append("\n");
                builder.append("Level 2: ");
                builder.append(model.getLevel2());
            }
            if (model.getLevel3() != null) {
                builder.append("\n");
                builder.append("Level 3: ");
                builder.append(model.getLevel3());
            }
        }

        String levelText = builder.toString();
        // Empty when the model is null or when all three levels are null.
        if (levelText.isEmpty()) {
            levelText = "No level information has been specified.";
        }

        // Fixing the width before asking for the preferred size makes the wrapping text area
        // report a height for 650 pixels. The scroll pane is then sized to that width and to
        // exactly the text's height.
        fLevelInfo.setSize(new Dimension(650, 100));
        // The map pairs a comma with a comma and a space, so "A,B" is shown as "A, B" and has a
        // place to wrap.
        fLevelInfo.setText(StringUtils.replace(ImmutableMap.of(",", ", "), levelText));
        final Dimension preferredSize = fLevelInfo.getPreferredSize();
        fLevelScrollPane.setPreferredSize(new Dimension(650, preferredSize.height));
    }

}
