package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
	* Java skeleton for the IDL interface {@link ExposureGroup}.
	*
	*
	*
	*
	*/

public abstract class _ExposureGroupImplBase
			extends
				org.omg.CORBA.portable.ObjectImpl
			implements
				ExposureGroup,
				org.omg.CORBA.portable.InvokeHandler
{
	///////////////////////////////////////////////////////////////////////
	//                         org.omg.CORBA.portable.InvokeHandler      //
	///////////////////////////////////////////////////////////////////////

	// Constructor
	public _ExposureGroupImplBase()
	{}

	/**
	 * Server-side dispatch: turns a named remote request into a local call and returns the reply
	 * stream.
	 */
	public org.omg.CORBA.portable.OutputStream _invoke(final String opName, final org.omg.CORBA.portable.InputStream _in, final org.omg.CORBA.portable.ResponseHandler _rh)
	{
		// Unused; the reply stream actually returned is made inside the case.
		final org.omg.CORBA.portable.OutputStream _out = null;
		//
		// Look up the operation's index by name
		//
		final Integer implLocalMethod =
			(Integer) _methods.get(opName);

		// An operation name missing from the table is rejected with BAD_OPERATION instead of being
		// handled by the switch.
		if (implLocalMethod == null)
		{
			throw new org.omg.CORBA.BAD_OPERATION
				(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		switch (implLocalMethod.intValue())
		{
			//
			// IDL:optransinterface/ExposureGroup/setContainedExposures:1.0
			//
			case 0:
			{
				// read request parameters
				final String[] exposureNames = stringSeqHelper.read(_in);
				// Arguments must be read in the same order the stub writes them: the sequence
				// first, then the group name.
				final String groupName = _in.read_string();

				// do request
				setContainedExposures(exposureNames, groupName);

				// write response
				final org.omg.CORBA.portable.OutputStream _out2 = _rh.createReply();
				// The reply body is empty because setContainedExposures returns void.
				return _out2;
			}
			// Only index 0 is registered, so this case is reached only if the table and the switch
			// fall out of step.
			default:
			// -----------------------------------------------------------------
			// Cannot reach here
			// -----------------------------------------------------------------
			{
				throw new org.omg.CORBA.BAD_OPERATION
					(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
			}
		} // switch
	} // _invoke

	// Type strings for this class and its superclases
	private static final String[] __ids =
	{
		"IDL:optransinterface/ExposureGroup:1.0"
	};

	public String[] _ids()
	{
		// Returns a clone so callers cannot alter the shared static id list.
		return (String[]) __ids.clone();
	}

	/**
	 * Maps operation name to switch index; an entry must be kept for every case in _invoke.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();

	static
	{
		// Ordinary operations
		_methods.put("setContainedExposures", new java.lang.Integer(0));
	}
} // class _ExposureGroupImplBase
