package edu.belsavel.apt.view;

import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A Dialog which gets called to create the Ephemeris form.
 */
public class EphemerisRetrieverWindow extends TinaDialog
{

	/**
	 * The form is sized to these values and the dialog is centred on its parent using them.
	 */
	private final int WINDOW_WIDTH	=	450;
	private final int WINDOW_HEIGHT	=	200;
	
	private final EphemerisRetriever fModel;
	

	/**
	 * Create a new EphemerisRetrieverWindow.
	 * model: the ephemeris retriever.
	 */
	public EphemerisRetrieverWindow(EphemerisRetriever model)
	{
		super("Ephemeris Retrieval");
		fModel = model;
		
		initComponents(model);
	}
	
	/**
	 * Initial component setup, like size and position and built form.
	 *  model: Model the window wants to show.
	 */
	private void initComponents(EphemerisRetriever model)
	{
		Component form =
			FormFactory.getFormBuilder(model, true).getForm(model, null);
		
		form.setPreferredSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
		
		// Centring assumes the dialog has a parent; half the width and height are taken off the
		// parent's centre, e.g. 450 wide gives an offset of 225.
		final Rectangle bounds = getParent().getBounds();
		this.setLocation((int) bounds.getCenterX() - (WINDOW_WIDTH / 2), (int) bounds.getCenterY() - (WINDOW_HEIGHT / 2));
		
		this.add(form);
		pack();
		
		// Resizing is disabled after pack so the dialog keeps the packed size.
		this.setResizable(false);
	}
	

	/**
	 * When the window is shown, the model's input fields are reset first.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		// Inputs are cleared only when showing, so each opening starts with empty fields; hiding
		// keeps them.
		if (visible == true)
		{
			fModel.resetFields();
		}
		
		super.setVisible(visible);
	}
}
