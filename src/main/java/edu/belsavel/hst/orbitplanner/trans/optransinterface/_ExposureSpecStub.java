/*
 * Client-side proxy that turns each read or write of a remote ExposureSpec attribute into one
 * synchronous CORBA request, sent through the ORB delegate inherited from ObjectImpl. Every
 * accessor takes the same path: _request opens an output stream for the operation name, a setter
 * marshals its value into it, _invoke sends it and blocks for the reply, a getter unmarshals the
 * typed result, and finally _releaseReply hands the reply stream back. Every ApplicationException
 * reply is turned into an unchecked MARSHAL carrying the exception's repository id, and every
 * RemarshalException makes the method call itself to reissue the request. The inherited delegate
 * is the only per-instance state, and readObject and writeObject rebuild it from, and save it as,
 * a stringified object reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * All transport goes through the ORB delegate held by ObjectImpl, so an instance only works once a
 * delegate has been set, either by the ORB that created it or by readObject; ObjectImpl throws
 * BAD_OPERATION when no delegate is present.
 */
public class _ExposureSpecStub extends ObjectImpl implements ExposureSpec
{

  /**
   * Repository id list handed out by _ids; type checks based on ObjectImpl consult it, so changing
   * this string changes which remote interface the stub claims to implement.
   */
  private static String[] __ids = new String[]{"IDL:optransinterface/ExposureSpec:1.0"};

  /**
   * Reads the remote originalExp string attribute in one network round trip per call, with no
   * local caching, so consecutive calls can see different values if the server changes in between.
   */
  public String originalExp()
  {
    // Declared outside the try so that the finally block can release whichever reply stream was
    // obtained; it stays null when _invoke throws before returning one.
    InputStream var_in = null;

    try
    {
      // The flag true marks the request as expecting a reply; the operation name follows the CORBA
      // convention for attribute reads, so the server dispatches on this exact string.
      OutputStream var_out = _request("_get_originalExp", true);
      // Sends the request and blocks until the reply arrives; after a normal reply, the stream is
      // positioned at the start of the return value.
      var_in = _invoke(var_out);

      // Unmarshalling must match the IDL type exactly; reading anything other than a string here
      // would misinterpret the reply body.
      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      // Rebinding var_in to the exception's stream lets the finally block release that reply as
      // well, even though its body is never read.
      var_in = var_ex.getInputStream();

      // This is the repository id of the exception the server raised; the stub does not decode the
      // exception body, it only reports the id.
      String var_id = var_ex.getId();

      // Converts the user-exception reply into an unchecked MARSHAL whose message is that id, so
      // callers of this interface never need checked exception handling.
      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      // The ORB asks for the request to be sent again, for example after a location forward;
      // calling the method anew builds a fresh request stream, and each further RemarshalException
      // adds one more nested call.
      return originalExp();

    } // catch RemarshalException
    finally
    {
      // Runs on every exit path, including the return and the recursive retry, and each stack
      // frame releases only the stream it obtained itself.
      _releaseReply(var_in);

    } // finally

  } // originalExp

  /**
   * Writes the originalExp attribute remotely and returns only after the server's reply arrives,
   * so a normal return means the server has finished handling the write.
   */
  public void originalExp(String newOriginalExp)
  {
    InputStream var_in = null;

    try
    {
      // The request stream has to exist before the argument can be marshalled, and the argument
      // must be written after this line and before _invoke.
      OutputStream var_out = _request("_set_originalExp", true);

      // The new value is the whole body of a set request, marshalled as an IDL string.
      var_out.write_string(newOriginalExp);
      // A set reply carries no body, so the returned stream is kept only so that it can be
      // released.
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      // Sends the same argument again through a new call, which opens and fills a completely new
      // request stream instead of reusing the abandoned one.
      originalExp(newOriginalExp);

    } // catch RemarshalException
    finally
    {
      // On the retry path var_in is still null in this frame, because _invoke threw before
      // assigning it; the nested call released its own reply.
      _releaseReply(var_in);

    } // finally

  } // originalExp

  /**
   * Fetches visitNumber with the _get_visitNumber operation; the reply is read with read_string,
   * so the Java result is exactly the text the server sent.
   */
  public String visitNumber()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_visitNumber", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return visitNumber();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // visitNumber

  /**
   * Sends newVisitNumber as the only string argument of _set_visitNumber and waits for the empty
   * reply before returning.
   */
  public void visitNumber(String newVisitNumber)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_visitNumber", true);

      var_out.write_string(newVisitNumber);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      visitNumber(newVisitNumber);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // visitNumber

  /**
   * Returns timePerExposure as an Any, which carries its own TypeCode; the stub does not restrict
   * which type the server places in it, so callers must check type() before extracting a value.
   */
  public Any timePerExposure()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_timePerExposure", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return timePerExposure();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // timePerExposure

  /**
   * write_any marshals the Any's TypeCode followed by its value, so the concrete type the server
   * receives is whatever the caller inserted into newTimePerExposure.
   */
  public void timePerExposure(Any newTimePerExposure)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_timePerExposure", true);

      var_out.write_any(newTimePerExposure);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      timePerExposure(newTimePerExposure);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // timePerExposure

  /**
   * Reads config through _get_config; if the server replies with a user exception, the caller
   * receives MARSHAL rather than a typed exception.
   */
  public String config()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_config", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return config();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // config

  /**
   * Writes newConfig through _set_config; the method returns nothing, so success is signalled only
   * by the absence of an exception.
   */
  public void config(String newConfig)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_config", true);

      var_out.write_string(newConfig);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      config(newConfig);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // config

  /**
   * Retrieves opmode via _get_opmode; read_string copies the value out before the finally block
   * releases the reply stream.
   */
  public String opmode()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_opmode", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return opmode();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // opmode

  /**
   * Stores newOpmode remotely with _set_opmode; a RemarshalException resends the same string in a
   * new request.
   */
  public void opmode(String newOpmode)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_opmode", true);

      var_out.write_string(newOpmode);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      opmode(newOpmode);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // opmode

  /**
   * Returns the apertures array, unmarshalled by stringSeqHelper.read, so the wire layout of the
   * array is defined by that helper rather than by this method.
   */
  public String[] apertures()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_apertures", true);
      var_in = _invoke(var_out);

      String[] var_result = stringSeqHelper.read(var_in);

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return apertures();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // apertures

  /**
   * stringSeqHelper.write marshals the whole newApertures array into the request before _invoke
   * sends it; it has to run after _request and before _invoke.
   */
  public void apertures(String[] newApertures)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_apertures", true);

      stringSeqHelper.write(var_out, newApertures);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      apertures(newApertures);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // apertures

  /**
   * Reads spectralElements with the same string-array helper as apertures; every call is a
   * separate remote request.
   */
  public String[] spectralElements()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_spectralElements", true);
      var_in = _invoke(var_out);

      String[] var_result = stringSeqHelper.read(var_in);

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return spectralElements();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // spectralElements

  /**
   * Marshals newSpectralElements with stringSeqHelper.write and sends it as _set_spectralElements,
   * waiting for the empty reply.
   */
  public void spectralElements(String[] newSpectralElements)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_spectralElements", true);

      stringSeqHelper.write(var_out, newSpectralElements);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      spectralElements(newSpectralElements);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // spectralElements

  /**
   * Reads minwave as an Any through _get_minwave; the numeric type inside is chosen by the server
   * and must be inspected before extraction.
   */
  public Any minwave()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_minwave", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return minwave();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // minwave

  /**
   * Sends newMinwave as an Any, TypeCode first and value second, using the _set_minwave operation.
   */
  public void minwave(Any newMinwave)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_minwave", true);

      var_out.write_any(newMinwave);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      minwave(newMinwave);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // minwave

  /**
   * Reads numbOfExp with read_long; an IDL long is 32 bits, the same as a Java int, so every value
   * from -2147483648 to 2147483647 passes through unchanged.
   */
  public int numbOfExp()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_numbOfExp", true);
      var_in = _invoke(var_out);

      int var_result = var_in.read_long();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return numbOfExp();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // numbOfExp

  /**
   * write_long sends the int as a 32-bit IDL long, for example 5 becomes four bytes in the
   * stream's byte order, so no value is narrowed or widened.
   */
  public void numbOfExp(int newNumbOfExp)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_numbOfExp", true);

      var_out.write_long(newNumbOfExp);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      numbOfExp(newNumbOfExp);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // numbOfExp

  /**
   * Fetches cfstatus as an IDL string via _get_cfstatus, releasing the reply in finally on both
   * the success path and the exception path.
   */
  public String cfstatus()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_cfstatus", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return cfstatus();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // cfstatus

  /**
   * Writes newCfstatus through _set_cfstatus; an application exception from the server turns into
   * MARSHAL carrying its repository id.
   */
  public void cfstatus(String newCfstatus)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_cfstatus", true);

      var_out.write_string(newCfstatus);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      cfstatus(newCfstatus);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // cfstatus

  /**
   * Reads the comments attribute as an IDL string through _get_comments in one blocking round
   * trip.
   */
  public String comments()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_comments", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return comments();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // comments

  /**
   * Sends newComments as the single string argument of _set_comments and returns after the empty
   * reply.
   */
  public void comments(String newComments)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_comments", true);

      var_out.write_string(newComments);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      comments(newComments);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // comments

  /**
   * Returns posTargX as an Any via _get_posTargX; its TypeCode, not this signature, tells the
   * caller how to read the value.
   */
  public Any posTargX()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_posTargX", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return posTargX();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // posTargX

  /**
   * Marshals newPosTargX with write_any into a _set_posTargX request, preserving whichever type
   * the caller placed in the Any.
   */
  public void posTargX(Any newPosTargX)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_posTargX", true);

      var_out.write_any(newPosTargX);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      posTargX(newPosTargX);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // posTargX

  /**
   * Reads posTargY as an Any through _get_posTargY, following the same blocking request, reply and
   * release sequence as posTargX.
   */
  public Any posTargY()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_posTargY", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return posTargY();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // posTargY

  /**
   * Sends newPosTargY as an Any through _set_posTargY; a RemarshalException resends the same Any
   * object in a fresh request.
   */
  public void posTargY(Any newPosTargY)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_posTargY", true);

      var_out.write_any(newPosTargY);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      posTargY(newPosTargY);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // posTargY

  /**
   * Retrieves PCSMode as an IDL string using the exact operation name _get_PCSMode, whose
   * capitalisation must match what the server dispatches on.
   */
  public String PCSMode()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_PCSMode", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return PCSMode();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // PCSMode

  /**
   * Writes newPCSMode via _set_PCSMode; the operation name is case-sensitive, just like the
   * getter's.
   */
  public void PCSMode(String newPCSMode)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_PCSMode", true);

      var_out.write_string(newPCSMode);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      PCSMode(newPCSMode);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // PCSMode

  /**
   * Reads SAAContour as an IDL string through _get_SAAContour in one blocking round trip.
   */
  public String SAAContour()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_SAAContour", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return SAAContour();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // SAAContour

  /**
   * Sends newSAAContour as the only argument of _set_SAAContour and waits for the reply before
   * returning.
   */
  public void SAAContour(String newSAAContour)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_SAAContour", true);

      var_out.write_string(newSAAContour);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      SAAContour(newSAAContour);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // SAAContour

  /**
   * Fetches intAcq as an IDL string via _get_intAcq; the result is the raw text the server
   * returns.
   */
  public String intAcq()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_intAcq", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return intAcq();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // intAcq

  /**
   * Writes newIntAcq through _set_intAcq; the empty reply stream is released in finally.
   */
  public void intAcq(String newIntAcq)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_intAcq", true);

      var_out.write_string(newIntAcq);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      intAcq(newIntAcq);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // intAcq

  /**
   * Reads reqUplink with read_boolean, which decodes one CDR octet into a Java boolean.
   */
  public boolean reqUplink()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_reqUplink", true);
      var_in = _invoke(var_out);

      boolean var_result = var_in.read_boolean();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return reqUplink();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // reqUplink

  /**
   * write_boolean encodes newReqUplink as a single octet, 1 for true and 0 for false, in the
   * _set_reqUplink request.
   */
  public void reqUplink(boolean newReqUplink)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_reqUplink", true);

      var_out.write_boolean(newReqUplink);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      reqUplink(newReqUplink);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // reqUplink

  /**
   * Reads RTAnalysis as an IDL boolean through _get_RTAnalysis, blocking until the server replies.
   */
  public boolean RTAnalysis()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_RTAnalysis", true);
      var_in = _invoke(var_out);

      boolean var_result = var_in.read_boolean();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return RTAnalysis();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // RTAnalysis

  /**
   * Sends newRTAnalysis as a one-octet boolean via _set_RTAnalysis; a remarshal request resends
   * the same flag.
   */
  public void RTAnalysis(boolean newRTAnalysis)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_RTAnalysis", true);

      var_out.write_boolean(newRTAnalysis);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      RTAnalysis(newRTAnalysis);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // RTAnalysis

  /**
   * Retrieves the format attribute as an IDL string using _get_format.
   */
  public String format()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_format", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return format();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // format

  /**
   * Writes newFormat through _set_format and returns after the empty reply.
   */
  public void format(String newFormat)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_format", true);

      var_out.write_string(newFormat);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      format(newFormat);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // format

  /**
   * Reads GSPair as an IDL string via _get_GSPair; the value is a single string on the wire, not a
   * structured pair.
   */
  public String GSPair()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_GSPair", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return GSPair();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // GSPair

  /**
   * Sends newGSPair as one string argument of _set_GSPair.
   */
  public void GSPair(String newGSPair)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_GSPair", true);

      var_out.write_string(newGSPair);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      GSPair(newGSPair);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // GSPair

  /**
   * Reads useOffset as an IDL string through _get_useOffset; the wire type is string even where
   * another attribute uses boolean.
   */
  public String useOffset()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_useOffset", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return useOffset();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // useOffset

  /**
   * Writes newUseOffset as a string via _set_useOffset, waiting for the reply before returning.
   */
  public void useOffset(String newUseOffset)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_useOffset", true);

      var_out.write_string(newUseOffset);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      useOffset(newUseOffset);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // useOffset

  /**
   * Fetches saveOffset as an IDL string via _get_saveOffset, paired with useOffset only by name,
   * since each is a separate remote attribute.
   */
  public String saveOffset()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_saveOffset", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return saveOffset();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // saveOffset

  /**
   * Sends newSaveOffset through _set_saveOffset as a single string argument.
   */
  public void saveOffset(String newSaveOffset)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_saveOffset", true);

      var_out.write_string(newSaveOffset);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      saveOffset(newSaveOffset);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // saveOffset

  /**
   * Reads shadow with read_boolean through _get_shadow in one blocking round trip.
   */
  public boolean shadow()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_shadow", true);
      var_in = _invoke(var_out);

      boolean var_result = var_in.read_boolean();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return shadow();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // shadow

  /**
   * Writes newShadow as a one-octet boolean in a _set_shadow request.
   */
  public void shadow(boolean newShadow)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_shadow", true);

      var_out.write_boolean(newShadow);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      shadow(newShadow);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // shadow

  /**
   * Reads lowSky as an IDL boolean via _get_lowSky; user-exception replies become MARSHAL.
   */
  public boolean lowSky()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_lowSky", true);
      var_in = _invoke(var_out);

      boolean var_result = var_in.read_boolean();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return lowSky();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // lowSky

  /**
   * Sends newLowSky as a boolean through _set_lowSky and returns once the reply is released.
   */
  public void lowSky(boolean newLowSky)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_lowSky", true);

      var_out.write_boolean(newLowSky);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      lowSky(newLowSky);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // lowSky

  /**
   * Reads requiresEphemerisCorrection via read_string, so the result is text rather than a boolean
   * and callers have to interpret its contents themselves.
   */
  public String requiresEphemerisCorrection()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_requiresEphemerisCorrection", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return requiresEphemerisCorrection();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // requiresEphemerisCorrection

  /**
   * Writes newRequiresEphemerisCorrection as an IDL string through the matching _set_ operation.
   */
  public void requiresEphemerisCorrection(String newRequiresEphemerisCorrection)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_requiresEphemerisCorrection", true);

      var_out.write_string(newRequiresEphemerisCorrection);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      requiresEphemerisCorrection(newRequiresEphemerisCorrection);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // requiresEphemerisCorrection

  /**
   * Retrieves orientNominal as an IDL string through _get_orientNominal.
   */
  public String orientNominal()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_orientNominal", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return orientNominal();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // orientNominal

  /**
   * Sends newOrientNominal as the only string argument of _set_orientNominal.
   */
  public void orientNominal(String newOrientNominal)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_orientNominal", true);

      var_out.write_string(newOrientNominal);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      orientNominal(newOrientNominal);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // orientNominal

  /**
   * Returns period as an Any via _get_period; callers extract the value according to the TypeCode
   * the server sent.
   */
  public Any period()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_period", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return period();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // period

  /**
   * Marshals newPeriod with write_any, TypeCode then value, into a _set_period request.
   */
  public void period(Any newPeriod)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_period", true);

      var_out.write_any(newPeriod);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      period(newPeriod);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // period

  /**
   * Reads zeroPhase as an Any through _get_zeroPhase in one blocking request.
   */
  public Any zeroPhase()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_zeroPhase", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return zeroPhase();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // zeroPhase

  /**
   * Sends newZeroPhase as an Any via _set_zeroPhase; a RemarshalException resends it in a new
   * request.
   */
  public void zeroPhase(Any newZeroPhase)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_zeroPhase", true);

      var_out.write_any(newZeroPhase);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      zeroPhase(newZeroPhase);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // zeroPhase

  /**
   * Returns phaseFrom as an Any through _get_phaseFrom; together with phaseTo it is fetched in its
   * own round trip, so the two reads are not atomic with respect to each other.
   */
  public Any phaseFrom()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_phaseFrom", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return phaseFrom();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // phaseFrom

  /**
   * Writes newPhaseFrom as an Any via _set_phaseFrom, independently of any phaseTo write.
   */
  public void phaseFrom(Any newPhaseFrom)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_phaseFrom", true);

      var_out.write_any(newPhaseFrom);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      phaseFrom(newPhaseFrom);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // phaseFrom

  /**
   * Reads phaseTo as an Any through _get_phaseTo, with the same release-in-finally handling as
   * every other getter.
   */
  public Any phaseTo()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_phaseTo", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return phaseTo();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // phaseTo

  /**
   * Sends newPhaseTo as an Any through _set_phaseTo and waits for the empty reply.
   */
  public void phaseTo(Any newPhaseTo)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_phaseTo", true);

      var_out.write_any(newPhaseTo);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      phaseTo(newPhaseTo);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // phaseTo

  /**
   * Fetches GSAcqScenario as an IDL string via _get_GSAcqScenario, using the exact capitalisation
   * the server dispatches on.
   */
  public String GSAcqScenario()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_GSAcqScenario", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return GSAcqScenario();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // GSAcqScenario

  /**
   * Writes newGSAcqScenario through _set_GSAcqScenario as a single string argument.
   */
  public void GSAcqScenario(String newGSAcqScenario)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_GSAcqScenario", true);

      var_out.write_string(newGSAcqScenario);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      GSAcqScenario(newGSAcqScenario);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // GSAcqScenario

  /**
   * Reads newAlignment as a boolean via _get_newAlignment; despite the leading "new", this is an
   * ordinary attribute read.
   */
  public boolean newAlignment()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_newAlignment", true);
      var_in = _invoke(var_out);

      boolean var_result = var_in.read_boolean();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return newAlignment();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // newAlignment

  /**
   * Sends the boolean argument through _set_newAlignment as one octet.
   */
  public void newAlignment(boolean newNewAlignment)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_newAlignment", true);

      var_out.write_boolean(newNewAlignment);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      newAlignment(newNewAlignment);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // newAlignment

  /**
   * Reads newObset as an IDL boolean through _get_newObset in a single blocking call.
   */
  public boolean newObset()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_newObset", true);
      var_in = _invoke(var_out);

      boolean var_result = var_in.read_boolean();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return newObset();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // newObset

  /**
   * Writes the boolean argument through _set_newObset and returns after the reply.
   */
  public void newObset(boolean newNewObset)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_newObset", true);

      var_out.write_boolean(newNewObset);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      newObset(newNewObset);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // newObset

  /**
   * Reads newObsetFullAcq as an IDL boolean via _get_newObsetFullAcq; it is a separate remote
   * attribute from newObset.
   */
  public boolean newObsetFullAcq()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_newObsetFullAcq", true);
      var_in = _invoke(var_out);

      boolean var_result = var_in.read_boolean();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return newObsetFullAcq();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // newObsetFullAcq

  /**
   * Sends the boolean argument via _set_newObsetFullAcq; a remarshal request resends the same
   * value.
   */
  public void newObsetFullAcq(boolean newNewObsetFullAcq)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_newObsetFullAcq", true);

      var_out.write_boolean(newNewObsetFullAcq);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      newObsetFullAcq(newNewObsetFullAcq);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // newObsetFullAcq

  /**
   * Retrieves obsetID as an IDL string through _get_obsetID.
   */
  public String obsetID()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_obsetID", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return obsetID();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // obsetID

  /**
   * Writes newObsetID as a string through _set_obsetID and waits for the empty reply.
   */
  public void obsetID(String newObsetID)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_obsetID", true);

      var_out.write_string(newObsetID);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      obsetID(newObsetID);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // obsetID

  /**
   * Reads endOrbit as an IDL string via _get_endOrbit; the value is text even though the name
   * might suggest a number.
   */
  public String endOrbit()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_endOrbit", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return endOrbit();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // endOrbit

  /**
   * Sends newEndOrbit as a string through _set_endOrbit.
   */
  public void endOrbit(String newEndOrbit)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_endOrbit", true);

      var_out.write_string(newEndOrbit);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      endOrbit(newEndOrbit);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // endOrbit

  /**
   * Returns pointingTol as an Any via _get_pointingTol; the caller must check the TypeCode before
   * extracting.
   */
  public Any pointingTol()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_pointingTol", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return pointingTol();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // pointingTol

  /**
   * Marshals newPointingTol with write_any into a _set_pointingTol request.
   */
  public void pointingTol(Any newPointingTol)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_pointingTol", true);

      var_out.write_any(newPointingTol);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      pointingTol(newPointingTol);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // pointingTol

  /**
   * Reads specComm as an Any through _get_specComm in one blocking round trip.
   */
  public Any specComm()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_specComm", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return specComm();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // specComm

  /**
   * Sends newSpecComm as an Any via _set_specComm, preserving the type the caller inserted.
   */
  public void specComm(Any newSpecComm)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_specComm", true);

      var_out.write_any(newSpecComm);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      specComm(newSpecComm);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // specComm

  /**
   * Fetches the parallel attribute as an IDL string through _get_parallel.
   */
  public String parallel()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_parallel", true);
      var_in = _invoke(var_out);

      String var_result = var_in.read_string();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return parallel();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // parallel

  /**
   * Writes newParallel as a string argument of _set_parallel.
   */
  public void parallel(String newParallel)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_parallel", true);

      var_out.write_string(newParallel);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      parallel(newParallel);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // parallel

  /**
   * Returns qelogsheet as a two-level string array decoded by stringSeqSeqHelper.read; String[][]
   * allows rows of different lengths, so callers should not assume a rectangular table.
   */
  public String[][] qelogsheet()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_qelogsheet", true);
      var_in = _invoke(var_out);

      String[][] var_result = stringSeqSeqHelper.read(var_in);

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return qelogsheet();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // qelogsheet

  /**
   * stringSeqSeqHelper.write marshals every row of newQelogsheet into the request; it has to run
   * between _request and _invoke.
   */
  public void qelogsheet(String[][] newQelogsheet)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_qelogsheet", true);

      stringSeqSeqHelper.write(var_out, newQelogsheet);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      qelogsheet(newQelogsheet);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // qelogsheet

  /**
   * Reads qesiparm with the same nested string-array helper as qelogsheet, via _get_qesiparm.
   */
  public String[][] qesiparm()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_qesiparm", true);
      var_in = _invoke(var_out);

      String[][] var_result = stringSeqSeqHelper.read(var_in);

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return qesiparm();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // qesiparm

  /**
   * Sends newQesiparm through stringSeqSeqHelper.write in a _set_qesiparm request and waits for
   * the reply.
   */
  public void qesiparm(String[][] newQesiparm)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_qesiparm", true);

      stringSeqSeqHelper.write(var_out, newQesiparm);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      qesiparm(newQesiparm);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // qesiparm

  /**
   * Reads qasiStates as a nested string array via stringSeqSeqHelper through _get_qasiStates.
   */
  public String[][] qasiStates()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_qasiStates", true);
      var_in = _invoke(var_out);

      String[][] var_result = stringSeqSeqHelper.read(var_in);

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return qasiStates();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // qasiStates

  /**
   * Marshals newQasiStates with stringSeqSeqHelper.write and sends it as _set_qasiStates.
   */
  public void qasiStates(String[][] newQasiStates)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_qasiStates", true);

      stringSeqSeqHelper.write(var_out, newQasiStates);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      qasiStates(newQasiStates);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // qasiStates

  /**
   * Returns minDuration as an Any via _get_minDuration; it is read independently of maxDuration.
   */
  public Any minDuration()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_minDuration", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return minDuration();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // minDuration

  /**
   * Sends newMinDuration as an Any through _set_minDuration; this stub does not check it against
   * maxDuration.
   */
  public void minDuration(Any newMinDuration)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_minDuration", true);

      var_out.write_any(newMinDuration);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      minDuration(newMinDuration);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // minDuration

  /**
   * Reads maxDuration as an Any through _get_maxDuration in its own round trip.
   */
  public Any maxDuration()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_maxDuration", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return maxDuration();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // maxDuration

  /**
   * Writes newMaxDuration as an Any via _set_maxDuration.
   */
  public void maxDuration(Any newMaxDuration)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_maxDuration", true);

      var_out.write_any(newMaxDuration);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      maxDuration(newMaxDuration);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // maxDuration

  /**
   * Returns minDurationRatio as an Any via _get_minDurationRatio; the concrete numeric type comes
   * from the TypeCode.
   */
  public Any minDurationRatio()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_minDurationRatio", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return minDurationRatio();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // minDurationRatio

  /**
   * Sends newMinDurationRatio as an Any through _set_minDurationRatio.
   */
  public void minDurationRatio(Any newMinDurationRatio)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_minDurationRatio", true);

      var_out.write_any(newMinDurationRatio);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      minDurationRatio(newMinDurationRatio);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // minDurationRatio

  /**
   * Reads maxDurationRatio as an Any through _get_maxDurationRatio.
   */
  public Any maxDurationRatio()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_maxDurationRatio", true);
      var_in = _invoke(var_out);

      Any var_result = var_in.read_any();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return maxDurationRatio();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // maxDurationRatio

  /**
   * Writes newMaxDurationRatio as an Any via _set_maxDurationRatio, waiting for the empty reply.
   */
  public void maxDurationRatio(Any newMaxDurationRatio)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_maxDurationRatio", true);

      var_out.write_any(newMaxDurationRatio);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      maxDurationRatio(newMaxDurationRatio);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // maxDurationRatio

  /**
   * Reads the expand flag with read_boolean through _get_expand.
   */
  public boolean expand()
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_get_expand", true);
      var_in = _invoke(var_out);

      boolean var_result = var_in.read_boolean();

      return var_result;

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      return expand();

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // expand

  /**
   * Sends newExpand as a one-octet boolean through _set_expand.
   */
  public void expand(boolean newExpand)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("_set_expand", true);

      var_out.write_boolean(newExpand);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      expand(newExpand);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // expand

  /**
   * Invokes a true IDL operation rather than an attribute accessor, which is why the request name
   * has no _get_ or _set_ prefix; it sends two arguments and expects an empty reply.
   */
  public void setOptionalParameter(String name, Any value)
  {
    InputStream var_in = null;

    try
    {
      OutputStream var_out = _request("setOptionalParameter", true);

      // The name goes first because arguments must be marshalled in the order the operation
      // declares them; swapping the two writes would make the server misread both.
      var_out.write_string(name);
      // The value follows as an Any, so each named parameter can carry a different type.
      var_out.write_any(value);
      var_in = _invoke(var_out);

    } // try
    catch (ApplicationException var_ex)
    {
      var_in = var_ex.getInputStream();

      String var_id = var_ex.getId();

      throw new MARSHAL(var_id);

    } // catch ApplicationException
    catch (RemarshalException var_rm)
    {
      setOptionalParameter(name, value);

    } // catch RemarshalException
    finally
    {
      _releaseReply(var_in);

    } // finally

  } // setOptionalParameter

  // Type-specific CORBA::Object operations

  @Override
  public String[] _ids()
  {
    // Returns a copy so that callers cannot modify the shared static array that every instance
    // reports.
    return (String[]) __ids.clone();
  } // _ids

  /**
   * Restores the delegate from the reference string written by writeObject; it is the only way a
   * deserialised stub regains a delegate.
   */
  private void readObject(ObjectInputStream s) throws IOException
  {

    // Has to read exactly what writeObject wrote with writeUTF, or deserialisation fails.
    String str = s.readUTF();
    String[] args = null;
    Properties props = null;
    // With null arguments and properties, ORB.init builds a new ORB from the default configuration
    // each time deserialisation runs.
    ORB orb = ORB.init(args, props);
    // Turns the stringified reference back into an object reference; the cast below assumes the
    // ORB returns an ObjectImpl and throws ClassCastException otherwise.
    org.omg.CORBA.Object obj = orb.string_to_object(str);
    org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl) obj)._get_delegate();

    // Adopting that delegate makes this instance talk to the same remote object as the serialised
    // one.
    _set_delegate(delegate);

  } // readObject

  /**
   * Saves the remote reference as a string, since a delegate cannot go through Java serialisation
   * directly.
   */
  private void writeObject(ObjectOutputStream s) throws IOException
  {

    String[] args = null;
    Properties props = null;
    ORB orb = ORB.init(args, props);
    // object_to_string relies on this stub's delegate, so serialising an instance that has no
    // delegate fails here.
    String str = orb.object_to_string(this);

    // writeUTF allows at most 65535 encoded bytes and throws UTFDataFormatException for a longer
    // reference string.
    s.writeUTF(str);

  } // writeObject

    /**
     * Reads scanRate as an Any through _get_scanRate, returning the unmarshalled value directly
     * with the same exception and release handling as the earlier getters.
     */
    public org.omg.CORBA.Any scanRate() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_scanRate", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            // Keeps the exception reply so that the finally block releases it.
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // Retries by calling itself, which builds a fresh _get_scanRate request.
            return scanRate();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the Any argument through _set_scanRate and waits for the empty reply.
     */
    public void scanRate(org.omg.CORBA.Any attributeValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_scanRate", true);
            _out.write_any(attributeValue);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // Resends the same Any in a new request when the ORB asks for remarshalling.
            scanRate(attributeValue);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Returns scanOrient as an Any via _get_scanOrient; callers check its TypeCode before
     * extracting.
     */
    public org.omg.CORBA.Any scanOrient() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_scanOrient", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return scanOrient();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Marshals the Any argument, TypeCode then value, into a _set_scanOrient request.
     */
    public void scanOrient(org.omg.CORBA.Any attributeValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_scanOrient", true);
            _out.write_any(attributeValue);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            scanOrient(attributeValue);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Reads scanDirection as an IDL string, unlike the neighbouring scan attributes, which are
     * Anys.
     */
    public String scanDirection() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_scanDirection", true);
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return scanDirection();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Writes the string argument through _set_scanDirection.
     */
    public void scanDirection(String attributeValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_scanDirection", true);
            _out.write_string(attributeValue);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            scanDirection(attributeValue);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Returns scanLengthOffset as an Any through _get_scanLengthOffset.
     */
    public org.omg.CORBA.Any scanLengthOffset() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_scanLengthOffset", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return scanLengthOffset();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the Any argument via _set_scanLengthOffset and returns after the reply.
     */
    public void scanLengthOffset(org.omg.CORBA.Any attributeValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_scanLengthOffset", true);
            _out.write_any(attributeValue);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            scanLengthOffset(attributeValue);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Reads scanWidth as an Any through _get_scanWidth in one blocking round trip.
     */
    public org.omg.CORBA.Any scanWidth() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_scanWidth", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return scanWidth();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Writes the Any argument through _set_scanWidth.
     */
    public void scanWidth(org.omg.CORBA.Any attributeValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_scanWidth", true);
            _out.write_any(attributeValue);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            scanWidth(attributeValue);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Returns scanWidthOffset as an Any via _get_scanWidthOffset.
     */
    public org.omg.CORBA.Any scanWidthOffset() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_scanWidthOffset", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return scanWidthOffset();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the Any argument through _set_scanWidthOffset; a RemarshalException resends it.
     */
    public void scanWidthOffset(org.omg.CORBA.Any attributeValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_scanWidthOffset", true);
            _out.write_any(attributeValue);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            scanWidthOffset(attributeValue);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Reads scanNumberLines as an Any rather than an IDL long, so even a count arrives with a
     * TypeCode that the caller must inspect.
     */
    public org.omg.CORBA.Any scanNumberLines() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_scanNumberLines", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return scanNumberLines();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Marshals the Any argument into a _set_scanNumberLines request and releases the empty reply
     * in finally.
     */
    public void scanNumberLines(org.omg.CORBA.Any attributeValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_scanNumberLines", true);
            _out.write_any(attributeValue);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            scanNumberLines(attributeValue);
        } finally {
            _releaseReply(_in);
        }
    }
} // class _ExposureSpecStub
