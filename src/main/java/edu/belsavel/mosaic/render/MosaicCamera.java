/*
 * Maps a world point to the canvas as offset plus scale times its coordinate, so the target
 * rectangle fits inside the margins, scaled by the zoom and centered.
 */
package edu.belsavel.mosaic.render;

import javafx.geometry.Rectangle2D;

public record MosaicCamera(double scale, double offsetX, double offsetY) {

    /** Aspect-preserving “fit” camera with zoom and margin, centered in the canvas. */
    public static MosaicCamera computeCamera(
            Rectangle2D target, double targetWidth, double targetHeight,
            double canvasWidth, double canvasHeight, double zoomFactor, double margin) {

        // Approximate scale-to-fit
        final double scaleApprox = Math.min(
                (targetWidth - 2.0 * margin) / target.getWidth(),
                (targetHeight - 2.0 * margin) / target.getHeight());
        final double scale = scaleApprox * zoomFactor;

        // Example: target width 10 from minX 5, scale 10, canvas 200 gives offsetX (200-100)/2-50
        // = 0, so x 5 lands at 50 and x 15 at 150.
        final double offsetX = (canvasWidth - (scale * target.getWidth())) / 2.0 - (scale * target.getMinX());
        final double offsetY = (canvasHeight - (scale * target.getHeight())) / 2.0 - (scale * target.getMinY());

        return new MosaicCamera(scale, offsetX, offsetY);
    }
}
