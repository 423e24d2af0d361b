/*
 * Helper that is not itself a form builder. It wraps a TinaFormBuilder given by the caller and
 * supplies a column spec, a row spec, and a read-only, word-wrapped summary of a solar-system
 * target's level 1 to 3 descriptions. The constraint method reads the model through the wrapped
 * builder and rewrites the summary text. The owning builder places getLevelInformationLabel and
 * getLevelInformation in its own form.
 */
package edu.belsavel.apt.view;

import com.google.common.collect.ImmutableMap;
import com.jgoodies.forms.layout.RowSpec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.util.StringUtils;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SolarSystemTargetFormBuilder<T extends SolarSystemTarget>
{

	private final TinaFormBuilder<T> fFormBuilder;
	
	//~ Data Fields ----------------------------------------------------------------------------------------------------
	private final JTextArea fLevelInfo = new JTextArea();
	private final JScrollPane fLevelScrollPane = new JScrollPane(fLevelInfo);
	
	private final String fLabelColumnSpec;

	public SolarSystemTargetFormBuilder(TinaFormBuilder<T> aTinaFormBuilder, String aLabelColumnSpec)
	{
		fLevelInfo.setLineWrap(true);
		fLevelInfo.setWrapStyleWord(true);
		fLevelInfo.setEditable(false);
		// Area that displays the level 1, 2, and 3 information.
		fLevelScrollPane.setBorder(null);
		
		fFormBuilder = aTinaFormBuilder;
		fLabelColumnSpec = aLabelColumnSpec;

		Cosi.completeInitialization(this, SolarSystemTargetFormBuilder.class);
	}
	
	public String getColumnSpec()
	{
		// The caller's label spec is concatenated directly in front, so it must end with its own
		// trailing comma separator.
		return fLabelColumnSpec + "fill:max(30dlu;pref), 3dlu, " +
				"right:max(30dlu;pref), 3dlu, center:max(10dlu;pref), 3dlu,fill:max(30dlu;pref), 3dlu, fill:max(30dlu;pref), fill:max(0dlu;pref):grow, fill:max(0dlu;pref)";
	}

	public RowSpec getRowSpec()
	{
		return RowSpec.decode("pref:grow");
	}
	
	public Component getLevelInformationLabel()
	{
		return new JLabel("Summary");
	}
	
	public Component getLevelInformation()
	{
		return fLevelScrollPane;
	}
	
	@CosiConstraint(priority = 40)
	private void updateLevelInfo()
	{
		StringBuilder levelInfo = new StringBuilder();

		SolarSystemTarget model = fFormBuilder.getFormModel();
		if (model != null)
		{
			if (model.getLevel1() != null) {levelInfo.append("Level 1: "); levelInfo.append(model.getLevel1());}
			if (model.getLevel2() != null) {levelInfo.append("\n"); levelInfo.append("Level 2: "); levelInfo.append(model.getLevel2());}
			if (model.getLevel3() != null) {levelInfo.append("\n"); levelInfo.append("Level 3: "); levelInfo.append(model.getLevel3());}
		}
		
		String s = levelInfo.toString();
		// A model with no levels set, or no model at all, shows this fallback text instead of an
		// empty area.
		if (s.isEmpty()) { s = "No level information has been specified."; }
		
		// Only update the level info area when not in batch mode.
		if (!TinaOptionPane.sIsBatch)
		{
			// The width is fixed at 650 first, so that getPreferredSize reports the wrapped height
			// for that width. The scroll pane is then sized to 650 by that height.
			fLevelInfo.setSize(new Dimension(650, 100));
			fLevelInfo.setText(StringUtils.replace(ImmutableMap.of(",", ", "), s));
			Dimension size = fLevelInfo.getPreferredSize();
			fLevelScrollPane.setPreferredSize(new Dimension(650, size.height));
		}			
	}
}
