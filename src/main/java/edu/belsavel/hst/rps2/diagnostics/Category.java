/*
 * Maps a diagnostic's category tag to one of four shared Category instances, so other code can
 * compare categories with ==; an unknown tag raises DiagnosticException.
 */
package edu.belsavel.hst.rps2.diagnostics;

public class Category
	{
	// Tags
	public static final String PROPOSAL_TAG = "proposal";
	public static final Category PROPOSAL_CATEGORY = new Category(PROPOSAL_TAG);
	public static final String VISIT_TAG = "visit";
	public static final Category VISIT_CATEGORY = new Category(VISIT_TAG);
	public static final String EXPOSURE_TAG = "exposure";
	public static final Category EXPOSURE_CATEGORY = new Category(EXPOSURE_TAG);
	public static final String TARGET_TAG = "target";
	public static final Category TARGET_CATEGORY = new Category(TARGET_TAG);

	// Fields
	private String fName = null;

	/**
	 * Private, so the four constants above are the only instances and identity checks stay valid.
	 */
	private Category(String name)
		{
		fName = name;
		}

	public static final Category getCategory(String string) throws DiagnosticException
		{
		Category category = null;
		// Matching ignores case, so "Visit" yields VISIT_CATEGORY; a null argument matches none of
		// the tags and reaches the throw.
		if(PROPOSAL_TAG.equalsIgnoreCase(string))
			category = PROPOSAL_CATEGORY;
		else if(VISIT_TAG.equalsIgnoreCase(string))
			category = VISIT_CATEGORY;
		else if(EXPOSURE_TAG.equalsIgnoreCase(string))
			category = EXPOSURE_CATEGORY;
		else if(TARGET_TAG.equalsIgnoreCase(string))
			category = TARGET_CATEGORY;
		else
			throw new DiagnosticException(string + " category tag not recognized.");
		return category;
		}
		
	public String toString()
		{
		return fName;
		}
	}
