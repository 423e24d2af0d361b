/*
 * Connects an MSA planning view to the host's document framework, keeping one shared view bound to
 * the planning context of whichever document is current. activate and currentDocumentChanged bind
 * the context of an MptClient document to fCurrentContext and the view. Before the binding
 * changes, the view's planner specification is written back into the outgoing context so edits
 * survive. On save, the specification is stored under UI_STATE_KEY, and each plan becomes its own
 * JSON entry listed in a comma-joined index attribute; documentLoaded reads both back.
 * Lead-element changes, viewPlan and replan push an observation's plan into the current context
 * and refresh the view.
 */
package edu.belsavel.mpt;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.model.toolinterfaces.mpt.MsaPlanner;
import edu.belsavel.help.ToolHelpInfo;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.libmpt.io.plan.PlanIO;
import edu.belsavel.libmpt.io.planner.specification.PlannerSpecificationDeserializer;
import edu.belsavel.libmpt.io.planner.specification.PlannerSpecificationSerializer;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.mptui.api.MptClient;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.MptUi;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.DefaultTinaContext;
import edu.belsavel.tina.controller.DocumentIoMonitor;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaCurrentDocumentListener;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.tina.model.TinaDocumentElement;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MsaPlanningTool extends AbstractTinaToolController implements
	TinaCurrentDocumentListener,
	TinaLeadElementListener,
	DocumentIoMonitor,
	MsaPlanner
{
	/**
	 * Name under which the serialized planner specification is registered in a document, prefixed
	 * with this class name.
	 */
	private static final String UI_STATE_KEY = MsaPlanningTool.class.getName() + "MPT_UI_STATE";
	/**
	 * Attribute in this tool's ToolData entry that holds the comma-joined plan file names written
	 * by savePlans and split by loadPlans.
	 */
	private static final String PLANS_KEY = "plans";

	/**
	 * Created lazily by getView and shared by every document, so switching documents rebinds this
	 * view instead of building a new one.
	 */
	private MptUi fView;
	/**
	 * Null while the current document is not an MptClient, and cleared on deactivate.
	 */
	private final CosiObject<MptUIContext> fCurrentContext = new CosiObject<MptUIContext>();

	public MsaPlanningTool() {

		fToolName = "MSA Planning Tool";
		fToolShortName = "MPT";
		fToolTipText = "Create and review plans for the NIRSpec MSA";
		try {
			fToolIcon = new ImageIcon(AbstractTinaToolController.class.getResource("/MPT.png"));
		} catch (Exception e) {
			MessageLogger.getInstance().writeError(this, "DefaultToolIcon.gif not found");
		}

		Cosi.completeInitialization(this, MsaPlanningTool.class);
	}

	private TinaContext getContext() {
		// Falls back to a fresh default context when none is set, so callers never get null, but
		// nothing set on that fallback is kept between calls.
		return fContext != null ? fContext : new DefaultTinaContext(null);
	}

	@Override
	public void activate() {
		super.activate();
		FormFactory.setContext(getContext());

		// Give view a controller:
		getView().setController((getTinaController()));

		// Notify view that there is a new document and it may be an MPT document:
		TinaDocument currentDocument = getContext().getCurrentDocument();
		if (currentDocument instanceof MptClient) {
			MptUIContext mptContext = ((MptClient) currentDocument).getMptContext();
			fCurrentContext.set(mptContext);
			getView().contextSelected(mptContext);
			getView().setDocument(currentDocument);
			// Imports stored plans only if the context has none yet, so reactivating does not add
			// duplicates.
			loadPlans(currentDocument);
		}

		// Pretend the lead element just changed to the current one.
		leadElementChanged(null, getContext().getLeadDocumentElement());
	}

	@Override
	public void deactivate() {
		super.deactivate();
		// Copies the view's unsaved planner specification into the context before unbinding it;
		// skipping this would lose edits made since the last switch.
		if (fCurrentContext.get() != null) {
			fCurrentContext.get().setPlannerState(getView().getPlannerSpecification());
			fCurrentContext.set(null);
		}
		getView().deactivated();
	}

	@Override
	public boolean isDocumentTypeSupported(List<String> documentTypes) {
		// Requires both the base check and a JWST document type.
		return super.isDocumentTypeSupported(documentTypes) &&
				documentTypes.contains(TinaDocument.ObservatoryName.JWST.name());
	}

	@Override
	public JComponent getNewView(int viewNumber) {
		JPanel returnPanel = new JPanel(new java.awt.BorderLayout());

		JLabel titleLabel = new JLabel("The MSA Planning Tool for JWST NIRSpec MOS Proposals");
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		titleLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		titleLabel.setFont(new java.awt.Font("Lucida", java.awt.Font.PLAIN, 16));
		TinaFormBuilder.registerHelpTopic(titleLabel, ToolHelpInfo.MSA_PLANNING_TOOL);
		returnPanel.add(titleLabel, java.awt.BorderLayout.NORTH);

		JScrollPane scrollPanel = new JScrollPane(getView());
		scrollPanel.getVerticalScrollBar().setUnitIncrement(25);
		scrollPanel.getHorizontalScrollBar().setUnitIncrement(25);
		returnPanel.add(scrollPanel, BorderLayout.CENTER);


		return returnPanel;
	}

	@Override
	public void currentDocumentChanged(TinaDocument oldDocument, TinaDocument newDocument) {
		// Changes while inactive are ignored because activate rebinds from the current document.
		if (isActive()) {
			if (fCurrentContext.get() != null) {
				// The outgoing document's context receives the shared view's state before the view
				// is rebound.
				fCurrentContext.get().setPlannerState(getView().getPlannerSpecification());
			}
			if (newDocument instanceof MptClient) {
				MptUIContext mptContext = ((MptClient) newDocument).getMptContext();
				fCurrentContext.set(mptContext);
				getView().contextSelected(mptContext);
				getView().setDocument(newDocument);
			} else {
				// A non-MPT document leaves the tool with no context and an emptied view.
				fCurrentContext.set(null);
				getView().setDocument(null);
				getView().contextSelected(null);
			}
		}
	}

	private void savePlans(TinaDocument document) {
		// Documents without a file are skipped, as are non-MPT documents.
		if (document instanceof MptClient && document.getFile() != null) {
			Set<Plan> plans = ((MptClient) document).getMptContext().mpt().getPlans();

			// Save the plans into the document, each in its own json file.
			plans.parallelStream().forEach(plan -> {
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
				PlanIO.exportPlanJson(plan, byteOutputStream);
				ByteArrayInputStream stream = new ByteArrayInputStream(byteOutputStream.toByteArray());
				document.registerData(planFileName(plan), "json", stream);
			});

			// Record the list of plan file names, under this tool's entry (made at the first save).
			if (document.getToolToolData().getChild(getToolName()) == null) {
				document.getToolToolData().addChild(getToolName(), new ToolData());
			}
			// For plans named "A" and "B,C", the stored index is "A,B„C".
			document.getToolToolData().getChild(getToolName())
					.putAttribute(PLANS_KEY,
							plans.stream()
									.map(this::planFileName)
									.collect(Collectors.joining(",")));
		}
	}

	private String planFileName(Plan plan) {
		// Swaps commas for „ so that splitting the comma-joined index returns whole names. For
		// example, "M1,north" is stored as "M1„north".
		return plan.getName().replaceAll(",", "„");
	}

	private void loadPlans(TinaDocument document) {
		// Runs only for a saved MPT document whose plan state is still empty.
		if (document instanceof MptClient && document.getFile() != null
				&& ((MptClient) document).getMptContext().getPlanState().getPlans().isEmpty()) {
			MptUIContext context = ((MptClient) document).getMptContext();
			// A missing tool entry or attribute counts as an empty index. Each name is looked up
			// as JSON tool data, and a name with no data contributes no plan.
			java.util.stream.Stream<Plan> planList =
					Arrays.stream(Optional.ofNullable(document.getToolToolData().getChild(getToolName()))
							.map(data -> data.getAttribute(PLANS_KEY, "")).orElse("").split(","))
							.parallel()
							.flatMap(planName -> document.lookupToolData(planName, "json").map(
									stream -> {
										try (InputStream dataStream = stream) {
											// The document's current candidate sets are handed to
											// the importer with each plan stream.
											List candidateTargets = ((MptClient) document).getMptContext().getCandidateSets();
											// The grating-filter class comes from the first
											// available filter, so this requires the context to
											// offer at least one.
											return Stream.of(PlanIO.importPlanJson(dataStream,
													MsaInstrumentModel.getInstance(),
													candidateTargets,
													MsaShutterOffset.class,
													context.availableGratingFilters().get(0).getClass(),
													MSA_SLITLET.class,
													SWEETSPOT_THROUGHPUT.class));
										} catch (IOException e) {
											// A read failure is only printed, and that plan is
											// skipped through the empty stream below.
											e.printStackTrace();
										}
										return Stream.<Plan>empty();
									}
							).orElse(Stream.<Plan>empty()));
			// forEachOrdered adds the plans on the calling thread in index order, even though they
			// were imported in parallel.
			planList.forEachOrdered(
					plan ->
							((MptClient) document).getMptContext().addPlan(plan)
			);
		}

	}

	@Override
	public boolean documentClosing(TinaDocument document, boolean isBeingArchived) {
		// Never vetoes closing, and nothing is saved here.
		return true;
	}

	@Override
	public void documentLoaded(TinaDocument document) {
		if (document instanceof MptClient) {
			// If no stored UI state exists, no specification is restored, but plans are still
			// loaded.
			document.lookupToolData(UI_STATE_KEY, "json").ifPresent(
					stream -> {
						MptUIContext context = ((MptClient) document).getMptContext();
						new PlannerSpecificationDeserializer(stream,
								MsaShutterOffset.class,
								context.availableGratingFilters().get(0).getClass(),
								MSA_SLITLET.class,
								SWEETSPOT_THROUGHPUT.class)
								.plannerSpecification()
								.apply(
										specification -> {
											context.setPlannerState(specification);
											// The view is refreshed only when the tool is active
											// and this document's context is the bound one;
											// otherwise the state waits until the context is
											// selected.
											if (this.isActive() && fCurrentContext.get() == context) {
												getView().contextSelected(context);
											}
										},
										Throwable::printStackTrace);
					}
			);
			loadPlans(document);
		}
	}

	@Override
	public void documentReadyToSave(TinaDocument document) {
		if (document instanceof MptClient) {
			// Only the current document's state lives in the view. Other documents stored theirs
			// when they stopped being current.
			if (fContext.getCurrentDocument() == document && fCurrentContext.get() != null) {
				fCurrentContext.get().setPlannerState(getView().getPlannerSpecification());
			}
			PlannerSpecification state = ((MptClient) document).getMptContext().getPlannerState();
			PlannerSpecificationSerializer serializer = new PlannerSpecificationSerializer(state);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			serializer.plannerSpecification(byteArrayOutputStream);
			ByteArrayInputStream specStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
			// This is the entry that documentLoaded looks up.
			document.registerData(UI_STATE_KEY, "json", specStream);

			// The plans and their index are written after the specification.
			savePlans(document);
		}
	}

	@Override
	public void documentSaved(TinaDocument document) {
	}

	private MptUi getView() {
		if (fView == null) {
			fView = new MptUi();
		}
		return fView;
	}

	@Override
	public void leadElementChanged(TinaDocumentElement oldLeadElement, TinaDocumentElement newLeadElement) {
		if (newLeadElement instanceof MptObservation) {
			// The new lead element is cast here, and its plan becomes the observation plan.
			MptObservation oldObservation = (MptObservation) newLeadElement;
			Plan plan = oldObservation.getMptPlan();
			setObservationPlan(plan);
		} else {
			// Any other lead element, including null, clears the observation plan.
			setObservationPlan(null);
		}
	}

	private void setObservationPlan(Plan plan) {
		// Without a bound context, this does nothing and the view is not refreshed.
		if (fCurrentContext.get() != null) {
			fCurrentContext.get().setObservationPlan(plan);
			getView().contextSelected(fCurrentContext.get());
		}
	}

	@Override
	public void viewPlan(MptObservation observation) {
		setObservationPlan(observation.getMptPlan());
		// The plan is selected first, so the plans tab opens showing it.
		getView().showPlansTab();
	}

	@Override
	public void replan(MptObservation observation) {
		setObservationPlan(observation.getMptPlan());
		// Unlike viewPlan, this opens the planner tab for the observation's plan.
		getView().showPlannerTab();
	}
}
