/*
 * An immutable value object built through its Builder. The fields are package-private finals with
 * no getters, so only code in this package can read them.
 */
package edu.belsavel.aladin;

import edu.belsavel.apt.model.FixedTarget;

/**
 * What one target's confirmation chart page shows: the target and program, the two Aladin images
 * (full and zoomed), and, when proper motion was applied, the moved position and the epoch of the
 * image it was moved to.
 */
public class PdfInfo {

	final FixedTarget fTarget;
	final String fPropId;
	final String fPngPath;
	final String fPngZoomedPath;
	final boolean fPMSucceeded;
	final String fModifiedTarget;
	final String fImageEpoch;
	final boolean fImageEpochEstimated;

	/**
	 * Copies each builder field, so later changes to the builder do not alter this object, and one
	 * builder can make several PdfInfo values.
	 */
	private PdfInfo(Builder builder) {
		fTarget = builder.fTarget;
		fPropId = builder.fPropId;
		fPngPath = builder.fPngPath;
		fPngZoomedPath = builder.fPngZoomedPath;
		fPMSucceeded = builder.fPMSucceeded;
		fModifiedTarget = builder.fModifiedTarget;
		fImageEpoch = builder.fImageEpoch;
		fImageEpochEstimated = builder.fImageEpochEstimated;
	}

	/**
	 * The setters return the builder for chaining; nothing is required or checked.
	 */
	public static class Builder {
		private FixedTarget fTarget;
		private String fPropId;
		private String fPngPath;
		private String fPngZoomedPath;
		private boolean fPMSucceeded;
		private String fModifiedTarget;
		private String fImageEpoch;
		private boolean fImageEpochEstimated;

		public Builder setTarget(FixedTarget target) {
			fTarget = target;
			return this;
		}

		public Builder setPropId(String propId) {
			fPropId = propId;
			return this;
		}

		public Builder setPngPath(String pngPath) {
			fPngPath = pngPath;
			return this;
		}

		public Builder setPngZoomedPath(String pngZoomedPath) {
			fPngZoomedPath = pngZoomedPath;
			return this;
		}

		public Builder setPMSucceeded(boolean pmSucceeded) {
			fPMSucceeded = pmSucceeded;
			return this;
		}

		public Builder setModifiedTarget(String modifiedTarget) {
			fModifiedTarget = modifiedTarget;
			return this;
		}

		public Builder setImageEpoch(String imageEpoch) {
			fImageEpoch = imageEpoch;
			return this;
		}

		public Builder setImageEpochEstimated(boolean imageEpochEstimated) {
			fImageEpochEstimated = imageEpochEstimated;
			return this;
		}

		/**
		 * Unset fields come out as null or false: new Builder().setTarget(t).build() gives null
		 * paths, program, modified target and epoch, and both flags false.
		 */
		public PdfInfo build() {
			return new PdfInfo(this);
		}
	}
}
