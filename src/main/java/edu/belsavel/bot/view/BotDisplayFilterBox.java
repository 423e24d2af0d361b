/*
 * Builds the Concern Filter panel: one checkbox and one count label per displayed concern, laid
 * out in a two-column grid under a header row. Checking or unchecking any box copies every box's
 * state into a filter shared by all instances, then tells the owning details dialog to refresh.
 * createFilterBox must run first, because it stores that dialog and creates the boxes and labels
 * that checkBoxChanged and updateCounts use.
 */
package edu.belsavel.bot.view;

import com.google.common.collect.Sets;

import edu.belsavel.bot.tool.BotCatalogResultSummary.BotCountRateSummary;
import edu.belsavel.bot.tool.BotCounts;
import edu.belsavel.bot.tool.BotGalexResult.Concern;
import edu.belsavel.bot.tool.BotResult;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class BotDisplayFilterBox {
	/**
	 * Static, so the selections persist across every filter box and dialog; new checkboxes start
	 * from its current flags.
	 */
	protected static BotDisplayFilter fBotDisplayFilter = new BotDisplayFilter();
	private final Map<Concern, JCheckBox> fCheckBoxMap = new EnumMap<Concern, JCheckBox>(Concern.class);
	private final Map<Concern, JLabel> fLabelMap = new EnumMap<Concern, JLabel>(Concern.class);
	protected BotDetailsDialog fBotDetailsDialog = null;
	private final Concern[] fConcernsToDisplay;

	public BotDisplayFilterBox(final Concern ...inConcernsToDisplay) {
		fConcernsToDisplay = inConcernsToDisplay;
	}

	public BotDisplayFilterBox() {
		this(Concern.values());
	}

	public BotDisplayFilter getFilter() {
		return fBotDisplayFilter;
	}

	protected JComponent createFilterBox(BotDetailsDialog parent) {
		fBotDetailsDialog = parent;
		List<Component> filterLabelList = new Vector<Component>();

		Component filterBoxH;
		Box filterBox = Box.createVerticalBox();
		filterBox.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), "Concern Filter"));

		filterLabelList.add(new JLabel(""));
		filterLabelList.add(new JLabel(" Objects"));
		for (final Concern ii : fConcernsToDisplay) {
			filterLabelList.add(createCheckBoxForConcern(
					fCheckBoxMap, ii, fBotDisplayFilter.shouldDisplay(ii)));
			JLabel ll = createEmptyLabel();
			ll.setToolTipText(ii.getToolTipText());
			fLabelMap.put(ii, ll);
			filterLabelList.add(ll);
		}
		// Two header cells plus one checkbox and one label per concern always give an even count;
		// e.g. three concerns make 8 components, so the grid has 4 rows of 2 columns.
		filterBoxH = SpringLayoutUtilities.createSpringPanel(filterLabelList, filterLabelList.size()/2, 2);

		filterBox.add(filterBoxH);
		updateCounts(new BotCounts());
		return filterBox;
	}

	private static JLabel createEmptyLabel() {
		final JLabel countLabel = new JLabel("0", SwingConstants.RIGHT);
		countLabel.setFont(countLabel.getFont().deriveFont(Font.PLAIN));
		return countLabel;
	}

	private Component createCheckBoxForConcern(Map<Concern, JCheckBox> checkBoxMap, Concern concern, boolean checked) {
		final Box hb = Box.createHorizontalBox();
		final JLabel jlicon = new JLabel(concern.getIcon());
		jlicon.setToolTipText(concern.getToolTipText());
		hb.add(jlicon);
		JCheckBox jc = new JCheckBox(" " + concern.getUserText(), checked);
		jc.setToolTipText(concern.getToolTipText());
		jc.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				checkBoxChanged();
			}
		});
		checkBoxMap.put(concern, jc);
		hb.add(checkBoxMap.get(concern));
		return hb;
	}

	public boolean checkFilter(BotResult result) {
		return fBotDisplayFilter.checkFilter(result);
	}

	protected void updateCounts(BotCountRateSummary counters) {
		// Union of the concerns that have counts and those that have labels; only concerns with a
		// label are written, so counts for concerns not displayed are ignored.
		final Set<Concern> concerns = Sets.newEnumSet(counters.getConcerns(), Concern.class);
		concerns.addAll(fLabelMap.keySet());

		for (final Concern ii : concerns) {
			final JLabel lbl = fLabelMap.get(ii);
			if (lbl != null) {
				lbl.setText("" + counters.getConcernCount(ii));
			}
		}
	}

	protected void checkBoxChanged() {
		// Every box is copied, not just the one clicked, and then the dialog stored by
		// createFilterBox is notified; before createFilterBox that field is null.
		for (Concern ii : fCheckBoxMap.keySet()) {
			fBotDisplayFilter.update(ii, fCheckBoxMap.get(ii).isSelected());
		}
		fBotDetailsDialog.filterBoxChanged();
	}
}
