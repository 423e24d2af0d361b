package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.util.progress.ProgressMonitor;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Folder element holding the Phase1Observation children of a proposal.
 */
public class Observations extends AbstractTinaDocumentElement {
	public static ImageIcon ICON;
	public final static String XMLNAME = "Observations";
	public static final String OBSERVATION_DELETED = "Observation Deleted";

	static {
		FormFactory.registerFormBuilder(Observations.class, new DefaultHstFormBuilder<Observations>());
		ICON = null;
		try {
			// A missing icon leaves ICON null rather than failing class loading.
			ICON = new ImageIcon(Observations.class.getResource("/resources/images/ObservationFolderIcon.gif"));
		} catch (final Exception e) {
		}
	}

	public CreationAction<Phase1Observation> newObservationAction = new CreationAction<Phase1Observation>(
			Phase1Observation.class, this, "New Observation", Phase1Observation.ICON,
			"Create a new Observation") {
		@Override
		public Phase1Observation makeInstance() {
			return new Phase1Observation();
		}
	};

	/**
	 * Static, so it is shared across every Observations instance and replaced on each DOM load.
	 */
	public static List<String> fNewTargets;
	
	/**
	 * Whether Cycle 12 content is converted when observations are loaded.
	 */
	protected boolean fConvertCycle12 = true;
	
	public void setConvertCycle12(boolean c) {
		fConvertCycle12 = c;
	}


	public Observations() {
		this(null);
	}

	public Observations(Element e) {

		fActions = CreationAction.listOf(newObservationAction);
		// Add check that there is at least one observation.
		sObservationCheck.propertyChange(new PropertyChangeEvent(this, "Elements", null, null));
		addValidater(sObservationCheck);
		if (e != null) {
			initializeFromDom(e);
		}

		// Must run last, after children are loaded from the DOM.
		Cosi.completeInitialization(this, Observations.class);
	}

	public Icon getIcon() {
		return ICON;
	}

	/**
	 * . Set an observation editable and selectable when it is moved into the
	 * Observations. Observations may be copied out so that they can be moved back in later.
	 * If moving an Observation into Observations from outside then set the
	 * Observation's name and editable property.
	 * @param o the element being added.
	 * @param select true to select the added element
	 */
	@Override
	public void add(TinaDocumentElement o, boolean select) {
		super.add(o, select);
		if (o instanceof Phase1Observation) {
			final Phase1Observation obs = (Phase1Observation) o;
			// Runs after the super call, so the observation is already a child when its editing
			// properties are set.
			obs.setEditingProperties();
		}
	}

	/**
	 * . Set an observation editable and selectable when it is moved into the
	 * Observations. Observations may be copied out so that they can be moved back in later.
	 * If moving an Observation into Observations from outside then set the
	 * Observation's name and editable property.
	 * @param o the element being inserted.
	 * @param i the position to insert into
	 * @param select true to select the added element
	 */
	@Override
	public void insert(TinaDocumentElement o, int i, boolean select) {
		super.insert(o, i, select);
		if (o instanceof Phase1Observation) {
			final Phase1Observation obs = (Phase1Observation) o;
			obs.setEditingProperties();
		}
	}

	/**
	 * . Initialize the object from the DomElement. Assumes an object of this
	 * type has already been created and must be initialized.
	 */
	@Override
	public void initializeFromDom(Element root) {
		super.initializeFromDom(root);
		final List<Element> elements = root.getChildren("Observation");
		double progress = 0.0;
		// Start a fresh list of new targets before the observations are loaded.
		fNewTargets = new LinkedList<String>();
		// Load the observation from the dom.
		for (final Element e : elements) {
			// Each load selects the added observation, so the last one read ends up selected.
			this.add(new Phase1Observation(e, fConvertCycle12), true);
			progress += 1;
			// Maps loading onto 10 to 40 percent of the progress bar; e.g. the 2nd of 4 reports
			// 25.
			ProgressMonitor.setProgress("Loading", 10 + (30 * (progress / elements.size())));
		}
	}

	@Override
	protected void initializeDomElement(Element root) {
		super.initializeDomElement(root);
		for (final TinaDocumentElement obs : getChildren(ALL)) {
			root.addContent(obs.getDomElement());
		}
	}

	@Override
	public Element getDomElement() {
		final Element root = new Element(XMLNAME);
		initializeDomElement(root);
		return root;
	}

	/**
	 * Lists each distinct instrument once in first-seen order, e.g. "ACS, WFC3"; an empty folder
	 * gives an empty string.
	 */
	public String getInstruments() {
		final StringBuffer buf = new StringBuffer();
		final Iterator iter = getChildren().iterator();
		final List instruments = new Vector();
		while (iter.hasNext()) {
			final String nextInstrument = ((Phase1Observation) iter.next()).getInstrument();
			if (!instruments.contains(nextInstrument)) {
				if (!instruments.isEmpty())
					buf.append(", ");
				buf.append(nextInstrument);
				instruments.add(nextInstrument);

			}
		}
		return buf.toString();
	}

	/**
	 * . Run the OCM check for every observation, reporting progress.
	 */
	public void runOcm() {
		List<? extends TinaDocumentElement> children = getChildren();
		String msg = "Checking Observations";
		double totalWork = children.size();
		double progress = 0.0;
		ProgressMonitor.setProgress(msg, 1.0);
		// Assumes every child is a Phase1Observation; another child type would throw a
		// ClassCastException.
		for (Phase1Observation obs : (List<Phase1Observation>)children) {
			obs.runOcm();
			// Progress is incremented before dividing, so the last observation reports 100.
			ProgressMonitor.setProgress(msg, 100.0 * (progress += 1) / totalWork);

		}
		ProgressMonitor.setProgress(msg, 100.0);
	}

	public String getTypeName() {
		return null;
	}

	/**
	 * Creates the name for the observations folder.
	 * @return The string to be printed in the observations folder.
	 */
	@Override
	public String toString() {
		return "Observations";
	}

	/**
	 * Observations without a sequential link are skipped; the result may be empty but is never
	 * null.
	 */
	public SpikeSequentialLink[] getSpikeSequentialLinks() {
		ArrayList al = new ArrayList();
		Iterator i = getChildren(Phase1Observation.class).iterator();
		while (i.hasNext()) {
			Phase1Observation instrumentConf = (Phase1Observation) i.next();
			SpikeSequentialLink sequentialLink = instrumentConf.getSequentialLink();
			if (sequentialLink != null) {
				al.add(sequentialLink);
			}
		}
		SpikeSequentialLink[] sequentialLinks = new SpikeSequentialLink[al.size()];
		al.toArray(sequentialLinks);
		return sequentialLinks;
	}

	public List<Diagnostic> getSevereLinkDiagnostics() {
		List<Diagnostic> diagnostics = new LinkedList<Diagnostic>();
		Iterator<Phase1Observation> i = getChildren(Phase1Observation.class).iterator();
		while (i.hasNext()) {
			Phase1Observation instrumentConf = i.next();
			diagnostics.addAll(instrumentConf.getSevereLinkDiagnostics());
		}
		return diagnostics;
	}

	static private Validater sObservationCheck = new Validater(
			new String[] { "Elements" },
			"At least one observation must be specified",
			Validater.ERROR) {
		@Override
		public boolean requiresDiagnostic(Diagnosable object) {
			Observations observations = (Observations) object;
			return observations.getChildren().isEmpty();
		}
	};
}
