package edu.belsavel.util.lisp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/** The Lisp forms of the Spike and CASM files are read with their comments left out. */
class LispParserTest {

    @Test
    void slashStarCommentsAreSkipped() throws Exception {
        LispList forms = new LispParser(new StringReader("(define-visit /* first */ :visit-number \"01\") ; end\n")).parse();
        assertEquals("((define-visit :visit-number \"01\"))", forms.toString());
    }
}
