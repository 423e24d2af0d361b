/*
 * Builds the visit form for NIRSpec MSA visits. When the visit has MSA target acquisition, it adds
 * a section with a reference star bin field, an aperture PA text row, a shutter view panel and the
 * acquisition exposure's own form. The panel is created lazily, once per builder, and then reused.
 * Two methods marked as CoSI constraints keep state fresh: one rebuilds the aperture PA text in
 * fApaText, and the other pushes the current shutter configuration, pointing and reference stars
 * into the panel.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.view.shutters.ShutterViewPanel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.SystemProperties;

import java.awt.Dimension;
import java.util.Collections;
import java.util.Optional;

public class NirSpecMsaVisitFormBuilder<T extends NirSpecMsaVisit> extends JwstVisitFormBuilder<T> {

	/**
	 * Empty until cosiConfigureLabel sets it; appendEditors reads whatever it holds when the form
	 * is laid out.
	 */
	private String fApaText = "";

	public NirSpecMsaVisitFormBuilder() {
		super();
		Cosi.completeInitialization(this, NirSpecMsaVisitFormBuilder.class);
	}

	@Override
	protected boolean shouldRebuildForm() {
		// Returns true whenever a model is set, and false only when there is none.
		if (getFormModel() != null) {
			getFormModel().getObservation();
			return true;
		}
		return false;
	}

	@Override
	protected void appendEditors() {
		super.appendEditors();

		// The whole target acquisition section is skipped for visits without MSA target
		// acquisition.
		if (getFormModel().hasMsaTargetAcq()) {
			appendSeparator(null, "Target Acquisition Parameters", "right:max(85dlu;pref), 5dlu,left:max(10dlu;pref):grow");
			appendExplanatoryTextRow("Reference stars are defined in the catalog(s) loaded into the MSA Planning Tool");
			appendExplanatoryTextRow("Only those with sufficient reference stars are available for selection here");
			appendFieldRow("Reference Star Bin", -1000);
			appendExplanatoryTextRow(fApaText);
			appendFieldLabel("MSA Configuration");
			append(getShutterViewPanel(), -1000);
			nextLine();
			append(FormFactory.getForm(getFormModel().getAcqExposure(), this, false), -1000);
			// Attaches the acquisition exposure's diagnostics to the target acquisition separator
			// opened above.
			addDiagnosableToCurrentSeparator(getFormModel().getAcqExposure());
		}
	}

	private ShutterViewPanel<Configuration> shutterViewPanel;

	/**
	 * Created on first use by appendEditors or cosiRefreshViewer. Later calls return the same
	 * panel, which cosiRefreshViewer updates in place instead of replacing.
	 */
	private ShutterViewPanel<Configuration> getShutterViewPanel() {
		if (shutterViewPanel == null) {
			// Each map step yields empty on a null result, so a missing model, exposure,
			// configuration or shutter config falls back to all shutters closed.
			Configuration configuration = Optional.ofNullable(getFormModel())
					.map(NirSpecMsaVisit::getAcqExposure)
					.map(NirSpecTargetAcqExposure::getMsaConfigurationIncludingAuto)
					.map(MsaConfigurationProvider::getShutterConfig)
					.orElse(ShutterConfiguration.ALL_CLOSED);
			shutterViewPanel = new ShutterViewPanel<>(
					getFormModel().getTinaDocument().getMptContext(),
					configuration,
					ShutterConflictModel.sNONE,
					null,
					getFormModel().getMsaAcqPointingAndOrient().orElse(null),
					Collections.emptySet(),
					Collections.emptySet(),
					Collections.emptySet(),
					Collections.emptySet(),
					getFormModel().getMsaReferenceStars(),
					false,
					false,
					false,
					Optional.empty());
			shutterViewPanel.setPreferredSize(new Dimension(620, 400));
		}
		return shutterViewPanel;
	}

	@CosiConstraint
	private void cosiConfigureLabel() {
		if (getFormModel() != null) {
			Optional<PointingAndOrient> msaAcqPointingAndOrient = getFormModel().getMsaAcqPointingAndOrient();
			// With no acquisition pointing, the angle defaults to zero, so the text reads
			// "Aperture PA: 0.0000".
			Angle angle = msaAcqPointingAndOrient.map(PointingAndOrient::getApa).orElse(Angle.ZERO);
			fApaText = String.format("Aperture PA: %.4f", angle.inDegrees());
			// Developer mode also shows theta, or "Unknown" when there is no pointing.
			if (SystemProperties.isDeveloperMode()) {
				Optional<Angle> optional = msaAcqPointingAndOrient.map(PointingAndOrient::getTheta);
				fApaText += String.format(" (True Angle to Target = %s)",
						optional.map(angle1 -> String.format("%.4f Degrees", angle1.inDegrees()))
								.orElse("Unknown"));
			}
		}
	}

	@CosiConstraint
	private void cosiRefreshViewer() {
		if (getFormModel() != null) {
			Configuration configuration =
					Optional.ofNullable(getFormModel())
							.map(NirSpecMsaVisit::getAcqExposure)
							.map(NirSpecTargetAcqExposure::getMsaConfigurationIncludingAuto)
							.map(MsaConfigurationProvider::getShutterConfig)
							.orElse(ShutterConfiguration.ALL_CLOSED);
			// Creates the panel if it does not exist yet, then feeds it the configuration just
			// computed.
			ShutterViewPanel<Configuration> shutterViewPanel = getShutterViewPanel();
			shutterViewPanel.setShutterConfiguration(configuration);
			shutterViewPanel.refreshSources(
					getFormModel().getMsaAcqPointingAndOrient().orElse(null),
					Collections.emptySet(),
					Collections.emptySet(),
					Collections.emptySet(),
					getFormModel().getMsaReferenceStars());
			// Redraws only after both the configuration and the sources have been replaced, so one
			// pass shows both changes.
			shutterViewPanel.refresh();
		}
	}
}
