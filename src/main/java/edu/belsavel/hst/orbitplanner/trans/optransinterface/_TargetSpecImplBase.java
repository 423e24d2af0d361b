/*
 * Serves remote reads and writes of the TargetSpec attributes by mapping each incoming CORBA
 * operation name to a numbered branch that calls the matching accessor on this object. The ORB
 * calls _invoke with the operation name, an input stream holding any argument and a
 * ResponseHandler. The name is looked up in the static _methods table, and the resulting number
 * selects a switch case. A getter case calls the accessor and writes its value into a fresh reply;
 * a setter case reads one value from the request, passes it to the accessor and returns an empty
 * reply. The accessors themselves are not defined here, so a concrete subclass has to supply every
 * TargetSpec operation.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Extending ObjectImpl makes instances CORBA object references, and implementing InvokeHandler is
 * what lets the portable server hand each request to _invoke below; the class stays abstract
 * because it only routes calls to the TargetSpec accessors.
 */
public abstract class _TargetSpecImplBase extends org.omg.CORBA.portable.ObjectImpl
        implements TargetSpec, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Maps operation name strings to Integer branch numbers for the switch in _invoke; it is
     * static, so every instance shares one table that is filled once when the class is initialised
     * and only read afterwards, on every request.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();

    static {
        // Each attribute gets a consecutive pair: an even number for its "_get_" operation and the
        // next odd number for its "_set_" operation, so "_set_type" maps to 3, and case 3 reads a
        // string and calls type(value); a number here must match its case label exactly, otherwise
        // the name reaches the wrong accessor or falls into the default branch.
        _methods.put("_get_name", new java.lang.Integer(0));
        _methods.put("_set_name", new java.lang.Integer(1));
        _methods.put("_get_type", new java.lang.Integer(2));
        _methods.put("_set_type", new java.lang.Integer(3));
        _methods.put("_get_j2000ra", new java.lang.Integer(4));
        _methods.put("_set_j2000ra", new java.lang.Integer(5));
        _methods.put("_get_j2000dec", new java.lang.Integer(6));
        _methods.put("_set_j2000dec", new java.lang.Integer(7));
        _methods.put("_get_raUncertainty", new java.lang.Integer(8));
        _methods.put("_set_raUncertainty", new java.lang.Integer(9));
        _methods.put("_get_decUncertainty", new java.lang.Integer(10));
        _methods.put("_set_decUncertainty", new java.lang.Integer(11));
        _methods.put("_get_computedDec", new java.lang.Integer(12));
        _methods.put("_set_computedDec", new java.lang.Integer(13));
        _methods.put("_get_computedRa", new java.lang.Integer(14));
        _methods.put("_set_computedRa", new java.lang.Integer(15));
        _methods.put("_get_j2000ProperMotionDec", new java.lang.Integer(16));
        _methods.put("_set_j2000ProperMotionDec", new java.lang.Integer(17));
        _methods.put("_get_j2000ProperMotionRa", new java.lang.Integer(18));
        _methods.put("_set_j2000ProperMotionRa", new java.lang.Integer(19));
        _methods.put("_get_properMotionDec", new java.lang.Integer(20));
        _methods.put("_set_properMotionDec", new java.lang.Integer(21));
        _methods.put("_get_properMotionRa", new java.lang.Integer(22));
        _methods.put("_set_properMotionRa", new java.lang.Integer(23));
        _methods.put("_get_epoch", new java.lang.Integer(24));
        _methods.put("_set_epoch", new java.lang.Integer(25));
        _methods.put("_get_equinox", new java.lang.Integer(26));
        _methods.put("_set_equinox", new java.lang.Integer(27));
        _methods.put("_get_parallax", new java.lang.Integer(28));
        _methods.put("_set_parallax", new java.lang.Integer(29));
        _methods.put("_get_radialVelocity", new java.lang.Integer(30));
        _methods.put("_set_radialVelocity", new java.lang.Integer(31));
        _methods.put("_get_redshift", new java.lang.Integer(32));
        _methods.put("_set_redshift", new java.lang.Integer(33));
        // The three corner attributes, 34 to 39, are paired the same way and travel as Any values
        // like the coordinate attributes above; the table records only names and numbers, so the
        // value type of an attribute is fixed only by the code in its switch case.
        _methods.put("_get_positionsOfCorners", new java.lang.Integer(34));
        _methods.put("_set_positionsOfCorners", new java.lang.Integer(35));
        _methods.put("_get_offsetsToCorners", new java.lang.Integer(36));
        _methods.put("_set_offsetsToCorners", new java.lang.Integer(37));
        _methods.put("_get_j2000PositionsOfCorners", new java.lang.Integer(38));
        _methods.put("_set_j2000PositionsOfCorners", new java.lang.Integer(39));
        _methods.put("_get_acqUncert", new java.lang.Integer(40));
        _methods.put("_set_acqUncert", new java.lang.Integer(41));
        _methods.put("_get_acqUncUnits", new java.lang.Integer(42));
        _methods.put("_set_acqUncUnits", new java.lang.Integer(43));
        _methods.put("_get_ephUncert", new java.lang.Integer(44));
        _methods.put("_set_ephUncert", new java.lang.Integer(45));
        _methods.put("_get_ephUncUnits", new java.lang.Integer(46));
        _methods.put("_set_ephUncUnits", new java.lang.Integer(47));
        // From ephemerisCenter at 48 onward the attributes are carried as plain strings, except
        // the three level option pairs at 62 to 67, which go back to Any; the table itself does
        // not show this split.
        _methods.put("_get_ephemerisCenter", new java.lang.Integer(48));
        _methods.put("_set_ephemerisCenter", new java.lang.Integer(49));
        _methods.put("_get_positionType", new java.lang.Integer(50));
        _methods.put("_set_positionType", new java.lang.Integer(51));
        _methods.put("_get_areaType", new java.lang.Integer(52));
        _methods.put("_set_areaType", new java.lang.Integer(53));
        _methods.put("_get_radius", new java.lang.Integer(54));
        _methods.put("_set_radius", new java.lang.Integer(55));
        _methods.put("_get_level1", new java.lang.Integer(56));
        _methods.put("_set_level1", new java.lang.Integer(57));
        _methods.put("_get_level2", new java.lang.Integer(58));
        _methods.put("_set_level2", new java.lang.Integer(59));
        _methods.put("_get_level3", new java.lang.Integer(60));
        _methods.put("_set_level3", new java.lang.Integer(61));
        _methods.put("_get_level1Options", new java.lang.Integer(62));
        _methods.put("_set_level1Options", new java.lang.Integer(63));
        _methods.put("_get_level2Options", new java.lang.Integer(64));
        _methods.put("_set_level2Options", new java.lang.Integer(65));
        _methods.put("_get_level3Options", new java.lang.Integer(66));
        _methods.put("_set_level3Options", new java.lang.Integer(67));
        _methods.put("_get_number", new java.lang.Integer(68));
        _methods.put("_set_number", new java.lang.Integer(69));
        _methods.put("_get_coordinateSource", new java.lang.Integer(70));
        _methods.put("_set_coordinateSource", new java.lang.Integer(71));
        _methods.put("_get_referenceFrame", new java.lang.Integer(72));
        _methods.put("_set_referenceFrame", new java.lang.Integer(73));
        _methods.put("_get_plateId", new java.lang.Integer(74));
        _methods.put("_set_plateId", new java.lang.Integer(75));
        _methods.put("_get_parentTarget", new java.lang.Integer(76));
        _methods.put("_set_parentTarget", new java.lang.Integer(77));
        _methods.put("_get_comments", new java.lang.Integer(78));
        _methods.put("_set_comments", new java.lang.Integer(79));
        _methods.put("_get_descrip", new java.lang.Integer(80));
        _methods.put("_set_descrip", new java.lang.Integer(81));
        // The window pair is the highest at 82 and 83, so a new attribute should take 84 and 85;
        // putting an existing name again would replace its earlier number, because Hashtable.put
        // keeps only the last value for a key.
        _methods.put("_get_window", new java.lang.Integer(82));
        _methods.put("_set_window", new java.lang.Integer(83));
    }

    /**
     * Gets its result in three steps: name to number through _methods, number to case through the
     * switch, then the case does the stream work and builds the reply through rh, which is
     * returned to the ORB as the encoded response.
     */
    public org.omg.CORBA.portable.OutputStream _invoke(java.lang.String opName,
                                                       org.omg.CORBA.portable.InputStream in,
                                                       org.omg.CORBA.portable.ResponseHandler rh) {
        // Starts as null and is assigned by rh.createReply() in every case before its break, so a
        // normal return never hands back null.
        org.omg.CORBA.portable.OutputStream out = null;
        // Returns null for any name that is not in the table, such as a misspelt operation or one
        // that this skeleton does not define.
        java.lang.Integer methodId = (java.lang.Integer)_methods.get(opName);

        // An unknown operation is rejected before any argument is read from in; the minor code is
        // 0, and COMPLETED_MAYBE tells the caller that it cannot be sure whether anything ran.
        if (methodId == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        // Every number stored in _methods, from 0 to 83, has its own case here, so each operation
        // name leads to exactly one accessor call.
        switch (methodId.intValue()) {
        case 0: // optransinterface/TargetSpec/_get_name
        {
            // Getter pattern: the accessor runs before the reply is created, so if it throws, no
            // reply stream exists yet and the exception leaves _invoke without a partly written
            // reply.
            java.lang.String result = null;
            result = this.name();
            // createReply produces a normal reply stream, and the return value is then written
            // into it as the only body item.
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 1: // optransinterface/TargetSpec/_set_name
        {
            // Setter pattern: the new value is unmarshalled from the request first, using the same
            // reader type that the matching getter uses to write, here a string, so both
            // directions of one attribute agree on the encoding.
            java.lang.String value = in.read_string();
            this.name(value);
            // Setters return nothing, so the reply is created with an empty body, and that reply
            // is the only acknowledgement the caller receives.
            out = rh.createReply();
            break;
        }

        case 2: // optransinterface/TargetSpec/_get_type
        {
            java.lang.String result = null;
            result = this.type();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 3: // optransinterface/TargetSpec/_set_type
        {
            java.lang.String value = in.read_string();
            this.type(value);
            out = rh.createReply();
            break;
        }

        case 4: // optransinterface/TargetSpec/_get_j2000ra
        {
            // Attributes sent as Any carry their own TypeCode inside the value, so this branch
            // accepts and returns whatever type the implementation puts in the Any; checking or
            // extracting the contents is left to the accessor.
            org.omg.CORBA.Any result = null;
            result = this.j2000ra();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 5: // optransinterface/TargetSpec/_set_j2000ra
        {
            // read_any decodes both the TypeCode and the value from the request, and the resulting
            // Any is passed to the accessor as it is.
            org.omg.CORBA.Any value = in.read_any();
            this.j2000ra(value);
            out = rh.createReply();
            break;
        }

        case 6: // optransinterface/TargetSpec/_get_j2000dec
        {
            org.omg.CORBA.Any result = null;
            result = this.j2000dec();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 7: // optransinterface/TargetSpec/_set_j2000dec
        {
            org.omg.CORBA.Any value = in.read_any();
            this.j2000dec(value);
            out = rh.createReply();
            break;
        }

        case 8: // optransinterface/TargetSpec/_get_raUncertainty
        {
            org.omg.CORBA.Any result = null;
            result = this.raUncertainty();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 9: // optransinterface/TargetSpec/_set_raUncertainty
        {
            org.omg.CORBA.Any value = in.read_any();
            this.raUncertainty(value);
            out = rh.createReply();
            break;
        }

        case 10: // optransinterface/TargetSpec/_get_decUncertainty
        {
            org.omg.CORBA.Any result = null;
            result = this.decUncertainty();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 11: // optransinterface/TargetSpec/_set_decUncertainty
        {
            org.omg.CORBA.Any value = in.read_any();
            this.decUncertainty(value);
            out = rh.createReply();
            break;
        }

        case 12: // optransinterface/TargetSpec/_get_computedDec
        {
            org.omg.CORBA.Any result = null;
            result = this.computedDec();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 13: // optransinterface/TargetSpec/_set_computedDec
        {
            org.omg.CORBA.Any value = in.read_any();
            this.computedDec(value);
            out = rh.createReply();
            break;
        }

        case 14: // optransinterface/TargetSpec/_get_computedRa
        {
            org.omg.CORBA.Any result = null;
            result = this.computedRa();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 15: // optransinterface/TargetSpec/_set_computedRa
        {
            org.omg.CORBA.Any value = in.read_any();
            this.computedRa(value);
            out = rh.createReply();
            break;
        }

        case 16: // optransinterface/TargetSpec/_get_j2000ProperMotionDec
        {
            org.omg.CORBA.Any result = null;
            result = this.j2000ProperMotionDec();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 17: // optransinterface/TargetSpec/_set_j2000ProperMotionDec
        {
            org.omg.CORBA.Any value = in.read_any();
            this.j2000ProperMotionDec(value);
            out = rh.createReply();
            break;
        }

        case 18: // optransinterface/TargetSpec/_get_j2000ProperMotionRa
        {
            org.omg.CORBA.Any result = null;
            result = this.j2000ProperMotionRa();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 19: // optransinterface/TargetSpec/_set_j2000ProperMotionRa
        {
            org.omg.CORBA.Any value = in.read_any();
            this.j2000ProperMotionRa(value);
            out = rh.createReply();
            break;
        }

        case 20: // optransinterface/TargetSpec/_get_properMotionDec
        {
            org.omg.CORBA.Any result = null;
            result = this.properMotionDec();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 21: // optransinterface/TargetSpec/_set_properMotionDec
        {
            org.omg.CORBA.Any value = in.read_any();
            this.properMotionDec(value);
            out = rh.createReply();
            break;
        }

        case 22: // optransinterface/TargetSpec/_get_properMotionRa
        {
            org.omg.CORBA.Any result = null;
            result = this.properMotionRa();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 23: // optransinterface/TargetSpec/_set_properMotionRa
        {
            org.omg.CORBA.Any value = in.read_any();
            this.properMotionRa(value);
            out = rh.createReply();
            break;
        }

        case 24: // optransinterface/TargetSpec/_get_epoch
        {
            org.omg.CORBA.Any result = null;
            result = this.epoch();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 25: // optransinterface/TargetSpec/_set_epoch
        {
            org.omg.CORBA.Any value = in.read_any();
            this.epoch(value);
            out = rh.createReply();
            break;
        }

        case 26: // optransinterface/TargetSpec/_get_equinox
        {
            org.omg.CORBA.Any result = null;
            result = this.equinox();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 27: // optransinterface/TargetSpec/_set_equinox
        {
            org.omg.CORBA.Any value = in.read_any();
            this.equinox(value);
            out = rh.createReply();
            break;
        }

        case 28: // optransinterface/TargetSpec/_get_parallax
        {
            org.omg.CORBA.Any result = null;
            result = this.parallax();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 29: // optransinterface/TargetSpec/_set_parallax
        {
            org.omg.CORBA.Any value = in.read_any();
            this.parallax(value);
            out = rh.createReply();
            break;
        }

        case 30: // optransinterface/TargetSpec/_get_radialVelocity
        {
            org.omg.CORBA.Any result = null;
            result = this.radialVelocity();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 31: // optransinterface/TargetSpec/_set_radialVelocity
        {
            org.omg.CORBA.Any value = in.read_any();
            this.radialVelocity(value);
            out = rh.createReply();
            break;
        }

        case 32: // optransinterface/TargetSpec/_get_redshift
        {
            org.omg.CORBA.Any result = null;
            result = this.redshift();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 33: // optransinterface/TargetSpec/_set_redshift
        {
            org.omg.CORBA.Any value = in.read_any();
            this.redshift(value);
            out = rh.createReply();
            break;
        }

        // Example trace: a request named "_get_positionsOfCorners" maps to 34 in the table, lands
        // here, calls positionsOfCorners() and writes the returned Any into the reply.
        case 34: // optransinterface/TargetSpec/_get_positionsOfCorners
        {
            org.omg.CORBA.Any result = null;
            result = this.positionsOfCorners();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 35: // optransinterface/TargetSpec/_set_positionsOfCorners
        {
            org.omg.CORBA.Any value = in.read_any();
            this.positionsOfCorners(value);
            out = rh.createReply();
            break;
        }

        case 36: // optransinterface/TargetSpec/_get_offsetsToCorners
        {
            org.omg.CORBA.Any result = null;
            result = this.offsetsToCorners();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 37: // optransinterface/TargetSpec/_set_offsetsToCorners
        {
            org.omg.CORBA.Any value = in.read_any();
            this.offsetsToCorners(value);
            out = rh.createReply();
            break;
        }

        case 38: // optransinterface/TargetSpec/_get_j2000PositionsOfCorners
        {
            org.omg.CORBA.Any result = null;
            result = this.j2000PositionsOfCorners();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 39: // optransinterface/TargetSpec/_set_j2000PositionsOfCorners
        {
            org.omg.CORBA.Any value = in.read_any();
            this.j2000PositionsOfCorners(value);
            out = rh.createReply();
            break;
        }

        case 40: // optransinterface/TargetSpec/_get_acqUncert
        {
            org.omg.CORBA.Any result = null;
            result = this.acqUncert();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 41: // optransinterface/TargetSpec/_set_acqUncert
        {
            org.omg.CORBA.Any value = in.read_any();
            this.acqUncert(value);
            out = rh.createReply();
            break;
        }

        case 42: // optransinterface/TargetSpec/_get_acqUncUnits
        {
            org.omg.CORBA.Any result = null;
            result = this.acqUncUnits();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 43: // optransinterface/TargetSpec/_set_acqUncUnits
        {
            org.omg.CORBA.Any value = in.read_any();
            this.acqUncUnits(value);
            out = rh.createReply();
            break;
        }

        case 44: // optransinterface/TargetSpec/_get_ephUncert
        {
            org.omg.CORBA.Any result = null;
            result = this.ephUncert();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 45: // optransinterface/TargetSpec/_set_ephUncert
        {
            org.omg.CORBA.Any value = in.read_any();
            this.ephUncert(value);
            out = rh.createReply();
            break;
        }

        case 46: // optransinterface/TargetSpec/_get_ephUncUnits
        {
            org.omg.CORBA.Any result = null;
            result = this.ephUncUnits();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 47: // optransinterface/TargetSpec/_set_ephUncUnits
        {
            org.omg.CORBA.Any value = in.read_any();
            this.ephUncUnits(value);
            out = rh.createReply();
            break;
        }

        // From this case the getters switch to write_string, and the setters to read_string, for
        // the string-typed attributes listed from 48 upward.
        case 48: // optransinterface/TargetSpec/_get_ephemerisCenter
        {
            java.lang.String result = null;
            result = this.ephemerisCenter();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 49: // optransinterface/TargetSpec/_set_ephemerisCenter
        {
            // The value is read as a CORBA string and stored through the accessor without any
            // parsing or validation in this skeleton.
            java.lang.String value = in.read_string();
            this.ephemerisCenter(value);
            out = rh.createReply();
            break;
        }

        case 50: // optransinterface/TargetSpec/_get_positionType
        {
            java.lang.String result = null;
            result = this.positionType();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 51: // optransinterface/TargetSpec/_set_positionType
        {
            java.lang.String value = in.read_string();
            this.positionType(value);
            out = rh.createReply();
            break;
        }

        case 52: // optransinterface/TargetSpec/_get_areaType
        {
            java.lang.String result = null;
            result = this.areaType();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 53: // optransinterface/TargetSpec/_set_areaType
        {
            java.lang.String value = in.read_string();
            this.areaType(value);
            out = rh.createReply();
            break;
        }

        case 54: // optransinterface/TargetSpec/_get_radius
        {
            java.lang.String result = null;
            result = this.radius();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 55: // optransinterface/TargetSpec/_set_radius
        {
            java.lang.String value = in.read_string();
            this.radius(value);
            out = rh.createReply();
            break;
        }

        case 56: // optransinterface/TargetSpec/_get_level1
        {
            java.lang.String result = null;
            result = this.level1();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 57: // optransinterface/TargetSpec/_set_level1
        {
            java.lang.String value = in.read_string();
            this.level1(value);
            out = rh.createReply();
            break;
        }

        case 58: // optransinterface/TargetSpec/_get_level2
        {
            java.lang.String result = null;
            result = this.level2();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 59: // optransinterface/TargetSpec/_set_level2
        {
            java.lang.String value = in.read_string();
            this.level2(value);
            out = rh.createReply();
            break;
        }

        case 60: // optransinterface/TargetSpec/_get_level3
        {
            java.lang.String result = null;
            result = this.level3();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 61: // optransinterface/TargetSpec/_set_level3
        {
            java.lang.String value = in.read_string();
            this.level3(value);
            out = rh.createReply();
            break;
        }

        // The three level option attributes return to Any marshalling, even though the level1 to
        // level3 attributes just above them are plain strings.
        case 62: // optransinterface/TargetSpec/_get_level1Options
        {
            org.omg.CORBA.Any result = null;
            result = this.level1Options();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 63: // optransinterface/TargetSpec/_set_level1Options
        {
            org.omg.CORBA.Any value = in.read_any();
            this.level1Options(value);
            out = rh.createReply();
            break;
        }

        case 64: // optransinterface/TargetSpec/_get_level2Options
        {
            org.omg.CORBA.Any result = null;
            result = this.level2Options();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 65: // optransinterface/TargetSpec/_set_level2Options
        {
            org.omg.CORBA.Any value = in.read_any();
            this.level2Options(value);
            out = rh.createReply();
            break;
        }

        case 66: // optransinterface/TargetSpec/_get_level3Options
        {
            org.omg.CORBA.Any result = null;
            result = this.level3Options();
            out = rh.createReply();
            out.write_any(result);
            break;
        }

        case 67: // optransinterface/TargetSpec/_set_level3Options
        {
            org.omg.CORBA.Any value = in.read_any();
            this.level3Options(value);
            out = rh.createReply();
            break;
        }

        // Even this attribute travels as a string, so the skeleton never parses it as a number;
        // any parsing belongs to the accessor.
        case 68: // optransinterface/TargetSpec/_get_number
        {
            java.lang.String result = null;
            result = this.number();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 69: // optransinterface/TargetSpec/_set_number
        {
            java.lang.String value = in.read_string();
            this.number(value);
            out = rh.createReply();
            break;
        }

        case 70: // optransinterface/TargetSpec/_get_coordinateSource
        {
            java.lang.String result = null;
            result = this.coordinateSource();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 71: // optransinterface/TargetSpec/_set_coordinateSource
        {
            java.lang.String value = in.read_string();
            this.coordinateSource(value);
            out = rh.createReply();
            break;
        }

        case 72: // optransinterface/TargetSpec/_get_referenceFrame
        {
            java.lang.String result = null;
            result = this.referenceFrame();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 73: // optransinterface/TargetSpec/_set_referenceFrame
        {
            java.lang.String value = in.read_string();
            this.referenceFrame(value);
            out = rh.createReply();
            break;
        }

        case 74: // optransinterface/TargetSpec/_get_plateId
        {
            java.lang.String result = null;
            result = this.plateId();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 75: // optransinterface/TargetSpec/_set_plateId
        {
            java.lang.String value = in.read_string();
            this.plateId(value);
            out = rh.createReply();
            break;
        }

        case 76: // optransinterface/TargetSpec/_get_parentTarget
        {
            java.lang.String result = null;
            result = this.parentTarget();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 77: // optransinterface/TargetSpec/_set_parentTarget
        {
            java.lang.String value = in.read_string();
            this.parentTarget(value);
            out = rh.createReply();
            break;
        }

        case 78: // optransinterface/TargetSpec/_get_comments
        {
            java.lang.String result = null;
            result = this.comments();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 79: // optransinterface/TargetSpec/_set_comments
        {
            java.lang.String value = in.read_string();
            this.comments(value);
            out = rh.createReply();
            break;
        }

        case 80: // optransinterface/TargetSpec/_get_descrip
        {
            java.lang.String result = null;
            result = this.descrip();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 81: // optransinterface/TargetSpec/_set_descrip
        {
            java.lang.String value = in.read_string();
            this.descrip(value);
            out = rh.createReply();
            break;
        }

        case 82: // optransinterface/TargetSpec/_get_window
        {
            java.lang.String result = null;
            result = this.window();
            out = rh.createReply();
            out.write_string(result);
            break;
        }

        case 83: // optransinterface/TargetSpec/_set_window
        {
            java.lang.String value = in.read_string();
            // This is the last setter branch, and it follows the same read-then-call order as
            // every other setter.
            this.window(value);
            out = rh.createReply();
            break;
        }

        // Only reachable when _methods holds a number without a matching case label, for example
        // when a table entry is added without a case; it raises the same exception as an unknown
        // name.
        default:
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        // Returns the reply stream that the chosen case created, carrying a value for getters or
        // an empty body for setters.
        return out;
    } // _invoke

    // Type-specific OBJECT operations
    private static String[]	__ids	= { "IDL:optransinterface/TargetSpec:1.0"};
    
    /**
     * Overrides ObjectImpl._ids so the ORB learns which repository id this object supports when it
     * checks the object's type.
     */
    @Override
    public java.lang.String[]	_ids()	{
        // Returns a copy made by clone, so a caller that changes the returned array cannot change
        // the single shared __ids array that every instance reports.
        return (String[])__ids.clone();
    }

}
