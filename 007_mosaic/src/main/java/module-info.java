/**
 * JavaFX desktop module; opening the editor package lets JavaFX launch its Application
 * reflectively.
 */
module edu.belsavel.apt.mosaic
{
	requires javafx.controls;
	requires javafx.base;
	requires javafx.graphics;
	requires java.desktop;
	requires java.logging;
	requires edu.belsavel.CoSI;
	opens edu.belsavel.apt.mosaic.editor to javafx.graphics;
}
