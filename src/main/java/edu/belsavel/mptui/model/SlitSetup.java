/*
 * Holds two selections, the slitlet shutter layout and the source-centering throughput, and packs
 * them into a SlitletSpecification. Their defaults are THREE_SHUTTER and PERCENT_25.
 * updateFromContext makes both fields editable and copies values from the planner state, falling
 * back to the defaults for any part that is null. updateOnNullContext locks both fields.
 * nodOptions derives the allowed nod counts from the chosen slitlet.
 */
package edu.belsavel.mptui.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.specification.SlitletSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.SlitSetupFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

/**
 * Model for the slitlet and source centering selections.
 */
public class SlitSetup extends MptUIModelImpl {

	static {
		FormFactory.registerFormBuilder(SlitSetup.class, new SlitSetupFormBuilder());
	}

	public static final String SLITLET = "Slitlet";
	public static final String SWEET_SPOT_SIZE = "Source Centering Constraint";

	/**
	 * Legal layouts run from five shutters down to one, and each value's UI id is its enum name.
	 * DEFAULT_SLIT is static, so it is already set when this instance initializer runs, even
	 * though it is declared further down.
	 */
	private final CosiConstrainedSelection<MSA_SLITLET> fSlitlet = CosiConstrainedSelection.<MSA_SLITLET> builder(this, SLITLET, true)
			.setLegalValues(ImmutableList.of(MSA_SLITLET.FIVE_SHUTTER, MSA_SLITLET.THREE_SHUTTER, MSA_SLITLET.TWO_SHUTTER, MSA_SLITLET.ONE_SHUTTER))
			.setInitialValue(DEFAULT_SLIT)
			.setUIdGenerator(value -> value.name())
			.build();

	private final CosiConstrainedSelection<SWEETSPOT_THROUGHPUT> fSweetSpot = CosiConstrainedSelection.<SWEETSPOT_THROUGHPUT> builder(this, SWEET_SPOT_SIZE,
			true)
			.setLegalValues(ImmutableList.of(SWEETSPOT_THROUGHPUT.PERCENT_0, SWEETSPOT_THROUGHPUT.PERCENT_25, SWEETSPOT_THROUGHPUT.PERCENT_50,
					SWEETSPOT_THROUGHPUT.PERCENT_75, SWEETSPOT_THROUGHPUT.PERCENT_90))
			.setInitialValue(DEFAULT_SWEET_SPOT)
			.setUIdGenerator(value -> value.name())
			.build();

	public SlitSetup() {
		setProperties(new TinaField[] {fSlitlet, fSweetSpot});
		Cosi.completeInitialization(this, SlitSetup.class);
	}

	public MSA_SLITLET getSlitlet() {
		return fSlitlet.get();
	}

	public SWEETSPOT_THROUGHPUT getSweetSpotThroughput() {
		return fSweetSpot.get();
	}

	/**
	 * With no slitlet chosen, the only nod option is 1; otherwise the chosen slitlet's own nod
	 * list is returned.
	 */
	public Collection<Integer> nodOptions() {
		return fSlitlet.isSpecified() ? fSlitlet.get().getNods() : Collections.singletonList(1);
	}

	public SlitletSpecification<MSA_SLITLET, SWEETSPOT_THROUGHPUT> getSpecification() {
		final MSA_SLITLET slitlet = fSlitlet.get();
		final SWEETSPOT_THROUGHPUT sweetspot = fSweetSpot.get();
		// Going through Object lets the cast to MsaSweetSpot compile without a static type
		// relation; the type is checked only at runtime.
		return new SlitletSpecification(slitlet, (MsaSweetSpot) (Object) sweetspot);
	}

	private static final MSA_SLITLET DEFAULT_SLIT = MSA_SLITLET.THREE_SHUTTER;
	private static final SWEETSPOT_THROUGHPUT DEFAULT_SWEET_SPOT = SWEETSPOT_THROUGHPUT.PERCENT_25;

	@Override
	public void updateFromContext(MptUIContext context) {

		fSlitlet.setEditable(true);

		fSweetSpot.setEditable(true);

		// When the specification is null, both fields keep their current values.
		final SlitletSpecification specification = context.getPlannerState().getSlitSpecification();
		if (specification != null) {
			// A specification with a null slitlet or sweet spot resets that field to its default
			// instead of keeping the user's value.
			fSlitlet.set(Optional.ofNullable((MSA_SLITLET) specification.getSlitlet()).orElse(DEFAULT_SLIT));
			fSweetSpot.set(Optional.ofNullable((SWEETSPOT_THROUGHPUT) (Object) specification.getSweetSpot()).orElse(DEFAULT_SWEET_SPOT));
		}

	}

	@Override
	public void updateOnNullContext() {
		fSlitlet.setEditable(false);
		fSweetSpot.setEditable(false);
	}

}
