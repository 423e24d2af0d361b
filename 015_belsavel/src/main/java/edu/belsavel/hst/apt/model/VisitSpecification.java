package edu.belsavel.hst.apt.model;

import com.google.common.base.Function;

import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.Target;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * The expanded model of a Visit Specification: its exposures and exposure groups, its visit level
 * requirements and the links that tie it to other visits.
 */
public class VisitSpecification extends AbstractTinaDocumentElement
        implements ExposureContainer, HstVisitSpecificationConstants, PropertyChangeListener {

	public static ImageIcon ICON = null;
	static {
		try {
			// A missing or unreadable image leaves ICON null instead of failing class loading.
			ICON = new ImageIcon(VisitSpecification.class.getResource("/resources/images/VisitIcon.gif"));
		}
		catch (Exception e) { }
	}

	// XML Dom constants
	public static final String XMLNAME = "Visit";
	public static final String ONHOLDCOMMENTS = "On Hold Comments";

	/**
	 * Visits in the order of their numbers: shorter numbers first, then alphabetically, case
	 * ignored (visit numbers are base 36, "9" before "10" before "A0"); unnumbered visits last.
	 */
	public static final Comparator<VisitSpecification> COMPARE_BY_VISIT_NUMBER = new Comparator<VisitSpecification>() {
		public int compare(VisitSpecification v1, VisitSpecification v2) {
			String n1 = v1.getNumber();
			String n2 = v2.getNumber();
			if (n1 == null || n2 == null) {
				return n1 == n2 ? Integer.compare(System.identityHashCode(v1), System.identityHashCode(v2)) : (n1 == null ? 1 : -1);
			}
			int result = Integer.compare(n1.length(), n2.length());
			if (result == 0) {
				result = n1.compareToIgnoreCase(n2);
			}
			// Two distinct visits sharing a number both stay in a sorted set.
			return result != 0 || v1 == v2 ? result : Integer.compare(System.identityHashCode(v1), System.identityHashCode(v2));
		}
	};

	public static final Function<VisitSpecification, String> CONVERT_TO_NUMBER = new Function<VisitSpecification, String>() {
		public String apply(VisitSpecification visit) {
			return visit.getNumber();
		}
	};

	// Properties
	protected final TinaField<String> fNumber = new DefaultTinaField(this, NUMBER, true);
	protected final TinaField<String> fStatus = new DefaultTinaField(this, STATUS);
	protected final TinaField<String> fComments = new DefaultTinaField(this, COMMENTS);

	protected final VisitRequirements fRequirements = new VisitRequirements();
	protected final OrientRanges fOrientRangesElement = new OrientRanges();
	protected final TicData fTicData = new TicData(this);

	/** The links (same orient, sequential, within ...) this visit takes part in. */
	protected final Set<Object> fLinks = new LinkedHashSet<Object>();

	protected boolean fWarnOnEditEnabled = true;

	// Constructors

	public VisitSpecification() {
		setProperties(fNumber, fStatus, fComments);
		fStatus.setEditable(false);

		fActions = CreationAction.listOf(new CreationAction[] {
				new CreationAction<ExposureSpecification>(ExposureSpecification.class, this, "New Exposure", ExposureSpecification.ICON, "Create a new Exposure") {
					public ExposureSpecification makeInstance() {
						return new ExposureSpecification();
					}
				},
				new CreationAction<ExposureGroup>(ExposureGroup.class, this, "New Pattern", ExposureGroup.PATTERNICON, "Create a new Pattern") {
					public ExposureGroup makeInstance() {
						return new ExposureGroup(HstExposureGroupConstants.PATTERN);
					}
				},
				new CreationAction<ExposureGroup>(ExposureGroup.class, this, "New Sequence", ExposureGroup.SEQUENCEICON, "Create a new Sequence") {
					public ExposureGroup makeInstance() {
						return new ExposureGroup(HstExposureGroupConstants.SEQUENCE);
					}
				},
				new CreationAction<ExposureGroup>(ExposureGroup.class, this, "New Parallel", ExposureGroup.PARALLELICON, "Create a new Coordinated Parallel") {
					public ExposureGroup makeInstance() {
						return new ExposureGroup(HstExposureGroupConstants.PARALLEL);
					}
				}
		});

		add(fRequirements, true);
		add(fOrientRangesElement, true);
	}

	public VisitSpecification(Element iElement) {
		// Runs the no-argument constructor first so all properties and actions exist before the
		// DOM values are set on them.
		this();
		initializeFromDom(iElement);
	}

	public Icon getIcon() {
		return ICON;
	}

	public String getNumber() {
		return fNumber.getValue();
	}

	public void setNumber(String iNumber) {
		fNumber.setValue(iNumber);
	}

	/** The key other fields save a chosen visit under: its number. */
	public String getShortName() {
		return getNumber();
	}

	public String getStatus() {
		return fStatus.getValue();
	}

	public void setStatus(String iStatus) {
		fStatus.setValue(iStatus);
	}

	public String getComments() {
		return fComments.getValue();
	}

	public void setComments(String iComments) {
		fComments.setValue(iComments);
	}

	public String getOnHoldComments() {
		return fRequirements.getOnHoldComments();
	}

	public VisitRequirements getRequirements() {
		return fRequirements;
	}

	public OrientRanges getOrientRangesElement() {
		return fOrientRangesElement;
	}

	public TicData getOpTicData() {
		return fTicData;
	}

	public int getNumberOfOrbits() {
		return fTicData.getNumOrbits();
	}

	public String getGyroMode() {
		return fRequirements.getGyroMode();
	}

	public Boolean getOnHold() {
		return fRequirements.getOnHold();
	}

	public VisitSpecification getOnHoldFor() {
		return fRequirements.getOnHoldFor();
	}

	public Boolean getCoron() {
		return fRequirements.getCoron();
	}

	public Boolean getPureParallel() {
		return fRequirements.getPureParallel();
	}

	/** True when the visit fixes its orient: an orient range or an orient link. */
	public boolean hasFixedOrient() {
		return !fRequirements.getOrientRanges().isEmpty() || fRequirements.getOrientFrom_2() != null
		        || fRequirements.getSameOrientAs_2() != null;
	}

	/** A visit holding a coordinated parallel exposure group. */
	public boolean isParallelVisit() {
		return !getExposureGroups(HstExposureGroupConstants.PARALLEL).isEmpty();
	}

	/**
	 * Every exposure of the visit in document order, the ones inside exposure groups included.
	 */
	public List<ExposureSpecification> getExposures() {
		List<ExposureSpecification> exposures = new ArrayList<ExposureSpecification>();
		for (TinaDocumentElement child : getChildren()) {
			if (child instanceof ExposureSpecification) {
				exposures.add((ExposureSpecification) child);
			} else if (child instanceof ExposureGroup) {
				exposures.addAll(((ExposureGroup) child).getExposures());
			}
		}
		return exposures;
	}

	/**
	 * The exposure groups of the given type ("Pattern", "Parallel" ...), nested ones included; a
	 * null type gives all of them.
	 */
	public List<ExposureGroup> getExposureGroups(String iType) {
		List<ExposureGroup> groups = new ArrayList<ExposureGroup>();
		for (ExposureGroup group : getChildren(ExposureGroup.class)) {
			if (iType == null || iType.equals(group.getType())) {
				groups.add(group);
			}
			for (ExposureGroup nested : group.getExposureGroups()) {
				if (iType == null || iType.equals(nested.getType())) {
					groups.add(nested);
				}
			}
		}
		return groups;
	}

	/** The targets the exposures of this visit use, each once. */
	public Target[] getTargets() {
		Set<Target> targets = new LinkedHashSet<Target>();
		for (ExposureSpecification exposure : getExposures()) {
			if (exposure.getTarget() != null) {
				targets.add(exposure.getTarget());
			}
		}
		return targets.toArray(new Target[targets.size()]);
	}

	public void addLink(Object iLink) {
		fLinks.add(iLink);
	}

	public void removeLink(Object iLink) {
		fLinks.remove(iLink);
	}

	public Collection<VisitLink> getVisitLinks() {
		List<VisitLink> links = new ArrayList<VisitLink>();
		for (Object link : fLinks) {
			if (link instanceof VisitLink) {
				links.add((VisitLink) link);
			}
		}
		return links;
	}

	/** The error diagnostics of the links this visit takes part in. */
	public List<Diagnostic> getSevereLinkDiagnostics() {
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
		for (Diagnostic diagnostic : fRequirements.getDiagnostics()) {
			if (Severity.ERROR.equals(diagnostic.getSeverity())) {
				diagnostics.add(diagnostic);
			}
		}
		return diagnostics;
	}

	public boolean getWarnOnEditEnabled() {
		return fWarnOnEditEnabled;
	}

	public void setWarnOnEditEnabled(boolean iEnabled) {
		fWarnOnEditEnabled = iEnabled;
	}

	/** Editing a visit that already has a status (executed, scheduled ...) warns first. */
	public boolean getWarnOnEdit() {
		return fWarnOnEditEnabled && getStatus() != null && !getStatus().isEmpty();
	}

	/** Two visits match when they carry the same number. */
	public boolean matches(VisitSpecification iOther) {
		return iOther != null && java.util.Objects.equals(getNumber(), iOther.getNumber());
	}

	public boolean matches(Object iOther) {
		return iOther instanceof VisitSpecification && matches((VisitSpecification) iOther);
	}

	/**
	 * Linked visits tell this visit of their changes; they are passed on to this visit's own
	 * listeners with this visit as the source.
	 */
	public void propertyChange(PropertyChangeEvent iEvent) {
		firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
	}

	public static Comparator<VisitSpecification> getComparator() {
		return COMPARE_BY_VISIT_NUMBER;
	}

	public String getTypeName() {
		return "Visit";
	}

	@Override
	public void initializeFromDom(Element iElement) {
		super.initializeFromDom(iElement);

		// Number is read from an attribute, not a child element, to match initializeDomElement.
		if (iElement.getAttribute(NUMBER) != null) {
			setNumber(iElement.getAttributeValue(NUMBER));
		}
		Element lElement = iElement.getChild(STATUS);
		if (lElement != null) {
			setStatus(lElement.getText());
		}
		lElement = iElement.getChild(COMMENTS);
		if (lElement != null) {
			setComments(lElement.getText());
		}
		lElement = iElement.getChild(VisitRequirements.XMLNAME);
		if (lElement != null) {
			fRequirements.initializeFromDom(lElement);
		}
		lElement = iElement.getChild(TicData.XMLNAME);
		if (lElement != null) {
			fTicData.initializeFromDom(lElement);
		}

		// The exposures and exposure groups in document order.
		for (Element lChild : iElement.getChildren()) {
			if (ExposureSpecification.XMLNAME.equals(lChild.getName())) {
				add(new ExposureSpecification(lChild), true);
			} else if (ExposureGroup.XMLNAME.equals(lChild.getName())) {
				add(new ExposureGroup(lChild), true);
			}
		}
	}

	@Override
	protected void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);
		// Null values are left out of the output, and a reload then keeps the default, not null.
		if (getNumber() != null) {
			iElement.setAttribute(NUMBER, getNumber());
		}
		if (getStatus() != null) {
			iElement.addContent(new Element(STATUS).setText(getStatus()));
		}
		if (getComments() != null) {
			iElement.addContent(new Element(COMMENTS).setText(getComments()));
		}
		iElement.addContent(fRequirements.getDomElement());
		iElement.addContent(fTicData.getDomElement());
		// Nested exposures are written after all the scalar subelements.
		for (TinaDocumentElement lElement : getChildren()) {
			if (lElement instanceof ExposureSpecification || lElement instanceof ExposureGroup) {
				iElement.addContent(lElement.getDomElement());
			}
		}
	}

	public Element getDomElement() {
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	public String toString() {
		// A visit with no Number shows as "New Visit"; with Number "5" it shows as "Visit 5".
		if (getNumber() == null) {
			return "New Visit";
		}
		else {
			return "Visit " + getNumber();
		}
	}
}
