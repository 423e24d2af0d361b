/*
 * Acts as a client-side proxy for a remote TargetSpec object. Every attribute of the target
 * specification is read or written by its own remote call, and nothing is held locally. Each
 * getter sends a request named _get_ plus the attribute, through the delegate inherited from
 * ObjectImpl, and decodes either a string or an Any from the reply. Each setter sends _set_ plus
 * the attribute with its one argument and waits for the reply. All accessors handle errors the
 * same way: a user exception reply becomes a MARSHAL carrying its repository id, a remarshal
 * signal repeats the whole call, and the reply stream goes back to the ORB in every case. Java
 * serialization stores the stub as a stringified object reference and rebuilds its delegate from
 * that string when read back.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client stub for the <code>TargetSpec</code> CORBA interface.
 */
public class _TargetSpecStub extends org.omg.CORBA.portable.ObjectImpl
	implements edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpec {
	
	/**
	 * Repository id the ORB uses to match this stub to the remote interface. It is static and
	 * shared by every stub instance, which is why _ids hands out copies rather than this array.
	 */
	private static String __ids[] = {"IDL:optransinterface/TargetSpec:1.0"};

	/**
	 * The descriptive name for this target specification.
	 */
	public String name() {
		// Declared outside the try so the finally block can release whichever reply stream was
		// obtained: the normal reply, or the one carried by an ApplicationException.
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// The second argument true marks a two-way request, so _invoke waits for the server's
			// reply. The operation string must match the server skeleton exactly, or the server
			// will not recognise the call.
			org.omg.CORBA.portable.OutputStream out = _request("_get_name", true);
			in = _invoke(out);
			// The reply body holds only the attribute value, so one read_string consumes the whole
			// result.
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			// An ApplicationException means the server replied with a user exception. None is
			// declared for this attribute, so nothing is decoded from it; only its repository id
			// is kept.
			String id = e.getId();
			// Wrapping the id in MARSHAL turns the unexpected user exception into an unchecked
			// CORBA system exception, so callers see no checked exceptions. The exception's stream
			// was stored in in first so the finally block still releases it.
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			// RemarshalException means the ORB wants the request sent again, for example after a
			// location forward. The method calls itself to build and send a fresh request and
			// returns what that retry returns. Every retry is a further nested call.
			return name();
		} finally {
			// Runs on success, on both catch paths, and when _invoke throws a system exception. It
			// hands the reply stream back to the ORB, so each accessor must keep this step.
			_releaseReply(in);
		}
	}

	/**
	 * Setter counterpart of name(). It sends _set_name with the new string and has no result to
	 * decode. Exception mapping and retry work as in the getter.
	 */
	public void name(String newName) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_name", true);
			// The argument must be written after _request creates the output stream and before
			// _invoke sends it. Anything written after _invoke would never reach the server.
			out.write_string(newName);
			in = _invoke(out);
			// The reply is not read because a setter's reply carries no body. Returning here still
			// runs the finally block that releases it.
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			// Setters have no value to pass back, so the retry call is made and control then falls
			// out of the catch and past the finally block to the method's end.
			name(newName);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The type of target for this specification.
	 */
	public String type() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Same shape as name(), with a plain string result. A later call makes a new round
			// trip; the stub keeps no copy of the value.
			org.omg.CORBA.portable.OutputStream out = _request("_get_type", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return type();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes one string under _set_type. The remote object sees the new value only if _invoke
	 * completes without a system exception.
	 */
	public void type(String newType) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_type", true);
			out.write_string(newType);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			type(newType);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The right ascension for the target at J2000.
	 */
	public org.omg.CORBA.Any j2000ra() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// From this accessor on, most numeric attributes travel as Any. The stub neither knows
			// nor checks the concrete type; the value's TypeCode arrives inside the reply.
			org.omg.CORBA.portable.OutputStream out = _request("_get_j2000ra", true);
			in = _invoke(out);
			// read_any decodes the TypeCode and the value together. Callers must pull the concrete
			// value out with the extract method that matches whatever the server inserted.
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return j2000ra();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sets the J2000 right ascension by sending the Any unchanged under _set_j2000ra.
	 */
	public void j2000ra(org.omg.CORBA.Any newJ2000ra) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_j2000ra", true);
			// write_any marshals the Any's TypeCode followed by its value, so the Any must already
			// hold a value of the type the server expects. The stub performs no conversion or
			// range check.
			out.write_any(newJ2000ra);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			j2000ra(newJ2000ra);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The declination for the target at J2000.
	 */
	public org.omg.CORBA.Any j2000dec() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the declination paired with j2000ra(). The two angles come from two separate
			// requests, so a server-side change between them would not be seen as a single update.
			org.omg.CORBA.portable.OutputStream out = _request("_get_j2000dec", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return j2000dec();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the new J2000 declination as an Any. Setting right ascension and declination takes two
	 * calls, and the first may succeed while the second fails.
	 */
	public void j2000dec(org.omg.CORBA.Any newJ2000dec) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_j2000dec", true);
			out.write_any(newJ2000dec);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			j2000dec(newJ2000dec);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The right ascension uncertainty for the target.
	 */
	public org.omg.CORBA.Any raUncertainty() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Right ascension uncertainty comes back as an Any, like the position itself. Its
			// units are not carried here beyond whatever the Any's type conveys.
			org.omg.CORBA.portable.OutputStream out = _request("_get_raUncertainty", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return raUncertainty();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the right ascension uncertainty under _set_raUncertainty, with no check against the
	 * current position values.
	 */
	public void raUncertainty(org.omg.CORBA.Any newRaUncertainty) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_raUncertainty", true);
			out.write_any(newRaUncertainty);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			raUncertainty(newRaUncertainty);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The declination uncertainty for the target.
	 */
	public org.omg.CORBA.Any decUncertainty() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Fetches the declination uncertainty in its own request, independent of
			// raUncertainty().
			org.omg.CORBA.portable.OutputStream out = _request("_get_decUncertainty", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return decUncertainty();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the declination uncertainty Any. The caller decides its type, and the server must
	 * accept that type or reply with an exception.
	 */
	public void decUncertainty(org.omg.CORBA.Any newDecUncertainty) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_decUncertainty", true);
			out.write_any(newDecUncertainty);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			decUncertainty(newDecUncertainty);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The computed declination for the target.
	 */
	public org.omg.CORBA.Any computedDec() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the computed declination held by the remote object. This stub computes
			// nothing; the value is whatever the server stores or derives.
			org.omg.CORBA.portable.OutputStream out = _request("_get_computedDec", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return computedDec();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends a computed declination to the server. Nothing here ties it to j2000dec(); any
	 * consistency between them depends on the server.
	 */
	public void computedDec(org.omg.CORBA.Any newComputedDec) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_computedDec", true);
			out.write_any(newComputedDec);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			computedDec(newComputedDec);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The computed right ascension for the target.
	 */
	public org.omg.CORBA.Any computedRa() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the computed right ascension. The name follows the attribute; the remote
			// object does any computing.
			org.omg.CORBA.portable.OutputStream out = _request("_get_computedRa", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return computedRa();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the computed right ascension as an Any under _set_computedRa, with the same
	 * single-argument layout as the other Any setters.
	 */
	public void computedRa(org.omg.CORBA.Any newComputedRa) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_computedRa", true);
			out.write_any(newComputedRa);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			computedRa(newComputedRa);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The declination proper motion for the target at J2000.
	 */
	public org.omg.CORBA.Any j2000ProperMotionDec() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Requests the J2000 declination proper motion. The reply Any may hold any type, so
			// callers should check its TypeCode before extracting.
			org.omg.CORBA.portable.OutputStream out = _request("_get_j2000ProperMotionDec", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return j2000ProperMotionDec();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the J2000 declination proper motion. A MARSHAL from this call can mean either a
	 * marshalling failure or a user exception the server raised.
	 */
	public void j2000ProperMotionDec(org.omg.CORBA.Any newJ2000ProperMotionDec) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_j2000ProperMotionDec", true);
			out.write_any(newJ2000ProperMotionDec);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			j2000ProperMotionDec(newJ2000ProperMotionDec);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The right ascension proper motion for the target at J2000.
	 */
	public org.omg.CORBA.Any j2000ProperMotionRa() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Requests the J2000 right ascension proper motion as an Any. It pairs with
			// j2000ProperMotionDec() but is fetched separately.
			org.omg.CORBA.portable.OutputStream out = _request("_get_j2000ProperMotionRa", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return j2000ProperMotionRa();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the J2000 right ascension proper motion. If the ORB asks for a remarshal, the whole
	 * request, including this Any, is built and sent again.
	 */
	public void j2000ProperMotionRa(org.omg.CORBA.Any newJ2000ProperMotionRa) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_j2000ProperMotionRa", true);
			out.write_any(newJ2000ProperMotionRa);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			j2000ProperMotionRa(newJ2000ProperMotionRa);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The declination proper motion for the target.
	 */
	public org.omg.CORBA.Any properMotionDec() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the proper motion in declination without the J2000 qualifier. It is a separate
			// remote attribute from j2000ProperMotionDec(), with its own operation name.
			org.omg.CORBA.portable.OutputStream out = _request("_get_properMotionDec", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return properMotionDec();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the non-J2000 declination proper motion under _set_properMotionDec. Mixing this up
	 * with the J2000 setter would update the wrong remote attribute.
	 */
	public void properMotionDec(org.omg.CORBA.Any newProperMotionDec) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_properMotionDec", true);
			out.write_any(newProperMotionDec);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			properMotionDec(newProperMotionDec);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The right ascension proper motion for the target.
	 */
	public org.omg.CORBA.Any properMotionRa() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the right ascension proper motion, distinct from the J2000 variant, in one
			// two-way request.
			org.omg.CORBA.portable.OutputStream out = _request("_get_properMotionRa", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return properMotionRa();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the right ascension proper motion Any. The finally block releases the reply even when
	 * the ORB throws during _invoke.
	 */
	public void properMotionRa(org.omg.CORBA.Any newProperMotionRa) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_properMotionRa", true);
			out.write_any(newProperMotionRa);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			properMotionRa(newProperMotionRa);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The epoch for this target.
	 */
	public org.omg.CORBA.Any epoch() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the epoch as an Any, so its representation is set by the server's choice of
			// TypeCode, not by this stub.
			org.omg.CORBA.portable.OutputStream out = _request("_get_epoch", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return epoch();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends a new epoch. The stub does not relate it to the equinox or to any position value it
	 * might affect on the server.
	 */
	public void epoch(org.omg.CORBA.Any newEpoch) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_epoch", true);
			out.write_any(newEpoch);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			epoch(newEpoch);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The equinox for this target.
	 */
	public org.omg.CORBA.Any equinox() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the equinox in its own request. Callers wanting epoch and equinox together
			// need two round trips.
			org.omg.CORBA.portable.OutputStream out = _request("_get_equinox", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return equinox();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the equinox Any unchanged under _set_equinox.
	 */
	public void equinox(org.omg.CORBA.Any newEquinox) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_equinox", true);
			out.write_any(newEquinox);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			equinox(newEquinox);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The parallax of this target.
	 */
	public org.omg.CORBA.Any parallax() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Requests the parallax. An Any with no value set on the server side would come back
			// as such, so callers should check its type before extracting.
			org.omg.CORBA.portable.OutputStream out = _request("_get_parallax", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return parallax();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the parallax under _set_parallax, with the stub's usual user-exception mapping.
	 */
	public void parallax(org.omg.CORBA.Any newParallax) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_parallax", true);
			out.write_any(newParallax);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			parallax(newParallax);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The radial velocity for the target.
	 */
	public org.omg.CORBA.Any radialVelocity() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the radial velocity as an Any through the shared request, invoke and read
			// sequence.
			org.omg.CORBA.portable.OutputStream out = _request("_get_radialVelocity", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return radialVelocity();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the radial velocity. Like every setter here, it returns normally only after the
	 * server's reply arrives.
	 */
	public void radialVelocity(org.omg.CORBA.Any newRadialVelocity) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_radialVelocity", true);
			out.write_any(newRadialVelocity);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			radialVelocity(newRadialVelocity);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The redshift for the target.
	 */
	public org.omg.CORBA.Any redshift() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the redshift. It is a separate remote attribute from radialVelocity(), and the
			// stub does no conversion between them.
			org.omg.CORBA.portable.OutputStream out = _request("_get_redshift", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return redshift();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the redshift Any. Setting both redshift and radial velocity is two independent calls,
	 * with no check that they agree.
	 */
	public void redshift(org.omg.CORBA.Any newRedshift) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_redshift", true);
			out.write_any(newRedshift);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			redshift(newRedshift);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The positions of the corners of the area covered by the target.
	 */
	public org.omg.CORBA.Any positionsOfCorners() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// All corner positions arrive as one Any. The stub does not know how many corners
			// there are or how they are laid out; the caller must decode the Any's structure.
			org.omg.CORBA.portable.OutputStream out = _request("_get_positionsOfCorners", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return positionsOfCorners();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends every corner position in a single Any, so replacing one corner means building and
	 * sending the whole value again.
	 */
	public void positionsOfCorners(org.omg.CORBA.Any newPositionsOfCorners) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_positionsOfCorners", true);
			out.write_any(newPositionsOfCorners);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			positionsOfCorners(newPositionsOfCorners);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The offsets from the center of the area to its corners.
	 */
	public org.omg.CORBA.Any offsetsToCorners() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the corner offsets from the area's centre as one Any whose internal structure
			// only the caller and server agree on.
			org.omg.CORBA.portable.OutputStream out = _request("_get_offsetsToCorners", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return offsetsToCorners();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the corner offsets. The stub does not keep them consistent with positionsOfCorners();
	 * any such link lives on the server.
	 */
	public void offsetsToCorners(org.omg.CORBA.Any newOffsetsToCorners) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_offsetsToCorners", true);
			out.write_any(newOffsetsToCorners);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			offsetsToCorners(newOffsetsToCorners);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The positions of the corners of the area covered by the target, at J2000.
	 */
	public org.omg.CORBA.Any j2000PositionsOfCorners() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the corner positions at J2000 as a separate attribute from
			// positionsOfCorners(), again packed in one Any.
			org.omg.CORBA.portable.OutputStream out = _request("_get_j2000PositionsOfCorners", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return j2000PositionsOfCorners();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the J2000 corner positions under _set_j2000PositionsOfCorners in one request.
	 */
	public void j2000PositionsOfCorners(org.omg.CORBA.Any newJ2000PositionsOfCorners) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_j2000PositionsOfCorners", true);
			out.write_any(newJ2000PositionsOfCorners);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			j2000PositionsOfCorners(newJ2000PositionsOfCorners);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The acquisition uncertainty.
	 */
	public org.omg.CORBA.Any acqUncert() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the acquisition uncertainty value. Its units come from acqUncUnits(), a
			// separate call.
			org.omg.CORBA.portable.OutputStream out = _request("_get_acqUncert", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return acqUncert();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the acquisition uncertainty. Changing value and units takes two setter calls, and
	 * nothing here makes them one step.
	 */
	public void acqUncert(org.omg.CORBA.Any newAcqUncert) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_acqUncert", true);
			out.write_any(newAcqUncert);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			acqUncert(newAcqUncert);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The acquisition uncertainty units.
	 */
	public org.omg.CORBA.Any acqUncUnits() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Even the units travel as an Any rather than a string, so callers must extract
			// whatever type the server placed in it.
			org.omg.CORBA.portable.OutputStream out = _request("_get_acqUncUnits", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return acqUncUnits();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the acquisition uncertainty units as an Any under _set_acqUncUnits.
	 */
	public void acqUncUnits(org.omg.CORBA.Any newAcqUncUnits) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_acqUncUnits", true);
			out.write_any(newAcqUncUnits);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			acqUncUnits(newAcqUncUnits);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The ephemeris uncertainty.
	 */
	public org.omg.CORBA.Any ephUncert() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the ephemeris uncertainty, paired with ephUncUnits() for its units.
			org.omg.CORBA.portable.OutputStream out = _request("_get_ephUncert", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return ephUncert();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the ephemeris uncertainty Any with the same error mapping as the other setters.
	 */
	public void ephUncert(org.omg.CORBA.Any newEphUncert) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_ephUncert", true);
			out.write_any(newEphUncert);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			ephUncert(newEphUncert);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The ephemeris uncertainty units.
	 */
	public org.omg.CORBA.Any ephUncUnits() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the ephemeris uncertainty units, also as an Any, matching acqUncUnits().
			org.omg.CORBA.portable.OutputStream out = _request("_get_ephUncUnits", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return ephUncUnits();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the ephemeris uncertainty units under _set_ephUncUnits.
	 */
	public void ephUncUnits(org.omg.CORBA.Any newEphUncUnits) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_ephUncUnits", true);
			out.write_any(newEphUncUnits);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			ephUncUnits(newEphUncUnits);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The ephemeris center for the target.
	 */
	public String ephemerisCenter() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Back to a plain string result: read_string decodes the ephemeris centre directly, so
			// no Any extraction is needed.
			org.omg.CORBA.portable.OutputStream out = _request("_get_ephemerisCenter", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return ephemerisCenter();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the ephemeris centre with write_string. The string is sent as is, with no check
	 * against any set of allowed values.
	 */
	public void ephemerisCenter(String newEphemerisCenter) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_ephemerisCenter", true);
			out.write_string(newEphemerisCenter);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			ephemerisCenter(newEphemerisCenter);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The reference point for the location of the target.
	 */
	public String positionType() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the position type as a string in one request.
			org.omg.CORBA.portable.OutputStream out = _request("_get_positionType", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return positionType();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the position type string. Any accepted values are enforced only by the server, which
	 * can reply with a user exception that this stub surfaces as MARSHAL.
	 */
	public void positionType(String newPositionType) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_positionType", true);
			out.write_string(newPositionType);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			positionType(newPositionType);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The type of area covered by the target.
	 */
	public String areaType() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the area type as a string. It travels separately from the corner and radius
			// attributes.
			org.omg.CORBA.portable.OutputStream out = _request("_get_areaType", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return areaType();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the area type string under _set_areaType.
	 */
	public void areaType(String newAreaType) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_areaType", true);
			out.write_string(newAreaType);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			areaType(newAreaType);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The radius of the area covered by the target.
	 */
	public String radius() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// The radius arrives as a string, not a number, so any numeric parsing or unit
			// handling is left to the caller.
			org.omg.CORBA.portable.OutputStream out = _request("_get_radius", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return radius();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the radius as text. The stub does not validate that it is numeric.
	 */
	public void radius(String newRadius) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_radius", true);
			out.write_string(newRadius);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			radius(newRadius);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The first level descriptive name for the target.
	 */
	public String level1() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the first of three naming levels as a string. Its allowed choices come from
			// level1Options(), which is an Any.
			org.omg.CORBA.portable.OutputStream out = _request("_get_level1", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return level1();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the level 1 name. Nothing here checks it against the options returned by
	 * level1Options().
	 */
	public void level1(String newLevel1) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_level1", true);
			out.write_string(newLevel1);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			level1(newLevel1);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The second level descriptive name for the target.
	 */
	public String level2() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the second naming level as a string in its own request.
			org.omg.CORBA.portable.OutputStream out = _request("_get_level2", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return level2();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the level 2 name under _set_level2.
	 */
	public void level2(String newLevel2) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_level2", true);
			out.write_string(newLevel2);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			level2(newLevel2);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The third level descriptive name for the target.
	 */
	public String level3() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the third naming level; the three levels are fetched by three separate calls.
			org.omg.CORBA.portable.OutputStream out = _request("_get_level3", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return level3();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the level 3 name with write_string.
	 */
	public void level3(String newLevel3) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_level3", true);
			out.write_string(newLevel3);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			level3(newLevel3);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Unlike the level names, the options travel as an Any, so a list or other structure can be
	 * sent whole. The caller decodes it.
	 */
	public org.omg.CORBA.Any level1Options() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_get_level1Options", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return level1Options();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the level 1 options as one Any, replacing the whole value on the server in a single
	 * call.
	 */
	public void level1Options(org.omg.CORBA.Any newLevel1Options) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_level1Options", true);
			out.write_any(newLevel1Options);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			level1Options(newLevel1Options);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Reads the level 2 options as an Any, with the same layout rules as level1Options().
	 */
	public org.omg.CORBA.Any level2Options() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_get_level2Options", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return level2Options();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the level 2 options Any under _set_level2Options.
	 */
	public void level2Options(org.omg.CORBA.Any newLevel2Options) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_level2Options", true);
			out.write_any(newLevel2Options);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			level2Options(newLevel2Options);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Reads the level 3 options, the last of the three option sets.
	 */
	public org.omg.CORBA.Any level3Options() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_get_level3Options", true);
			in = _invoke(out);
			org.omg.CORBA.Any __result = in.read_any();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return level3Options();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the level 3 options under _set_level3Options.
	 */
	public void level3Options(org.omg.CORBA.Any newLevel3Options) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_level3Options", true);
			out.write_any(newLevel3Options);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			level3Options(newLevel3Options);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The number attribute is a string on the wire, so leading zeros or non-digit text pass
	 * through unchanged.
	 */
	public String number() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_get_number", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return number();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the number as a string with write_string. No numeric conversion takes place.
	 */
	public void number(String newNumber) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_number", true);
			out.write_string(newNumber);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			number(newNumber);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The coordinate source for this target.
	 */
	public String coordinateSource() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the coordinate source as a string in one two-way request.
			org.omg.CORBA.portable.OutputStream out = _request("_get_coordinateSource", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return coordinateSource();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the coordinate source string under _set_coordinateSource.
	 */
	public void coordinateSource(String newCoordinateSource) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_coordinateSource", true);
			out.write_string(newCoordinateSource);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			coordinateSource(newCoordinateSource);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The reference frame for this target.
	 */
	public String referenceFrame() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the reference frame string. It is independent of the equinox and epoch values,
			// which are fetched elsewhere as Any.
			org.omg.CORBA.portable.OutputStream out = _request("_get_referenceFrame", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return referenceFrame();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the reference frame string to the remote object.
	 */
	public void referenceFrame(String newReferenceFrame) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_referenceFrame", true);
			out.write_string(newReferenceFrame);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			referenceFrame(newReferenceFrame);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The plate id.
	 */
	public String plateId() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the plate id as a string.
			org.omg.CORBA.portable.OutputStream out = _request("_get_plateId", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return plateId();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the plate id under _set_plateId.
	 */
	public void plateId(String newPlateId) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_plateId", true);
			out.write_string(newPlateId);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			plateId(newPlateId);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * The parent target of this target.
	 */
	public String parentTarget() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// The parent target comes back as a string, not an object reference. Following it to
			// another TargetSpec requires lookup code outside this stub.
			org.omg.CORBA.portable.OutputStream out = _request("_get_parentTarget", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return parentTarget();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the parent target as a string value. No remote reference is passed, so the server
	 * receives only the text.
	 */
	public void parentTarget(String newParentTarget) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_parentTarget", true);
			out.write_string(newParentTarget);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			parentTarget(newParentTarget);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Comments about the target.
	 */
	public String comments() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the free-form comments string in a single request.
			org.omg.CORBA.portable.OutputStream out = _request("_get_comments", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return comments();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the comments string. write_string marshals the whole text in one request.
	 */
	public void comments(String newComments) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_comments", true);
			out.write_string(newComments);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			comments(newComments);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * A short description of the target.
	 */
	public String descrip() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			// Reads the short description string.
			org.omg.CORBA.portable.OutputStream out = _request("_get_descrip", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return descrip();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Writes the description under _set_descrip, with the same retry path as every other setter.
	 */
	public void descrip(String newDescrip) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_descrip", true);
			out.write_string(newDescrip);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			descrip(newDescrip);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Reads the window attribute as a string; any structure inside it is left to the caller.
	 */
	public String window() {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_get_window", true);
			in = _invoke(out);
			String __result = in.read_string();
			return __result;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			return window();
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Sends the window string. It is the last of the attribute setters and follows the same
	 * request, invoke and release order.
	 */
	public void window(String newWindow) {
		org.omg.CORBA.portable.InputStream in = null;
		try {
			org.omg.CORBA.portable.OutputStream out = _request("_set_window", true);
			out.write_string(newWindow);
			in = _invoke(out);
			return;
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			in = e.getInputStream();
			String id = e.getId();
			throw new org.omg.CORBA.MARSHAL(id);
		} catch (org.omg.CORBA.portable.RemarshalException e) {
			window(newWindow);
		} finally {
			_releaseReply(in);
		}
	}

	/**
	 * Reports the repository ids this stub claims to support. ObjectImpl relies on it when it
	 * needs the stub's interface ids.
	 */
	@Override
	public String[] _ids() {
		// Cloning gives each caller its own array, so changing the returned array cannot alter the
		// ids seen by other stub instances.
		return (String[]) __ids.clone();
	}

	/**
	 * Custom deserialization: the stub is restored from a stringified reference rather than from
	 * field values, because its delegate is not serializable state.
	 */
	private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
		// Must read exactly what writeObject wrote with writeUTF. Changing the format on one side
		// alone breaks deserialization.
		String str = s.readUTF();
		String[] args = null;
		java.util.Properties props = null;
		// Null arguments and properties make ORB.init use its default configuration. A new ORB
		// instance is created on every deserialization.
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
		org.omg.CORBA.Object obj = orb.string_to_object(str);
		// string_to_object parses the reference and yields an object whose delegate is copied; if
		// the ORB returned something other than an ObjectImpl, this cast would throw
		// ClassCastException.
		org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		// Installing the delegate connects this stub, so later accessor calls can create requests
		// through it.
		_set_delegate(delegate);
	}

	/**
	 * Custom serialization writes only the object reference string, so the stub must already be
	 * connected to an ORB when it is serialized.
	 */
	private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
		String[] args = null;
		java.util.Properties props = null;
		// A default-configured ORB is created just to turn this stub into a string, separate from
		// whatever ORB the stub was first obtained from.
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
		// object_to_string yields the stringified reference that locates the remote object. It
		// contains no attribute values; those stay on the server.
		String str = orb.object_to_string(this);
		// writeUTF accepts at most 65535 encoded bytes, so a longer reference string would fail
		// with UTFDataFormatException.
		s.writeUTF(str);
	}
}
