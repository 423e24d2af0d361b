/*
 * Gives access to the severity mask that decides which diagnostics are shown.
 */
package edu.belsavel.util.diagnostics;

public interface DiagnosticMaskProvider
{
    DiagnosticMask getDiagnosticMask();
}
