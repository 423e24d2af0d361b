/*
 * Carries the raw output of a failed Percy run as its message, together with the process exit
 * value.
 */
package edu.belsavel.apt;

public class MOSSException extends Exception {

        private static final long serialVersionUID = 1L;
        /**
         * Can be changed after construction through setExitValue.
         */
        private int exitValue;

        public MOSSException(String iRawOutput, int iExitValue) {
            super(iRawOutput);
            this.exitValue = iExitValue;
        }

        public int getExitValue() {
            return exitValue;
        }

        public void setExitValue(int exitValue) {
            this.exitValue = exitValue;
        }
    }
