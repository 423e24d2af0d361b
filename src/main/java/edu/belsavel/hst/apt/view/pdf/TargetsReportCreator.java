/*
 * Provides the cell formatters shared by the target report subclasses: formatName gives the
 * target's name or an empty name for a null target, and formatNumber shows the number in
 * parentheses, e.g. 7 as "(7)", or "(?)" when the target or its number is null.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.pdf.PdfPCell;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;

public class TargetsReportCreator 
{
	protected final PdfPCell formatName(final Target target)
	{
		PdfPCell name = null;
		if (target != null)
			name = ITextUtilities.formatString(target.getName(),"","","");
		else
			name = ITextUtilities.formatString("","","","");
		return(name);
	}
	
	protected final PdfPCell formatNumber(final NumberedTarget target)
	{
		String numberString = "?".intern();
		if (target != null)
		{
			Integer number = target.getNumber();
			if (number != null)
				numberString = number.toString();
		}
		return(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("("+numberString+")"));
	}
}
