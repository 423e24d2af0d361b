/*
 * Server-side dispatch for the Trans CORBA interface. A static table turns each incoming operation
 * name into an integer index, and `_invoke` switches on that index. Each case reads that
 * operation's arguments from the request stream in a fixed order, calls the matching Trans method,
 * and marshals any result into a reply from the ResponseHandler. For `fullTransSearch`,
 * `propagate` and `autoAdjust`, an `interruptException` becomes an exception reply instead. `_ids`
 * reports the single repository ID that this servant supports.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Abstract because the Trans operations are declared by the interface but not defined here, so a
 * concrete subclass must supply every one. Implementing InvokeHandler lets the ORB hand each
 * incoming request to `_invoke`.
 */
public abstract class _TransImplBase extends org.omg.CORBA.portable.ObjectImpl
		implements Trans, org.omg.CORBA.portable.InvokeHandler {

	// Maps operation names to their dispatch index in _invoke
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static {
		_methods.put("orbtrace_get", new java.lang.Integer(0));
		_methods.put("orbtrace_set", new java.lang.Integer(1));
		_methods.put("getExposureSpecs", new java.lang.Integer(2));
		_methods.put("fullTransSearch", new java.lang.Integer(3));
		_methods.put("propagate", new java.lang.Integer(4));
		_methods.put("autoAdjust", new java.lang.Integer(5));
		_methods.put("interruptSearch", new java.lang.Integer(6));
		_methods.put("setSubexposureProperties", new java.lang.Integer(7));
		_methods.put("ensureExposureSpec", new java.lang.Integer(8));
		_methods.put("deleteExposureSpec", new java.lang.Integer(9));
		_methods.put("relateExposureSpecToTarget", new java.lang.Integer(10));
		_methods.put("ensureProposalSpec", new java.lang.Integer(11));
		_methods.put("ensureTargetSpec", new java.lang.Integer(12));
		_methods.put("ensureTargetFluxSpec", new java.lang.Integer(13));
		_methods.put("deleteTargetFluxSpec", new java.lang.Integer(14));
		_methods.put("ensureVisitSpec", new java.lang.Integer(15));
		_methods.put("ensurePatternLayerSpec", new java.lang.Integer(16));
		_methods.put("setPrimaryPattern", new java.lang.Integer(17));
		_methods.put("unsetPrimaryPattern", new java.lang.Integer(18));
		_methods.put("setSecondaryPattern", new java.lang.Integer(19));
		_methods.put("unsetSecondaryPattern", new java.lang.Integer(20));
		_methods.put("ensurePatternSpec", new java.lang.Integer(21));
		_methods.put("ensureParallelSpec", new java.lang.Integer(22));
		_methods.put("ensureExposureGroup", new java.lang.Integer(23));
		_methods.put("deleteExposureGroup", new java.lang.Integer(24));
		_methods.put("unsetSamePosAs", new java.lang.Integer(25));
		_methods.put("setSamePosAs", new java.lang.Integer(26));
		_methods.put("setAfterBy", new java.lang.Integer(27));
		_methods.put("initializeTrans", new java.lang.Integer(28));
		_methods.put("doneWithProposal", new java.lang.Integer(29));
		_methods.put("doneWithVisit", new java.lang.Integer(30));
		_methods.put("setOrbitPlannerServer", new java.lang.Integer(31));
		_methods.put("getTransVersion", new java.lang.Integer(32));
		_methods.put("exitImage", new java.lang.Integer(33));
		_methods.put("testMethod", new java.lang.Integer(34));
		_methods.put("makeExposureSpec", new java.lang.Integer(35));
		_methods.put("getExposureSpec", new java.lang.Integer(36));
		_methods.put("makeProposalSpec", new java.lang.Integer(37));
		_methods.put("makeTargetSpec", new java.lang.Integer(38));
		_methods.put("getTargetSpec", new java.lang.Integer(39));
		_methods.put("makeVisitSpec", new java.lang.Integer(40));
		_methods.put("getVisitSpec", new java.lang.Integer(41));
		_methods.put("makeExpSet", new java.lang.Integer(42));
		_methods.put("makePatternLayerSpec", new java.lang.Integer(43));
	}

	/**
	 * `$method` is the operation name from the request, `in` holds its marshalled arguments, and
	 * `$rh` builds the reply. For example, "propagate" looks up index 4, case 4 calls
	 * `propagate()`, and the empty normal reply is returned.
	 */
	public org.omg.CORBA.portable.OutputStream _invoke(String $method,
			org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh) {
		org.omg.CORBA.portable.OutputStream out = null;
		ExposureSpec __result[] = null;

		// `get` yields null for any name not in the table, which the next check rejects.
		Integer __method = (Integer) _methods.get($method);
		// Unknown operations get BAD_OPERATION with minor code 0 and COMPLETED_MAYBE, before any
		// argument is read.
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {
			case 0: // orbtrace_get
			{
				__result = null;
				orbtrace_message $result = orbtrace_get();
				// The reply is created only after the operation returns. If the call throws an
				// unchecked exception, no reply is built here and the exception leaves `_invoke`.
				out = $rh.createReply();
				orbtrace_messageHelper.write(out, $result);
				break;
			}

			case 1: // orbtrace_set
			{
				// For operations with arguments, everything is unmarshalled before the servant
				// method runs, in the same order the client wrote it.
				orbtrace_message message = orbtrace_messageHelper.read(in);
				orbtrace_set(message);
				out = $rh.createReply();
				break;
			}

			case 2: // getExposureSpecs
			{
				__result = null;
				ExposureSpec $result[] = null;
				$result = getExposureSpecs();
				out = $rh.createReply();
				ExposureSpecListHelper.write(out, $result);
				break;
			}

			case 3: // fullTransSearch
			{
				// Both the call and `createReply` sit inside the try. If `interruptException` is
				// thrown, no normal reply exists yet, and the client receives the exception
				// through `createExceptionReply` and the helper's write.
				try {
					fullTransSearch();
					out = $rh.createReply();
				} catch (interruptException ex) {
					out = $rh.createExceptionReply();
					interruptExceptionHelper.write(out, ex);
				}
				break;
			}

			case 4: // propagate
			{
				try {
					propagate();
					out = $rh.createReply();
				} catch (interruptException ex) {
					out = $rh.createExceptionReply();
					interruptExceptionHelper.write(out, ex);
				}
				break;
			}

			case 5: // autoAdjust
			{
				try {
					// The six reads must follow the client's marshalling order exactly:
					// subexposure sequence, fit mode, two longs, a long array, then a boolean.
					// Reading them in another order would misinterpret the bytes.
					SubexposureIdentifier expids[] = subexposureSeqHelper.read(in);
					fitModeValue fit_scheme = fitModeValueHelper.read(in);
					// An IDL long is 32 bits and arrives as a Java int through `read_long`.
					int max_iter = in.read_long();
					int random_seed = in.read_long();
					int steps[] = longArrayHelper.read(in);
					boolean use_random = in.read_boolean();
					__result = null;
					String $result[] = null;
					// The returned string array is marshalled as a sequence by `stringSeqHelper`
					// after the reply is created.
					$result = autoAdjust(expids, fit_scheme, max_iter, random_seed, steps, use_random);
					out = $rh.createReply();
					stringSeqHelper.write(out, $result);
				} catch (interruptException ex) {
					out = $rh.createExceptionReply();
					interruptExceptionHelper.write(out, ex);
				}
				break;
			}

			case 6: // interruptSearch
			{
				interruptSearch();
				out = $rh.createReply();
				break;
			}

			case 7: // setSubexposureProperties
			{
				// Eight arguments in this order: a name, four 32-bit ints for start and size, a
				// double cycle time, a repeat count, then the offsets string.
				String subexposure_name = in.read_string();
				int start_x = in.read_long();
				int start_y = in.read_long();
				int size_x = in.read_long();
				int size_y = in.read_long();
				double cycle_time = in.read_double();
				int offsets_repeat = in.read_long();
				String offsets = in.read_string();
				setSubexposureProperties(subexposure_name, start_x, start_y, size_x, size_y, cycle_time, offsets_repeat,
						offsets);
				out = $rh.createReply();
				break;
			}

			case 8: // ensureExposureSpec
			{
				String exp_name = in.read_string();
				String exp_spec_name = in.read_string();
				__result = null;
				ExposureSpec $result = null;
				$result = ensureExposureSpec(exp_name, exp_spec_name);
				out = $rh.createReply();
				// A single ExposureSpec is written with ExposureSpecHelper. Case 2 returns an
				// array and uses ExposureSpecListHelper instead, so the two helpers are not
				// interchangeable.
				ExposureSpecHelper.write(out, $result);
				break;
			}

			case 9: // deleteExposureSpec
			{
				String exp_name = in.read_string();
				deleteExposureSpec(exp_name);
				out = $rh.createReply();
				break;
			}

			case 10: // relateExposureSpecToTarget
			{
				String exp_name = in.read_string();
				String exp_spec_name = in.read_string();
				String target_spec_name = in.read_string();
				relateExposureSpecToTarget(exp_name, exp_spec_name, target_spec_name);
				out = $rh.createReply();
				break;
			}

			case 11: // ensureProposalSpec
			{
				String proposal_spec_name = in.read_string();
				__result = null;
				ProposalSpec $result = null;
				$result = ensureProposalSpec(proposal_spec_name);
				out = $rh.createReply();
				ProposalSpecHelper.write(out, $result);
				break;
			}

			case 12: // ensureTargetSpec
			{
				String target_spec_name = in.read_string();
				__result = null;
				TargetSpec $result = null;
				$result = ensureTargetSpec(target_spec_name);
				out = $rh.createReply();
				TargetSpecHelper.write(out, $result);
				break;
			}

			case 13: // ensureTargetFluxSpec
			{
				String target_spec_name = in.read_string();
				String filter_name = in.read_string();
				__result = null;
				TargetFluxSpec $result = null;
				$result = ensureTargetFluxSpec(target_spec_name, filter_name);
				out = $rh.createReply();
				TargetFluxSpecHelper.write(out, $result);
				break;
			}

			case 14: // deleteTargetFluxSpec
			{
				// Only the target spec name is read here, though the matching ensure operation in
				// case 13 also reads a filter name.
				String target_spec_name = in.read_string();
				deleteTargetFluxSpec(target_spec_name);
				out = $rh.createReply();
				break;
			}

			case 15: // ensureVisitSpec
			{
				String exp_spec_name = in.read_string();
				__result = null;
				VisitSpec $result = null;
				$result = ensureVisitSpec(exp_spec_name);
				out = $rh.createReply();
				VisitSpecHelper.write(out, $result);
				break;
			}

			case 16: // ensurePatternLayerSpec
			{
				String exp_spec_name = in.read_string();
				__result = null;
				PatternLayerSpec $result = null;
				$result = ensurePatternLayerSpec(exp_spec_name);
				out = $rh.createReply();
				PatternLayerSpecHelper.write(out, $result);
				break;
			}

			case 17: // setPrimaryPattern
			{
				String pattern_layer_name = in.read_string();
				String pattern_type = in.read_string();
				setPrimaryPattern(pattern_layer_name, pattern_type);
				out = $rh.createReply();
				break;
			}

			case 18: // unsetPrimaryPattern
			{
				String pattern_layer_name = in.read_string();
				unsetPrimaryPattern(pattern_layer_name);
				out = $rh.createReply();
				break;
			}

			case 19: // setSecondaryPattern
			{
				String pattern_layer_name = in.read_string();
				String pattern_type = in.read_string();
				setSecondaryPattern(pattern_layer_name, pattern_type);
				out = $rh.createReply();
				break;
			}

			case 20: // unsetSecondaryPattern
			{
				String pattern_layer_name = in.read_string();
				unsetSecondaryPattern(pattern_layer_name);
				out = $rh.createReply();
				break;
			}

			case 21: // ensurePatternSpec
			{
				String pattern_name = in.read_string();
				__result = null;
				PatternSpec $result = null;
				$result = ensurePatternSpec(pattern_name);
				out = $rh.createReply();
				PatternSpecHelper.write(out, $result);
				break;
			}

			case 22: // ensureParallelSpec
			{
				String pattern_name = in.read_string();
				__result = null;
				ParallelSpec $result = null;
				$result = ensureParallelSpec(pattern_name);
				out = $rh.createReply();
				ParallelSpecHelper.write(out, $result);
				break;
			}

			case 23: // ensureExposureGroup
			{
				String group_name = in.read_string();
				// `exposure_count` arrives as a 32-bit IDL long, read after the group name.
				int exposure_count = in.read_long();
				__result = null;
				ExposureGroup $result = null;
				$result = ensureExposureGroup(group_name, exposure_count);
				out = $rh.createReply();
				ExposureGroupHelper.write(out, $result);
				break;
			}

			case 24: // deleteExposureGroup
			{
				String group_name = in.read_string();
				deleteExposureGroup(group_name);
				out = $rh.createReply();
				break;
			}

			case 25: // unsetSamePosAs
			{
				String exposure_spec = in.read_string();
				unsetSamePosAs(exposure_spec);
				out = $rh.createReply();
				break;
			}

			case 26: // setSamePosAs
			{
				String exposure_spec = in.read_string();
				String ref_exposure = in.read_string();
				setSamePosAs(exposure_spec, ref_exposure);
				out = $rh.createReply();
				break;
			}

			case 27: // setAfterBy
			{
				String exposure_spec = in.read_string();
				// Each argument is an Any that carries its own type code, so it is passed to
				// `setAfterBy` without inspecting the contents.
				org.omg.CORBA.Any arg1 = in.read_any();
				org.omg.CORBA.Any arg2 = in.read_any();
				setAfterBy(exposure_spec, arg1, arg2);
				out = $rh.createReply();
				break;
			}

			case 28: // initializeTrans
			{
				String system_journal = in.read_string();
				String exposure_journal = in.read_string();
				initializeTrans(system_journal, exposure_journal);
				out = $rh.createReply();
				break;
			}

			case 29: // doneWithProposal
			{
				doneWithProposal();
				out = $rh.createReply();
				break;
			}

			case 30: // doneWithVisit
			{
				doneWithVisit();
				out = $rh.createReply();
				break;
			}

			case 31: // setOrbitPlannerServer
			{
				// OrbitPlannerHelper.read unmarshals an object reference, not a value, and the
				// servant receives it as an OrbitPlanner.
				OrbitPlanner orbit_planner = OrbitPlannerHelper.read(in);
				setOrbitPlannerServer(orbit_planner);
				out = $rh.createReply();
				break;
			}

			case 32: // getTransVersion
			{
				__result = null;
				String $result = null;
				$result = getTransVersion();
				out = $rh.createReply();
				// A plain string result needs no helper and is written directly with
				// `write_string`.
				out.write_string($result);
				break;
			}

			case 33: // exitImage
			{
				exitImage();
				out = $rh.createReply();
				break;
			}

			case 34: // testMethod
			{
				String input = in.read_string();
				__result = null;
				String $result = null;
				$result = testMethod(input);
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

			// Cases 35 through 43 follow the same read, call, reply and write sequence, declaring
			// `$result` directly at its assignment.
			case 35: { // makeExposureSpec
				String name = in.read_string();
				String instrument = in.read_string();
				// `name` is read before `instrument`, matching the order in which they are passed
				// to `makeExposureSpec`.
				ExposureSpec $result = makeExposureSpec(name, instrument);
				out = $rh.createReply();
				ExposureSpecHelper.write(out, $result);
				break;
			}

			case 36: { // getExposureSpec
				String name = in.read_string();
				ExposureSpec $result = getExposureSpec(name);
				out = $rh.createReply();
				ExposureSpecHelper.write(out, $result);
				break;
			}

			case 37: { // makeProposalSpec
				String name = in.read_string();
				ProposalSpec $result = makeProposalSpec(name);
				out = $rh.createReply();
				ProposalSpecHelper.write(out, $result);
				break;
			}

			case 38: { // makeTargetSpec
				// Exactly one string is read for both `makeTargetSpec` and `getTargetSpec`, each
				// answered with TargetSpecHelper.
				String targetName = in.read_string();
				TargetSpec $result = makeTargetSpec(targetName);
				out = $rh.createReply();
				TargetSpecHelper.write(out, $result);
				break;
			}

			case 39: { // getTargetSpec
				String targetName = in.read_string();
				TargetSpec $result = getTargetSpec(targetName);
				out = $rh.createReply();
				TargetSpecHelper.write(out, $result);
				break;
			}

			case 40: { // makeVisitSpec
				String visitName = in.read_string();
				VisitSpec $result = makeVisitSpec(visitName);
				out = $rh.createReply();
				VisitSpecHelper.write(out, $result);
				break;
			}

			case 41: { // getVisitSpec
				String visitName = in.read_string();
				VisitSpec $result = getVisitSpec(visitName);
				out = $rh.createReply();
				VisitSpecHelper.write(out, $result);
				break;
			}

			case 42: { // makeExpSet
				String name = in.read_string();
				// `makeExpSet` reads two strings, name then description, and its reply is
				// marshalled by ExpSetHelper.
				String description = in.read_string();
				ExpSet $result = makeExpSet(name, description);
				out = $rh.createReply();
				ExpSetHelper.write(out, $result);
				break;
			}

			case 43: { // makePatternLayerSpec
				String patternLayerName = in.read_string();
				PatternLayerSpec $result = makePatternLayerSpec(patternLayerName);
				out = $rh.createReply();
				PatternLayerSpecHelper.write(out, $result);
				break;
			}

			// Every index from 0 to 43 in the table has a case, so this branch is reached only if
			// the table gains an index without a matching case.
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		} // switch

		// Every path that reaches here has assigned `out` from `createReply` or
		// `createExceptionReply`, because unknown operations throw before this point.
		return out;
	} // _invoke

	// Type-specific CORBA::Object operations
	private static String[] __ids =
			{ "IDL:optransinterface/Trans:1.0" };

	/**
	 * Returns a copy of the array, so callers that modify the result cannot alter the shared
	 * static `__ids`.
	 */
	public String[] _ids() {
		return (String[]) __ids.clone();
	}

} // class _TransImplBase
