package gov.nasa.gsfc.util.resources;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A generic container of configuration data.
 * Via the <i>Class</i> resource, this class can also contain a <i>Resourceable</i> definition structure. See {@link #getDataValueAsResourceable} for
 * details about requirements for Resourceable definition structures.
 */
public class Resources
	implements DataContainer, DataContainerChangeListener
{
	/**
	 * The string is interned so this sentinel is shared. isSubStructure compares against it with
	 * equals.
	 */
	private static final String INTERNALRESOURCE = "Resource Internal Structure".intern();
	private static final String COMMENT = "**<COMMENT>**".intern();
	private static final String CLASS_KEY = "Class";
	private static final String RESFILE_KEY = "ResFile";

	///
	// Member Variables
	///
	// True for case sensitive key searches
	protected static boolean caseSensitive = true;
	// Converter used to pull objects out of the Resources list.
	private static TypeConverter sConverter = new DefaultTypeConverter();
	// Used to track instances of Resources.
	private static Vector sRegisteredResources = new Vector();
	// List of resources
	private LocalHashtable fResources = new LocalHashtable(30);
	private Vector fOrderedResources = new Vector(10);
	// Location of where the resources structure came from
	private String fResourcesSourceLocation;
	// Used to toggle the firing of data container change events at will.
	private boolean fEventActive;
	// Toggle used to bracket a series of events.
	private boolean fInEventBlock;
	// Store listeners to be activated when changes occur to the dataContainer.
	private Vector fListeners;
	// Counter to track the number of comments.
	private int fCommentCount;
	// Flag to tell the resources object to ignore comments.
	private boolean fNoComments;

	/**
	 * Indicates that Resource string keys will be parsed for dots and deeply
	 * nested resources will be properly processed. A value of false will prevent
	 * keys from being checked for dots and all values will be interpreted as top
	 * level resources.
	 */
	static boolean sParseDots = true;


	///
	// Constructors
	///
	/**
	 * Construct a new Resources Object.
	 */
	public Resources() {
		super();
		fResourcesSourceLocation = INTERNALRESOURCE;
		fEventActive = true;
		fInEventBlock = false;
		fNoComments = false;
		fListeners = new Vector(5);
		fCommentCount = 0;
	}

	/**
	 * Construct a new data container specifying a source location.
	 * @param pSourceLocation The source location for this data container.
	 */
	public Resources(String pSourceLocation) {
		super();
		fResourcesSourceLocation = pSourceLocation;
		fEventActive = true;
		fInEventBlock = false;
		fCommentCount = 0;
		fListeners = new Vector(5);
	}

	/**
	 * Set the case sensitivity for resources maintained by Resources objects.
	 *
	 * @param pStatus true is the default. If you don't want case sensitivity on
	 * keys, use false.
	 */
	static public void setCaseSensitive(boolean pStatus)
	{
		// The flag is static, so changing it affects key lookups in every Resources instance at
		// once.
		caseSensitive = pStatus;
	}

	/**
	 * Returns parseDots flag
	 * @return sParseDots
	 */
	static public boolean isParseDots()
	{
		return sParseDots;
	}

	/**
	 * Method to set boolean parseDots flag
	 * @param pParseDots
	 */
	static public void setParseDots(boolean pParseDots)
	{
		// The flag is static and applies to every instance. getResourceDescriptor splits on
		// dots regardless of this flag.
		sParseDots = pParseDots;
	}

	///
	// DataContainer Interface
	///

	/**
	 * Return the resource corresponding to this key.
	 * @param key the key string
	 * @return the object corresponding to the key
	 * @exception java.lang.IllegalArgumentException if key not found.
	 * @see gov.nasa.gsfc.util.resources.DataContainer#containsDataKey
	 */
	public Object getDataValue(String key) throws IllegalArgumentException
	{
		Object returnValue = null;
		Object obj = null;
		int index = -1;
		if(Resources.isParseDots())
		{
			// Find the key from the argument
			index = key.indexOf(".");
		}
		String actualKey = null;
		String rest = null;
		// Yes, its got dots going on.
		if(index >= 0)
		{
			// Parse out our key
			actualKey = key.substring(0,index);
			rest = key.substring(index + 1, key.length());
		}
		else
		{
			actualKey = key;
		}
		// Check for the key
		if(fResources.containsKey(actualKey))
		{
			// Yes it exists, return it
			obj = ((ResourceWrapper)fResources.get(actualKey)).getDataObject();
			// Now check for the Resources object within a Resources object
			if(obj instanceof Resources && rest != null)
			{
				// We found a Resources and the keys have dots
				returnValue = ((Resources)obj).getDataValue(rest);
			}
			else	// Just return what we found
			{
				returnValue = obj;
			}
		}
		else
		{
			// Only the segment that failed at this nesting level appears in the message, not the
			// full dotted key.
			throw (new IllegalArgumentException(actualKey + " is not recognized as a resource key"));
		}
		return returnValue;
	}//getDataValue

	/**
	 * Return the descriptor information corresponding to the passed in key.
	 * @param pKey the key string
	 * @return the descriptor corresponding to the key
	 * @exception java.lang.IllegalArgumentException if key not found.
	 * @see gov.nasa.gsfc.util.resources.DataContainer#containsDataKey
	 */
	public ItemDescriptor getResourceDescriptor( String pKey ) throws IllegalArgumentException
	{
		ResourceWrapper lWrapper = null;
		Object 			lObj = null;
		String 			lActualKey = null;
		String 			lRest = null;

		int 			lIndex 			= -1;
		ItemDescriptor 	lDescriptor 	= null;

		lIndex = pKey.indexOf(".");


		if( lIndex >= 0 )
		{
			lActualKey = pKey.substring(0,lIndex);
			lRest = pKey.substring(lIndex + 1, pKey.length());
		}//end if
		else
		{
			lActualKey = pKey;
		}//end else

		// Check for the key
		if( fResources.containsKey( lActualKey ) )
		{
			// Yes it exists, return it

			lWrapper = ((ResourceWrapper)fResources.get(lActualKey));
			lObj = lWrapper.getDataObject();

			if( lObj instanceof Resources && lRest != null )
			{
				lDescriptor = ((Resources)lObj).getResourceDescriptor( lRest );
			}//end if

			else
			{
				lDescriptor = lWrapper.getDescriptor();
			}//end else

		}//end if

		else
		{
			throw ( new IllegalArgumentException( lActualKey + " is not recognized as a resource key" ) );
		}//end else

		return( lDescriptor );

	}//getResourceDescriptor

	/**
	 * Switch to turn off comment storing.
	 * @param pNoComments if true, comments will be skipped in the list of resources.
	 */
	public void setNoComments(boolean pNoComments)
	{
		fNoComments = pNoComments;
	}

	/**
	 * Boolean that indicates if comments have been turned off.
	 * @return true if comments are turned off
	 */
	public boolean getNoComments()
	{
		return fNoComments;
	}

	/**
	 * Get the number of resources in the list.
	 * @return the number of resources in the list.
	 */
	public int size()
	{
		// Every key is scanned on each call so that generated comment keys can be excluded from
		// the count.
		int count = 0;
		synchronized(this)
		{
			// Parse through the list
			for (Enumeration e = fResources.keys() ; e.hasMoreElements() ; )
			{
				// Grab the key to this element
				String key = (String)e.nextElement();
				// If its not a comment, increment
				if(!isComment(key))
				{
					count++;
				}
			}//end for
		}//end synchronized
		return count;
	}//size

	/**
	 * Place a Resource in the collection, associating it with the given key.
	 * @param key the key value
	 * @param value the resource id
	 * @see #getDataValue
	 */
	public void setDataValue(String key, Object value){
		setDataValue(key, value, null);
	}


	/**
	 * Place a Resource in the collection, associating it with the given key.
	 * @param pKey the key value
	 * @param pValue the resource id
	 * @param pDescriptor the descriptor value
	 * @exception java.lang.IllegalArgumentException if a dotted key's container is missing.
	 * @see #getDataValue
	 * @see #getResourceDescriptor
	 */
	public void setDataValue(String pKey, Object pValue, ItemDescriptor pDescriptor ){

		Object previousValue = null;

		synchronized(this)
		{
			// Check if we are saying comments and check if this has a key
			if(pKey==null)
			{
				if(fNoComments)
				{
					return;
				}
				else
				{
					// Comment entries get generated keys that share the COMMENT prefix plus a
					// running counter, such as "**<COMMENT>**0" and then "**<COMMENT>**1".
					// isComment matches on that prefix, so size, getDataKeys and toHashtable leave
					// these entries out.
					pKey = COMMENT + fCommentCount;
					fCommentCount++;
				}
			}
			try
			{
				// Get this value for later use
				if(containsDataKey(pKey))
				{
					previousValue = getDataValue(pKey);
				}
				int index = -1;
				if(isParseDots()) {
					// Find the key from the argument
					index = pKey.lastIndexOf(".");
				}
				if(index > 0)
				{
					// This is a deeply nested value
					String newKey = null;
					String containerKey = null;
					// Parse out our keys
					containerKey = pKey.substring(0,index);
					newKey = pKey.substring(index + 1, pKey.length());
					// Grab the container
					Object obj = getDataValue(containerKey);
					// If it is a container
					if(obj instanceof DataContainer)
					{
						// Pass the buck, adding the value to the container
						((DataContainer)obj).setDataValue(newKey, pValue, pDescriptor);
					}
					else
					{
						throw (new IllegalArgumentException(containerKey + " is not a resource container"));
					}
				}
				else
				{
					//instantiate a wrapper
					ResourceWrapper lWrapper = new ResourceWrapper( pValue, pDescriptor );

					fResources.put(pKey, lWrapper);

				}//end else
				// fOrderedResources keeps keys in first-insertion order for getAllKeys. Setting an
				// existing key again leaves it at its original position instead of moving it to
				// the end.
				int keyIndex = fOrderedResources.indexOf(pKey);
				if(keyIndex >= 0)
				{
					fOrderedResources.setElementAt(pKey, keyIndex);
				}
				else
				{
					fOrderedResources.addElement(pKey);
				}
			}//try
			catch (IllegalArgumentException e)
			{
				// A dotted key whose container is missing, or is no container, stores nothing and
				// fires no event: the caller is told, as by getDataValue.
				throw e;
			}
			catch (Exception e)
			{
				// Any other failure inside the block is printed and swallowed. Execution then
				// continues to subscription and event firing.
				e.printStackTrace();
			}
		}//end synchronized
		// If the resource is a resources, subscribe to it
		if(pValue instanceof Resources)
		{
			((Resources)pValue).addDataContainerChangeListener(this);
		}
		// Fire the event if it has changed
		if(previousValue==null || !previousValue.equals(pValue))
		{
			fireDataContainerChangeEvent(new DataContainerChangeEvent(this, pKey, previousValue, pValue, (byte) 0));
		}
	}//end setDataValue


	/**
	 * Remove a key / value pair from the data container.
	 * @param key the key value for the data to remove.
	 */
	public synchronized void removeDataValue(String key)
	{
		if(fResources.containsKey(key))
		{
			Object value = fResources.get(key);
			Object removedValue = fResources.remove(key);
			fOrderedResources.removeElement(key);
			// Entries are stored wrapped; look at the wrapped data itself
			if(removedValue instanceof ResourceWrapper)
			{
				removedValue = ((ResourceWrapper)removedValue).getDataObject();
			}
			if(removedValue instanceof Resources)
			{
				((Resources)removedValue).removeDataContainerChangeListener(this);
			}
			fireDataContainerChangeEvent(new DataContainerChangeEvent(this, key, value, null, (byte) 0));
		}
	}

	/**
	 * Remove all the data values of the data container
	 */
	public void removeAllDataValues(){
		synchronized(this)
		{
			fResources.clear();
			fOrderedResources.removeAllElements();
		}
		fireDataContainerChangeEvent(new DataContainerChangeEvent(this, null, null, null, (byte) 1));
	}

	/**
	 * Set the flag whether changes to the data will cause generation of data
	 * container change events or not. True indicates events WILL cause a
	 * dataChangeEvent to fire. False indicates events will NOT cause an event to
	 * fire.
	 * @param activity true = data container change events will happen.
	 */
	public void setEventActive(boolean activity){
		boolean previousEventActive = fEventActive;
		fEventActive = activity;
		// An event fires only on the false-to-true transition. It is one bulk event of type 1 with
		// no key, because individual changes made while inactive were not reported.
		if(fEventActive && !previousEventActive)
		{
			fireDataContainerChangeEvent(new DataContainerChangeEvent(this, null, null, null, (byte) 1));
		}
	}

	/**
	* Method to retrieve data source location.
	* This should be used as an identifier to know which data you are dealing
	* with.
	* @return The data source location.
	*/
	public String getDataSourceLocation(){
		return fResourcesSourceLocation;
	}

	/**
	 * Method to set the data source location.
	 * @param location The location string.
	 * @see #getDataSourceLocation
	 */
	public void setDataSourceLocation(String location){
		synchronized(this)
		{
			fResourcesSourceLocation = location;
		}
	}

	/**
	 * Method to return the collection of keys.
	 * @return the keyset.
	 */
	public Enumeration getAllKeys(){
		return fOrderedResources.elements();
	}
	/**
	 * Method to return the collection of keys.
	 * @return the keyset.
	 */
	public Enumeration getDataKeys()
	{
		// The initial capacity counts comment keys too, so it may be larger than the number of
		// keys returned.
		Vector vec = new Vector(fResources.size());
		synchronized(this)
		{
			// Parse through the list
			for (Enumeration e = fResources.keys() ; e.hasMoreElements() ; )
			{
				// Grab the key to this element
				String key = (String)e.nextElement();
				// If its not a comment, add it
				if(!isComment(key))
				{
					vec.addElement(key);
				}
			}//end for
		}//end synchronized
		return vec.elements();
	}

	/**
	 * Method for checking if a data container key existing in the data container,
	 * even if the associated value is null.
	 * @param key The key value.
	 * @return true is the key exists in the dataContainer.
	 */
	public boolean containsDataKey(String key)
	{
		int index = isParseDots() ? key.indexOf(".") : -1;
		String actualKey = null;
		String rest = null;
		boolean returnValue = false;
		// Yes, its got dots going on.
		if(index >= 0)
		{
			// Parse out our key
			actualKey = key.substring(0, index);
			rest = key.substring(index + 1, key.length());
		}
		else
		{
			actualKey = key;
		}
		returnValue = fResources.containsKey(actualKey);
		// Check for a deeper key
		if(returnValue && rest != null)
		{
			Object obj = getDataValue(actualKey);
			if(obj instanceof Resources)
			{
				returnValue = ((Resources)obj).containsDataKey(rest);
			}
			else
			{
				returnValue = false;
			}
		}
		return returnValue;
	}

	/**
	 * An indication that updates should start. Causes events to be held back
	 * until a endUpdate command is issued.
	 */
	public void beginUpdate(){
		// While the block is open, fireDataContainerChangeEvent drops events rather than queueing
		// them. Only the single bulk event from endUpdate reaches listeners.
		fInEventBlock = true;
	}

	/**
	 * An indication that updates are finished. This will result in an event being sent
	 * to any listeners. By ending an update, any new listeners will get the
	 * broadcast as well, even if beginUpdate has not been called.
	 */
	public void endUpdate(){
		// There is no nesting count, so a single endUpdate ends the block no matter how many
		// beginUpdate calls came before. If no block is open, nothing fires.
		if(fInEventBlock)
		{
			fInEventBlock = false;
			fireDataContainerChangeEvent(new DataContainerChangeEvent(this, null, null, null, (byte) 1));
		}
	}

	/**
	 * Method to add an DataContainerChange event listener.
	 * @see gov.nasa.gsfc.util.resources.DataContainerChangeEvent
	 * @param listener The DataChangeistener to add.
	 */
	synchronized public void addDataContainerChangeListener(DataContainerChangeListener listener){
		if(!fListeners.contains(listener))
		{
			fListeners.addElement(listener);
		}
	}

	/**
	 * Method used to remove a DataContainerChange event listener.
	 * @see gov.nasa.gsfc.util.resources.DataContainerChangeEvent
	 * @param listener The DataChangeListener to remove.
	 */
	synchronized public void removeDataContainerChangeListener(DataContainerChangeListener listener){
		fListeners.removeElement(listener);
	}

	/**
	 * Method for receiving notification when this resource itself
	 * or one of it's sub-resources changes.
	 * @param e The ResourceChangeEvent sent to indicate the internal
	 * resource change.
	 */
	public void DataContainerChange(DataContainerChangeEvent e){
		fireDataContainerChangeEvent(e);
	}

	///
	// Unique Methods
	///
	/**
	 * Retrieve the dataValue and convert it to an Integer if needed.
	 */
	public Integer getDataValueAsInteger(String key) throws InvalidTypeConversionException{
		Integer value = null;
		// A key present with a null value returns null without calling the converter. A missing
		// key throws IllegalArgumentException, which is unchecked and not declared.
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToInteger(obj);
		}
		return value;
	}
	/**
	 * Retrieve the dataValue and convert it to an Double if needed.
	 */
	public Double getDataValueAsDouble(String key) throws InvalidTypeConversionException{
		Double value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToDouble(obj);
		}
		return value;
	}
	/**
	 * Retrieve the dataValue and convert it to an Float if needed.
	 */
	public Float getDataValueAsFloat(String key) throws InvalidTypeConversionException{
		Float value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToFloat(obj);
		}
		return value;
	}
	/**
	 * Retrieve the dataValue and convert it to an Short if needed.
	 */
	public Short getDataValueAsShort(String key) throws InvalidTypeConversionException{
		Short value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToShort(obj);
		}
		return value;
	}
	/**
	 * Retrieve the dataValue and convert it to an Byte if needed.
	 */
	public Byte getDataValueAsByte(String key) throws InvalidTypeConversionException{
		Byte value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToByte(obj);
		}
		return value;
	}
	/**
	 * Retrieve the dataValue and convert it to an Boolean if needed.
	 */
	public Boolean getDataValueAsBoolean(String key) throws InvalidTypeConversionException{
		Boolean value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToBoolean(obj);
		}
		return value;
	}

	/**
	 * Retrieve the dataValue and convert it to an String if needed.
	 */
	public String getDataValueAsString(String key) throws InvalidTypeConversionException{
		String value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToString(obj);
		}
		return value;
	}

	/**
	 * Retrieve the dataValue and convert it to an Color if needed.
	 */
	public Color getDataValueAsColor(String key) throws InvalidTypeConversionException{
		Color value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToColor(obj);
		}
		return value;
	}

	/**
	 * Retrieve the dataValue and convert it to a List if needed.
	 */
	public List getDataValueAsList(String key) throws InvalidTypeConversionException{
		List value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToList(obj);
		}
		return value;
	}

	/**
	 * Retrieve the dataValue and convert it to an Vector if needed.
	 */
	public Vector getDataValueAsVector(String key) throws InvalidTypeConversionException{
		Vector value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToVector(obj);
		}
		return value;
	}

	/**
	 * Retrieve the dataValue and convert it to an Object Array if needed.
	 */
	public Object[] getDataValueAsArray(String key) throws InvalidTypeConversionException{
		Object[] value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToArray(obj);
		}
		return value;
	}

	/**
	 * Retrieve the dataValue and convert it to an Date if needed.
	 */
	public Date getDataValueAsDate(String key) throws InvalidTypeConversionException{
		Date value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToDate(obj);
		}
		return value;
	}

	/**
	 * Retrieve the dataValue and convert it to an class if needed.
	 */
	public Class getDataValueAsClass(String key) throws InvalidTypeConversionException{
		Class value = null;
		Object obj = getDataValue(key);
		if(obj != null)
		{
			value = sConverter.convertObjectToClass(obj);
		}
		return value;
	}

	/**
   * This method retrieves the information necessary to construct a Resourceable definition structure.
   * If the Class resource is in this Resources object it will be used otherwise an exception is thrown.
   * If the ResFile resource is in this Resources object, it will be loaded and used to initialize the
   * Resourceable. If the Resourceable defined by this resource autoinitializes, its initFromResources
   * method will be called with the definition structure.
   */
  public Resourceable getDataValueAsResourceable() throws InvalidTypeConversionException
  {
    return buildResourceable(this, null);
  }

	/**
   * This method retrieves the information necessary to construct a Resourceable definition structure.
   * If the Class resource is in this Resources object it will be used otherwise the pClassToUse is used.
   * If the ResFile resource is in this Resources object, it will be loaded and used to initialize the
   * Resourceable. If the resulting Resourceable autoinitializes, its initFromResources method will be called with
   * the definition structure.
   */
  public Resourceable getDataValueAsResourceable( Class<? extends Resourceable> pClassToUse ) throws InvalidTypeConversionException
  {
    return buildResourceable(this, pClassToUse);
  }

	/**
   * This method retrieves the information necessary to construct a Resourceable definition structure.
   * If the Class resource is in this Resources object it will be used otherwise an exception is thrown.
   * If the ResFile resource is in this Resources object, it will be loaded and used to initialize the
   * Resourceable. If the Resourceable defined by this resource autoinitializes, its initFromResources
   * method will be called with the definition structure.
   */
  public Resourceable getDataValueAsResourceable( String pKey ) throws InvalidTypeConversionException
  {
    return getDataValueAsResourceable(pKey, null);
  }

	/**
   * This method retrieves the information necessary to construct a Resourceable definition structure.
   * If the Class resource is in this Resources object it will be used otherwise the pClassToUse is used.
   * If the ResFile resource is in this Resources object, it will be loaded and used to initialize the
   * Resourceable. If the resulting Resourceable autoinitializes, its initFromResources method will be called with
   * the definition structure.
   */
  public Resourceable getDataValueAsResourceable( String pKey, Class<? extends Resourceable> pClassToUse ) throws InvalidTypeConversionException
  {
    Object obj = getDataValue(pKey);
    // A key that holds null or a non-Resources value is rejected here. A missing key has already
    // thrown IllegalArgumentException from getDataValue.
    if ((obj != null) && (obj instanceof Resources))
    {
      return buildResourceable((Resources)obj, pClassToUse);
    }
    else
    {
      throw new InvalidTypeConversionException(pKey + " is not a Resourceable definition structure");
    }
  }

  protected Resourceable buildResourceable( Resources pResources, Class<? extends Resourceable> pClassToUse)
     throws InvalidTypeConversionException
  {
    Class lResourceClass = pClassToUse;
    // Grab the Class resource if it exists
    if (pResources.containsDataKey(CLASS_KEY))
    {
      lResourceClass = pResources.getDataValueAsClass(CLASS_KEY);
      // A Class resource takes precedence over pClassToUse. The class it names must implement
      // Resourceable, or a ClassCastException is thrown instead of InvalidTypeConversionException.
      if (!Resourceable.class.isAssignableFrom(lResourceClass))
      {
        throw new ClassCastException("Didn't find a resourceable under " + CLASS_KEY);
      }
    }
    // Make sure we have a Class of some type
    if (lResourceClass != null)
    {
      // Create a resource child
      Object resourceable = null;
      try
      {
	      // newInstance needs an accessible no-argument constructor. Any failure here is reported
	      // as InvalidTypeConversionException without the underlying cause.
	      resourceable = lResourceClass.newInstance();
      }
      catch(Exception e)
      {
	      throw new InvalidTypeConversionException();
      }
      // Process the retrieved object as another Resourceable.
      if (resourceable instanceof Resourceable) {
	      Resourceable rc = (Resourceable)resourceable;
	      // Check for the ResFile resource
	      if (pResources.containsDataKey(RESFILE_KEY)) {
		      // If it exists, Grab the filename and read it in
		      String resFileName = pResources.getDataValueAsString(RESFILE_KEY);
		      // The ResFile contents are applied first and the inline definition second. When
		      // auto-initialization is on, values in pResources therefore override those from the
		      // file.
		      Resources res = new XMLResourcesReader().readResources(resFileName);
		      rc.initFromResources(res);
	      }
	      // Check if we will auto initialize from the resources
	      if (rc.isAutoInitialize()) {
		      rc.initFromResources(pResources);
	      }
      }
      else
      {
	      throw new InvalidTypeConversionException("The class specified by the " + CLASS_KEY + " resource is not a Resourceable.");
      }
      return (Resourceable)resourceable;
    }
    else
    {
      // Reached when there is neither a Class resource nor a pClassToUse.
      throw new InvalidTypeConversionException("This is not a Resourceable definition structure");
    }
  }

	/**
	 * Pulls the structure into a cool little Hashtable.
	 * @return the Hashtable of enumerations
	 */
	public Hashtable toHashtable()
	{
		Hashtable value = null;
		Hashtable hash = new LocalHashtable(30);
		Hashtable parse = null;
		synchronized(this)
		{
			// Grab a list of all entries
			parse = (Hashtable)fResources.clone();
		}
		// Parse through the list
		for (Enumeration e = parse.keys() ; e.hasMoreElements() ; )
		{
			// Grab the key to this element
			Object key = e.nextElement();
			// If its not a comment, continue
			if(!isComment((String)key))
			{
				// Grab the matching value
				Object obj = ((ResourceWrapper)parse.get(key)).getDataObject();
				// If this object is d Resources in itself, we will recurse
				if(obj instanceof Resources)
				{
					// Grab the Hashtable of this object
					value = ((Resources)obj).toHashtable();
					// Add it into out collection
					hash.put(key, value);
				}
				else if(obj != null)
				{
					hash.put(key, obj);
				}
			}//end if
		}
		return hash;
	}//toHashtable

	/**
	 * Handy for outputing this structure as a String.
	 * @return str the String representation
	 */
	public String toString()
	{
		return toHashtable().toString();
	}

	///
	// Event Methods
	///

	/**
	 * Fire a DataContainerChange event.
	 */
	public void fireDataContainerChangeEvent(DataContainerChangeEvent evt)
	{
		// Check if we can fire the event
		if(fEventActive && !fInEventBlock)
		{
			Vector listenerClone;
			synchronized(this)
			{
				// Listeners are copied under the lock so a listener can add or remove listeners
				// while an event is being delivered without breaking the enumeration. Delivery
				// itself runs without holding the lock.
				listenerClone = (Vector)fListeners.clone();
			}
			for(Enumeration vecE=listenerClone.elements();vecE.hasMoreElements();)
			{
				((DataContainerChangeListener)vecE.nextElement()).DataContainerChange(evt);
			}
		}
	}

	/////
	// Methods to test for presence among a single thread.
	// this sets up the beginnings of determining whether or not our
	// Resources belongs in a sub level of the resource list or
	// at the top level of the resource list that is returned
	// from a ResourcesReader.
	/////
	/**
	 * Determine if this resources is a sub resource or top level item.
	 * Returns true if the source location is the internal definition.
	 * @return true if this resources is a sub structure.
	 */
	public boolean isSubStructure()
	{
		boolean sub = false;
		// The default constructor sets the location to INTERNALRESOURCE, so a Resources created
		// without a source location counts as a sub structure.
		if(fResourcesSourceLocation.equals(INTERNALRESOURCE))
		{
			sub = true;
		}
		return sub;
	}

	/**
	 * Method to set an alternate class for converting types into different types.
	 * @param pConverter Must implement the TypeConverter interface.
	 */
	public static void setTypeConverter(TypeConverter pConverter)
	{
		sConverter = pConverter;
	}

	/**
	 * Method to register a set of resources with the Resources object. Used
	 * for embedded structures.
	 * @param pResources The resources to register.
	 */
	public static void registerResources(Resources pResources)
	{
		// Its not locked somewhere else
		if(!sRegisteredResources.contains(pResources)				// Not already added
		&& !pResources.getDataSourceLocation().equals(INTERNALRESOURCE)// Not an embedded thingy
		&& !containsResources(pResources.getDataSourceLocation()))	// Not already thought of
		{	// I guess not in the universe
			sRegisteredResources.addElement(pResources);
			MessageLogger.getInstance().writeDebug("Resources", " registered resources: " + pResources.getDataSourceLocation());

		}//end if
	}//end registerResources

	/**
	 * Method to unregister a set of resources with the ResourceManager.
	 * @param pResources The resources to unregister.
	 */
	synchronized public static void unregisterResources(Resources pResources)
	{
		if(sRegisteredResources.contains(pResources))
		{
			sRegisteredResources.removeElement(pResources);
		}
	}

	/**
	 * Method to retrieve a set of resources from the list of resources registered with ResourceManager
	 * via the registerResources() method.
	 * @param sourceLocation The source location that was defined for the matching resources.
	 * @return The desired Resources.
	 */
	public static Resources getResources(String sourceLocation)
	{
		// Our place holder
		Resources foo = null;

		Vector registeredResourcesClone;
		synchronized(sRegisteredResources)
		{
			// The copy is taken while holding the Vector's own monitor, so a lookup iterates a
			// snapshot and does not fail if registration changes during the scan.
			registeredResourcesClone = (Vector)sRegisteredResources.clone();
		}
		// Parse through the list
		for (Enumeration e = registeredResourcesClone.elements() ; e.hasMoreElements() ; )
		{
			// Grab the next element
			Resources bar = (Resources)e.nextElement();
			// Do theirs match our string?
			String str = bar.getDataSourceLocation();
			// Compare them
			if(sourceLocation.equals(str))
			{	// If we match, we exit with a respectable value
				foo = bar;
				break;
			}
		}
		// Enumeration complete. Crap. Return what we got.
		return foo;
	}//end getResources

	/**
	 * Method to check a list of resources registered with ResourceManager
	 * for the existence of a named resource.
	 * @param sourceLocation The source location that was defined for the matching resources.
	 * @return true if the location exists in the list.
	 */
	public static boolean containsResources(String sourceLocation)
	{
		// test for the existance
		if(getResources(sourceLocation)!=null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}//end containsResources

	/**
	 * Method to tell if this is a database comment.
	 * @return <code> true </code> if it is a comment.
	 */
	public static boolean isComment(String key)
	{
		// A null key throws NullPointerException here.
		return key.startsWith(COMMENT);
	}//isComment

	/**
	 * The class for holding data object and its descriptor
	 */
	private class ResourceWrapper
	{
		private Object fDataObject = null;
		private ItemDescriptor fDescriptor = null;


		public ResourceWrapper( Object pData, ItemDescriptor pDescriptor )
		{
			if( pData instanceof String )
			{
				// Strings are interned on storage so equal string values share one instance.
				fDataObject = ((String)pData).intern();
			}//end if
			else
			{
				fDataObject = pData;
			}
			fDescriptor = pDescriptor;

		}//end constructor

		/**
		 * Accessor to the data object
		 * @return data object
		 */
		public Object getDataObject()
		{
			return( fDataObject );
		}//getData

		/**
		 * Set the data object
		 * @param pData data object
		 */
		public void setDataObject( Object pData )
		{
			fDataObject = pData;
		}//setData

		/**
		 * Accessor to the descriptor
		 * @return descriptor
		 */
		public ItemDescriptor getDescriptor()
		{
			return( fDescriptor );
		}//getDescriptor

		/**
		 * Set the descriptor
		 * @param pDescriptor item descriptor
		 */

		public void setDescriptor( ItemDescriptor pDescriptor )
		{
			fDescriptor = pDescriptor;
		}//setDescriptor

	}//class ResourceWrapper

  public class LocalHashtable extends Hashtable
  {
    public LocalHashtable(int initialCapacity)
    {
      super(initialCapacity);
    }
    public synchronized Object get(Object pObj)
    {
      if(pObj instanceof String && !Resources.caseSensitive && !super.containsKey(pObj))
      {
        Enumeration keys = keys();
        while(keys.hasMoreElements())
        {
          Object element = keys.nextElement();
          if(element instanceof String && ((String)element).equalsIgnoreCase((String)pObj))
          {
            return super.get(element);
          }
        }
      }
      return super.get(pObj);
    }
    public synchronized boolean containsKey(Object pObj)
    {
      // When case sensitivity is off, every key is compared with equalsIgnoreCase, which costs one
      // pass over the table per lookup. Non-string keys still use the normal hash lookup.
      if(pObj instanceof String && !Resources.caseSensitive)
      {
        Enumeration keys = keys();
        while(keys.hasMoreElements())
        {
          Object element = keys.nextElement();
          if(element instanceof String && ((String)element).equalsIgnoreCase((String)pObj))
          {
            return true;
          }
        }
        return false;
      }
      else
      {
        return super.containsKey(pObj);
      }
    }
  }
}//end Class Resources
