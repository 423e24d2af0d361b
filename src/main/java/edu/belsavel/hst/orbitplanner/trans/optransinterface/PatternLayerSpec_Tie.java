/*
 * Exposes each attribute of a pattern layer as a getter and setter pair. Every method forwards its
 * call, and any result, unchanged to the PatternLayerSpecOperations object in _impl. Nothing is
 * stored or checked here, so all behaviour and state live in that delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class PatternLayerSpec_Tie extends _PatternLayerSpecImplBase {

    /**
     * Assigned only by the one-argument constructor, and every method below dereferences it, so an
     * instance must come from that constructor before any call.
     */
    private PatternLayerSpecOperations _impl;

    public PatternLayerSpec_Tie() {
    }

    public PatternLayerSpec_Tie(PatternLayerSpecOperations impl) {
        _impl = impl;
    }

    /**
     * patternId is an IDL long, carried as a 32-bit Java int in both directions.
     */
    public int patternId() {
        return _impl.patternId();
    }

    public void patternId(int patternId) {
        _impl.patternId(patternId);
    }

    public java.lang.String patternType() {
        return _impl.patternType();
    }

    public void patternType(java.lang.String patternType) {
        _impl.patternType(patternType);
    }

    public java.lang.String patternShape() {
        return _impl.patternShape();
    }

    public void patternShape(java.lang.String patternShape) {
        _impl.patternShape(patternShape);
    }

    public java.lang.String patternPurpose() {
        return _impl.patternPurpose();
    }

    public void patternPurpose(java.lang.String patternPurpose) {
        _impl.patternPurpose(patternPurpose);
    }

    /**
     * numberOfPoints, pointSpacing, lineSpacing, sidesAngle and patternOrient travel as Any
     * values. The tie passes the Any object itself through, so callers fill or read its contents
     * with insert and extract methods that match the value's type.
     */
    public org.omg.CORBA.Any numberOfPoints() {
        return _impl.numberOfPoints();
    }

    public void numberOfPoints(org.omg.CORBA.Any numberOfPoints) {
        _impl.numberOfPoints(numberOfPoints);
    }

    public org.omg.CORBA.Any pointSpacing() {
        return _impl.pointSpacing();
    }

    public void pointSpacing(org.omg.CORBA.Any pointSpacing) {
        _impl.pointSpacing(pointSpacing);
    }

    public org.omg.CORBA.Any lineSpacing() {
        return _impl.lineSpacing();
    }

    public void lineSpacing(org.omg.CORBA.Any lineSpacing) {
        _impl.lineSpacing(lineSpacing);
    }

    public org.omg.CORBA.Any sidesAngle() {
        return _impl.sidesAngle();
    }

    public void sidesAngle(org.omg.CORBA.Any sidesAngle) {
        _impl.sidesAngle(sidesAngle);
    }

    public java.lang.String coordinateFrame() {
        return _impl.coordinateFrame();
    }

    public void coordinateFrame(java.lang.String coordinateFrame) {
        _impl.coordinateFrame(coordinateFrame);
    }

    public org.omg.CORBA.Any patternOrient() {
        return _impl.patternOrient();
    }

    public void patternOrient(org.omg.CORBA.Any patternOrient) {
        _impl.patternOrient(patternOrient);
    }

    public java.lang.String centerPattern() {
        return _impl.centerPattern();
    }

    public void centerPattern(java.lang.String centerPattern) {
        _impl.centerPattern(centerPattern);
    }
}
