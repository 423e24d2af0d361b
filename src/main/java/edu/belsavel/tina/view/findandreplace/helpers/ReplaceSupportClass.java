package edu.belsavel.tina.view.findandreplace.helpers;

/*
	The ReplaceSupport classes answer three questions:
	* will a proposed replace succeed?
	* please do the replace
	* does a String pass the Find query (this is what removes fields from the list)
	
	Fields are either subclasses of AbstractTinaField or implement CosiTinaField,
	so there are two paths here: one for each.
	
*/

public class ReplaceSupportClass {

}
