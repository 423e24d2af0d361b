/*
 * Looks up investigators by last name on the HST address server, shows the matches in a dialog,
 * and copies the chosen record into the AddressInfo the caller passed in. lookupAddress drives the
 * work: it checks the name, queries the AddressClient, builds the components and fills the
 * parallel listNodes and list model with the sorted results. It then either picks a matching
 * record on its own or shows the dialog so the user can choose. Each path ends in exitForm, which
 * reports a code from InvestigatorEditorListener to the registered listener and disposes the
 * dialog. Selecting a row shows its details and enables OK, which copies that row over the
 * caller's record.
 */
package edu.belsavel.hst.apt.addresstool;

import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.addresstool.AddressInfo;
import edu.belsavel.apt.hst.AddressClient;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.StringUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

public class InvestigatorEditor  extends TinaDialog{

    /**
     * The caller's record. Its last name drives the lookup, and its fields are overwritten in
     * place when a result is chosen.
     */
    private AddressInfo currentNode;
    /**
     * The result last shown in the detail area. getCurrentNode reads it, and the key handler
     * compares against it by reference.
     */
    private AddressInfo selectedNode;

	private DatabaseConnector dbObj;
	private Connection conn;

	private JButton jButsave;
    private JButton jButquit;
    private JLabel jLabel1;
    private JTextArea jTAreaAllInfo;
    private JScrollPane jScrollPane1;
    private JList jList1;
    private DefaultListModel lItems;
    /**
     * Sorted results, index-aligned with lItems and the JList, so a list selection index picks the
     * matching AddressInfo here.
     */
    private Vector listNodes;

	/**
	 * Leaves currentNode null until lookupAddress is called. Use this form to register a listener
	 * first, because the one-argument constructor runs the lookup, and may exit, before any
	 * listener can be set.
	 */
	public InvestigatorEditor(){}
	public InvestigatorEditor(AddressInfo aInfo)
	{lookupAddress(aInfo);}



	public void lookupAddress(AddressInfo aInfo){

		currentNode = aInfo;

   		String lName = currentNode.getLname();

   	// A name shorter than two characters ends the dialog with code 0 without contacting the
   	// server; for example "S" is rejected and "Sm" goes ahead.
   	if (lName.length() < 2)
	   {
	   TinaOptionPane.showMessageDialog(null,"Please enter at least the first two characters of your last name.");
       exitForm(0);
	   }
     else
     {
   	   String dbServerName = "HST Address Server";
		ConnectionManager.setOnLine(true);
	AddressClient client = AddressClient.getInstance(dbServerName, true);

    // A failed connect ends with code 1 and shows no message.
    if (client.connect()) {
		try {
    	Vector queryResults = client.lookupAddress(lName);

    	// A null result means the server could not be reached, while an empty vector means there
    	// were no matches. Both end with code 1 after a message.
    	if (queryResults == null) {
             //we can't contact the addressd
    	      TinaOptionPane.showMessageDialog(null,"Unable to contact BelsaVel Address database.\nPlease try again in a few minutes.");
    	      exitForm(1);
    	} else {
        if (!queryResults.isEmpty())
    	  {
	        // Setup proper title
	        setTitle("Investigator Information Query");
	        //initialize all the java components I need for my form.
		    initComponents();
	  		// addListField must follow initComponents, which creates the scroll pane the list is
	  		// placed in. listNodes must exist before getList clears and fills it.
	  		addListField();
		    listNodes = new Vector();

	        setBounds(15,95,770,410);
	        getList(queryResults);
	        // A matching record is copied into currentNode and the dialog exits with code 2
	        // without being shown. Otherwise the dialog is shown for a manual pick.
	        boolean bFound = findAddress();
            if (bFound) {
              exitForm(2);
            } else {
              show();
            }
		   }
		 else //if the vector is empty (no names are returned)
	     {
	        TinaOptionPane.showMessageDialog(null,"No record found in database for " + lName.toUpperCase() + ".",
	        "Database look up", JOptionPane.INFORMATION_MESSAGE);
	        exitForm(1);
	     }
	   }
	 } catch (Exception e) {
          // Any exception from the lookup or from building the dialog is reported and ends with
          // code 1.
          System.out.println("Exception retrieving addresses: " + e.getMessage());
	      TinaOptionPane.showMessageDialog(null,"Error obtaining address.\nPlease try again in a few minutes.");
	      exitForm(1);
	     }

     } else {
       exitForm(1);
     }

    }
}


  protected InvestigatorEditorListener fListener = null;

  public void setInvestigatorEditorListener(InvestigatorEditorListener aListener) {
    fListener = aListener;
  }
    /**
     * Notifies the listener before disposing, so on code 2 the listener already sees currentNode
     * updated. The codes are 0 for cancel, 1 for new entry and 2 for selection, as named in
     * InvestigatorEditorListener.
     */
    protected void exitForm(int type){

      if (fListener != null) {
        fListener.actionPerformed(type);
      }

	    if (dbObj != null)
	      {dbObj.destroy();}
	      this.dispose();
    }

 private void initComponents() {
    //Initialize the proper components
    jButsave = new JButton();
        jButquit = new JButton();
        // With a null layout, every component is placed by the absolute setBounds calls below.
        getContentPane().setLayout(null);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(0);
            }
        });

        jButsave.setToolTipText("Select this record and insert data into proposal");
        jButsave.setText("OK");
        // OK stays disabled until jList1MouseClicked has set selectedNode, which getCurrentNode
        // reads.
        jButsave.setEnabled(false);
        jButsave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Copies the selected record into the caller's AddressInfo before reporting the
                // selection.
                currentNode = getCurrentNode();
                exitForm(2);
            }
        });

        getContentPane().add(jButsave);
        jButsave.setBounds(470, 330, 120, 30);

        jButquit.setToolTipText("Close this frame and enter new address data into proposal");
        jButquit.setText("New Entry");
        jButquit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitForm(1);
            }
        });

        getContentPane().add(jButquit);
        jButquit.setBounds(610, 330, 120, 30);

        jLabel1 = new JLabel();
        jTAreaAllInfo = new JTextArea();
        jScrollPane1 = new JScrollPane();

        jLabel1.setText("Investigators currently in our database:");
        jLabel1.setFont(new Font("Dialog", 3, 14));
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 0, 500, 30);

        jTAreaAllInfo.setBorder(new LineBorder(Color.black));
        getContentPane().add(jTAreaAllInfo);
        jTAreaAllInfo.setBackground(new Color(204, 204, 204));
        jTAreaAllInfo.setForeground(Color.red);
        jTAreaAllInfo.setBounds(450, 30, 300, 280);
        // The hint starts in red, and showData switches the text to blue once a record is shown.
        jTAreaAllInfo.setText("Please click on the list\non the left side\nto select");
        jTAreaAllInfo.setEditable(false);
        jScrollPane1.setBorder(new LineBorder(Color.black));

        getContentPane().add(jScrollPane1);
        jScrollPane1.setBounds(10, 30, 420, 330);

 }

  private void addListField()
  {
  lItems = new DefaultListModel();
	jList1 = new JList(lItems);
        jList1.addMouseListener(new MouseAdapter() {
	    	// Pressing the mouse, not only a full click, loads the record under the selection.
	    	public void mousePressed(MouseEvent e) {jList1MouseClicked();}});
        jList1.addKeyListener(new KeyListener(){
	        public void keyTyped(KeyEvent evt){}
	        public void keyPressed(KeyEvent evt){}
            // Keys are handled on release, after the JList has moved its selection.
            public void keyReleased(KeyEvent evt){jList1KeyClicked(evt);}});

	    jScrollPane1.setViewportView(jList1);

		}
  private void showData(AddressInfo aNode){
  	StringBuffer dispInfo = new StringBuffer();

  	// Each non-empty name part is followed by one space, and the suffix is added after them; Dr,
  	// Ann, B, Lee, Jr gives "Dr Ann B Lee Jr ". Each contact field then goes on its own line, even
  	// when empty.
  	if (!(aNode.getHonorific()).equals(""))
    {dispInfo.append(aNode.getHonorific() + " ");}

    if (!(aNode.getFname()).equals(""))
    {dispInfo.append(aNode.getFname() + " ");}

  	if (!(aNode.getMi()).equals(""))
    {dispInfo.append(aNode.getMi() + " ");}

	if (!(aNode.getLname()).equals(""))
	{dispInfo.append(aNode.getLname() + " ");}

	dispInfo.append(aNode.getSuffix());

    dispInfo.append('\n' + aNode.getInstitution());
    dispInfo.append('\n' + aNode.getCountry());
    dispInfo.append('\n' + aNode.getPhone());
    dispInfo.append('\n' + aNode.getEmail());
	if (aNode.isEsa()){dispInfo.append("\nESA Member");}

    jTAreaAllInfo.setForeground(Color.blue);
    jTAreaAllInfo.setText(dispInfo.toString());

  }

	private void jList1MouseClicked(){

			// The selection index addresses listNodes directly, which relies on its alignment with
			// lItems.
			selectedNode = (AddressInfo)listNodes.elementAt(jList1.getSelectedIndex());
            showData(selectedNode);
            jButsave.setEnabled(true);

	            }

  private void jList1KeyClicked(KeyEvent evt){
    if (evt != null)
      {
        int keyCode = evt.getKeyCode();
        // Navigation keys, and any other key that moved the selection, refresh the record.
        if ((keyCode == KeyEvent.VK_KP_DOWN) || (keyCode == KeyEvent.VK_DOWN) || (keyCode == KeyEvent.VK_KP_UP)
            || (keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_PAGE_DOWN) || (keyCode == KeyEvent.VK_PAGE_UP)
            || (keyCode == KeyEvent.VK_NUMPAD8) || (keyCode == KeyEvent.VK_NUMPAD3) || (keyCode == KeyEvent.VK_NUMPAD2)
            || (keyCode == KeyEvent.VK_NUMPAD9)
            || ((jList1.getSelectedIndex() >= 0) && (listNodes.elementAt(jList1.getSelectedIndex()) != selectedNode)) ) {
          // Rerunning the mouse handler keeps the detail area and selectedNode in step with the
          // keyboard selection.
          jList1MouseClicked();
        }
      }
    }

	/**
	 * Turns each result row, a String[] of at least ten columns, into an AddressInfo. The columns
	 * are last name, first name, middle initial, institution, honorific, suffix, phone, email, ESA
	 * flag and unique ID, each trimmed.
	 */
	private void getList(Vector aVect){

	lItems.clear();
    listNodes.clear();
    String curNode = new String();
    String prevNode = "";

	  for (Object lvconidx1 : aVect) {
	      String[] curEntry = (String[]) lvconidx1;

		  AddressInfo aNode = new AddressInfo();

		  aNode.setLname(curEntry[0].trim());
		  aNode.setFname(curEntry[1].trim());
		  aNode.setMi(curEntry[2].trim());
		  aNode.setInstitution(curEntry[3].trim());
   	      aNode.setHonorific(curEntry[4].trim());
		  aNode.setSuffix(curEntry[5].trim());
		  String thePhone = curEntry[6].trim();

		  if (aNode.getCountry().toUpperCase().equals("USA") || aNode.getCountry().toUpperCase().equals("CANADA"))
		  {thePhone = parsePhoneStr(thePhone);}

          aNode.setPhone(thePhone);
		  aNode.setEmail(curEntry[7].trim());
		  aNode.setEsa(curEntry[8].trim());
		  aNode.setUniqueID(curEntry[9].trim());

         // put the current String in a variable of its' own
        curNode = aNode.toString();


		listNodes.addElement(aNode);
      }
      // Sorts by AddressInfo's natural ordering before the model is filled, so the display and
      // listNodes share one order.
      Collections.sort(listNodes);

	  Iterator iter = listNodes.iterator();
      while(iter.hasNext()) {
        if (!curNode.trim().equals(""))
        {
          lItems.addElement(iter.next());
        }
	  }
	}

	//select the first entry with the same unique id, or with the same name, institution and email
	private boolean findAddress(){
	    boolean bFound = false;

        for (Object lvAdd1 : listNodes) {
        AddressInfo nextnode = (AddressInfo) lvAdd1;

        // A matching unique ID is enough. Otherwise last name, first name, institution and email
        // must all be equal, compared case-sensitively. The first match in sorted order wins.
        if (nextnode.getUniqueId().equals(currentNode.getUniqueId())
          || ((nextnode.getLname().equals(currentNode.getLname()))
          && (nextnode.getFname().equals(currentNode.getFname()))
          && (nextnode.getInstitution().equals(currentNode.getInstitution()))
          && (nextnode.getEmail().equals(currentNode.getEmail()))) )
                      {
					  selectedNode = nextnode;
					  // The return value is ignored; the call copies selectedNode into
					  // currentNode.
					  getCurrentNode();
                      bFound = true;
                      break;
                      }
     }
      return bFound;

	}

	/**
	 * Keeps only the digits and adds a dash after the 3rd and 6th. The counter is moved past each
	 * dash so each dash is added only once; "(301) 555-1234" gives "301-555-1234".
	 */
	private String parsePhoneStr(String aStr){
          StringBuffer newPhoneStr = new StringBuffer();
          char curChar;
          int phoneCount = 0;

          for (int count = 0; count < aStr.length(); count++)
          {
            curChar = aStr.charAt(count);
            if (Character.isDigit(curChar))
            {//if the character is a number then append it
            newPhoneStr.append(curChar);
	            //count how many digits we have seen
            phoneCount++;
            }
            //append a '-' after the third and the sixth digit
			     if ( phoneCount == 3 || phoneCount == 7 )
		         {
		           newPhoneStr.append('-');
		           phoneCount++;
                 }
          }
          return newPhoneStr.toString();
	}

   /**
    * Copies the fields of selectedNode into currentNode, creating one first if the no-argument
    * constructor was used. selectedNode must be set.
    */
   private AddressInfo getCurrentNode(){
   		if (currentNode == null) currentNode = new AddressInfo();

		currentNode.setHonorific(selectedNode.getHonorific());
		currentNode.setFname(selectedNode.getFname());
        currentNode.setMi(selectedNode.getMi());
		currentNode.setLname(selectedNode.getLname());
		currentNode.setSuffix(selectedNode.getSuffix());

		currentNode.setInstitution(selectedNode.getInstitution());
		// Result rows carry no state, postal code, zip extension or country, so an empty one keeps
		// the caller's.
		if (!StringUtils.isNullOrEmpty(selectedNode.getState_province())) currentNode.setState_province(selectedNode.getState_province());
		if (!StringUtils.isNullOrEmpty(selectedNode.getPostal_code())) currentNode.setPostal_code(selectedNode.getPostal_code());
		if (!StringUtils.isNullOrEmpty(selectedNode.getZipext())) currentNode.setZipext(selectedNode.getZipext());
		if (!StringUtils.isNullOrEmpty(selectedNode.getCountry())) currentNode.setCountry(selectedNode.getCountry());
		// Phone, email, ESA flag and unique ID are copied even when empty.
		currentNode.setPhone(selectedNode.getPhone());
		currentNode.setEmail(selectedNode.getEmail());
		currentNode.setEsa(selectedNode.getEsa());
		currentNode.setUniqueID(selectedNode.getUniqueId());
	    return currentNode;
	}
}
