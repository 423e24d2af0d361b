/*
 * Lays out a WFSC commissioning exposure specification as a short filter row, a long filter row
 * and the inherited exposure time parameters.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

public class WfscCommssioningExposureSpecificationFormBuilder extends JwstExposureSpecificationFormBuilder<WfscCommissioningExposureSpecification>
{
	public WfscCommssioningExposureSpecificationFormBuilder()
    {
        // Unlike the template builders, this constructor makes no Cosi initialization call.
        super();
    }

    @Override
	protected String getColumnSpec()
	{
		// The right-aligned 115dlu first column matches the commissioning template's label column,
		// followed by eight filled columns separated by a 5dlu gap, six 3dlu gaps and a final
		// 10dlu gap.
		return "right:115dlu, 5dlu, fill:max(75dlu;pref), 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 10dlu, fill:pref";
	}
	
	@Override
	public void appendEditors()
	{
		appendEditorAndLabel("Short Filter", 1);
		nextLine();
		appendFieldRow("Long Filter", 1);
		appendExpTimeParameters();
    }

}
