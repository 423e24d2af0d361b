/*
 * A list model of visits that also serves as its own cell renderer, so one object can back a
 * JList. It is filled from an XML file (checked by root name, then read as resources), from a
 * resource tree, or from a proposal specification with an optional visit filter. Each loading path
 * appends visits with this proposal as parent. Loading stops at the first visit that fails to
 * initialize, which leaves the proposal uninitialized but keeps the visits already added. main
 * shows a file's visits in a Swing window.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.model.toolinterfaces.bot.BotHstProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisitSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisits;
import edu.belsavel.util.FixedTypeListModel;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resources;
import gov.nasa.gsfc.util.resources.XMLResourcesReader;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class HstBrightObjectProposal
	extends FixedTypeListModel
	implements HstBrightObjectDataModelInterface, ListCellRenderer, ListModel
{
	boolean	fInitialized = false;
	String	fNumber = null;
	
	/**
	 * Used only by initFromProposal; the default ALL accepts every visit.
	 */
	String	fVisitFilterString = "ALL";
	
	public HstBrightObjectProposal()
	{
		super(HstBrightObjectVisit.class);
	}
	
	/**
	 * Only a missing file is caught and reported here, leaving the proposal uninitialized. An
	 * IllegalArgumentException for an unparsable or wrongly rooted file reaches the caller.
	 */
	public HstBrightObjectProposal(String filename)
	{
		super(HstBrightObjectVisit.class);
		try
		{
			initFromFile(filename);
		}
		catch (FileNotFoundException e)
		{
			System.out.println("The proposal file (" + filename + ") was not found.");
			e.printStackTrace();
		}
	}
	
	public HstBrightObjectProposal(BotHstProposalSpecification botProposal)
	{
		super(HstBrightObjectVisit.class);
		fVisitFilterString = "ALL";
		initFromProposal(botProposal);
	}
	
	public HstBrightObjectProposal(BotHstProposalSpecification botProposal, String aVisitString)
	{
		super(HstBrightObjectVisit.class);
		fVisitFilterString = aVisitString;
		initFromProposal(botProposal);
	}
	
	/**
	 * Parses the file twice: first with JDOM to check that the root element is
	 * BrightObjectProposal in any letter case, then through XMLResourcesReader to build the tree
	 * passed to initFromResources. A null document means parsing failed. That is reported as
	 * FileNotFoundException when the file is absent and as IllegalArgumentException otherwise.
	 */
	protected void initFromFile(String filename)
	throws FileNotFoundException, IllegalArgumentException
	{
		File proposalFile = new File(filename);
		
		Document proposalDocument = loadDomDocument(proposalFile);
		if (proposalDocument == null)
		{
			if (!proposalFile.exists())
			{
				throw new FileNotFoundException(filename);
			}
			throw new IllegalArgumentException("Unknown file format.");
		}
		Element rootElement = proposalDocument.getRootElement();
		String rootName = rootElement.getName();
		if ( (rootName != null) && (rootName.equalsIgnoreCase("BrightObjectProposal")) )
		{
			FileReader fileReader = new FileReader(filename);
			XMLResourcesReader resourceReader = new XMLResourcesReader();
			Resources res = resourceReader.readResourcesFromReader(fileReader, null);
			initFromResources(res);
		}
		else
		{
			throw new IllegalArgumentException("Unknown file format.");
		}
	}
	
	public String toString()
	{
		String value = "Proposal " + getNumber();
		
		return value;
	}
	
	public final String getNumber()
	{
		return fNumber;
	}
	
	public final boolean isInitialized()
	{
		return fInitialized;
	}
	
	public final void setInitialized(boolean flag)
	{
		fInitialized = flag;
	}
	
	public final void setNumber(String number)
	{
		fNumber = number;
	}
	
	public void addVisit(HstBrightObjectVisit visit)
	{
		addElement(visit);
	}
	
	public void removeVisit(HstBrightObjectVisit visit)
	{
		removeElement(visit);
	}
	
	/**
	 * Creates a fresh JTextField per call and ignores selection and focus. A visit shows "Visit ",
	 * its number, then its summary string with no separator added here. Any other value gets empty
	 * text, black on black.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		JTextField component = new JTextField();
		String text = "";
		
		if (value instanceof HstBrightObjectVisit)
		{
			HstBrightObjectVisit visit = (HstBrightObjectVisit) value;
			text = "Visit " + visit.getNumber() + visit.getSummaryString();
		}
		else
		{
			component.setBackground(Color.black);
			component.setForeground(Color.black);
		}
		
		component.setText(text);
		return component;
	}
	
	/**
	 * Visits are appended after any already in the list. No visit filter applies on this path. A
	 * failed type conversion also clears the flag.
	 */
	public void initFromResources(DataContainer resources)
	{
		boolean ok = false;
		setInitialized(false);
		
		ok = true;
		
		try
		{
			setNumber(resources.getDataValueAsString(NUMBER_TAG_NAME));
			Object[] visits = resources.getDataValueAsArray(VISITS_TAG_NAME);
			
			if (visits != null && visits.length == 1)
			{
				// If there is only one visit, then it is stored as a single resource rather than as a list
				DataContainer visitContainer = (DataContainer) (visits[0]);
				Object visit = visitContainer.getDataValue(VISIT_TAG_NAME);
				// Replacing the wrapper in place lets the loop below treat one visit and many
				// alike.
				visits[0] = visit;
			}
			
			if (visits != null)
			{
				for (int i = 0; i < visits.length; i++)
				{
					HstBrightObjectVisit visit = new HstBrightObjectVisit();
					
					DataContainer visitRes = (DataContainer) visits[i];
					visit.initFromResources(visitRes);
					if (!visit.isInitialized())
					{
						ok = false;
						break;
					}
					else
					{
						visit.setParent(this);
						addElement(visit);
					}
				}
			}
		}
		catch (InvalidTypeConversionException itce)
		{
			ok = false;
			itce.printStackTrace();
		}
		setInitialized(ok);
	}
	
	/**
	 * Same loading rules as initFromResources, plus checkVisitFilter. Skipped visits are only
	 * logged and do not affect the flag. A null visit list leaves the proposal empty yet
	 * initialized.
	 */
	protected void initFromProposal(BotHstProposalSpecification botProposal)
	{
		boolean ok = false;
		setInitialized(false);
		
		ok = true;
		
		setNumber(botProposal.getPhase2ID().toString());
		
		BotVisits botVisits = botProposal.getBotVisits();
		if (botVisits != null)
		{
			List visits = botVisits.getChildren();
			
			if (visits != null)
			{
				for (int i = 0; i < visits.size(); i++)
				{
					BotVisitSpecification botVisitSpecification = (BotVisitSpecification) visits.get(i);
					
					if (checkVisitFilter(botVisitSpecification))
					{
						MessageLogger.getInstance().writeDebug(this, "initFromProposal(): Loading Visit = " + botVisitSpecification.getNumber());
						HstBrightObjectVisit visit = new HstBrightObjectVisit(botVisitSpecification);
						if (!visit.isInitialized())
						{
							ok = false;
							break;
						}
						else
						{
							visit.setParent(this);
							addElement(visit);
						}
					}
					else
					{
						MessageLogger.getInstance().writeDebug(this, "initFromProposal(): Skipping Visit = " + botVisitSpecification.getNumber());
					}
				}
			}
		}
		
		setInitialized(ok);
	}
	
	/**
	 * Accepts every visit when the filter is ALL in any case. Otherwise a visit passes when
	 * indexOf finds its number anywhere in the filter string, so a partial match also counts.
	 */
	protected boolean checkVisitFilter(BotVisitSpecification visitSpec)
	{
		boolean value = false;
		
		if (fVisitFilterString.indexOf(visitSpec.getNumber()) >= 0 ||
			fVisitFilterString.equalsIgnoreCase("ALL") )
		{
			value = true;
		}
		
		return value;
	}
	
	public boolean isAutoInitialize()
	{
		return true;
	}
	
	/**
	 * With no argument nothing happens. A missing file is reported without exiting, but the
	 * isInitialized check then fails and the program exits with status 1. Other load errors exit
	 * at once with status 1.
	 */
	public static void main(String args[])
	{
		if (args.length > 0)
		{
			String filename = args[0];
			HstBrightObjectProposal proposal = new HstBrightObjectProposal();
			try
			{
				proposal.initFromFile(filename);
			}
			catch (FileNotFoundException fnfe)
			{
				System.out.println("Could not find file = " + filename);
			}
			catch (Exception e)
			{
				System.out.println("Unable to create Bright Object Proposal from file = " + filename);
				e.printStackTrace();
				System.exit(1);
			}
			
			if (!proposal.isInitialized())
			{
				System.out.println("Could not initialize bright object proposal from file = " + filename);
				System.exit(1);
			}
			else
			{
				MessageLogger.getInstance().writeDebug("HstBrightObjectProposal", "main() botProposal is ok");
			}
			
			JList list = new JList(proposal);
			list.setCellRenderer(proposal);
			
			JFrame frame = new JFrame();
			frame.getContentPane().add(new JScrollPane(list));
			frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
			frame.pack();
			frame.setVisible(true);
		}
	}
	
	/**
	 * Returns null on any build failure after printing the stack trace; initFromFile relies on
	 * that null to choose its error.
	 */
	protected static Document loadDomDocument(File aFile)
	{
		SAXBuilder builder = new SAXBuilder();
		// Only the root element is needed; external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document	doc = null;
		try
		{
			doc = builder.build(aFile);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return doc;
	}
}
