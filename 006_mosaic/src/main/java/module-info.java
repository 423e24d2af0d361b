/**
 * Declares the module, which reads JavaFX, the JavaFX Swing bridge, JTS geometry, desktop, logging
 * and three other modules, and exports four mosaic packages to other modules.
 */
module AutoMosaic {
	  
	  requires javafx.controls;
	  requires javafx.graphics;
    requires javafx.swing;
    requires org.locationtech.jts;
    requires java.desktop;
    requires edu.belsavel.roman.prd;
    requires edu.belsavel.siaf;
    requires edu.belsavel.utilities;
	  requires java.logging;
	  
	  exports edu.belsavel.mosaic.fx;
	  exports edu.belsavel.mosaic.strategy;
	  exports edu.belsavel.mosaic.pruner;
	  exports edu.belsavel.mosaic.render;
	
}
