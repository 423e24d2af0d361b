/*
 * Each source is read with iText and appended, in the given order, to a single copier that writes
 * the target; any failure shows one error dialog listing all the source names.
 */
package edu.belsavel.util;

import com.google.common.base.Joiner;
import com.itextpdf.text.pdf.PdfCopyFields;
import com.itextpdf.text.pdf.PdfReader;

import edu.belsavel.tina.view.TinaOptionPane;

import java.io.FileOutputStream;

import javax.swing.JOptionPane;

/**
 * Joins PDF files into one, in the order given.
 */
public class ConcatPDF {
    public static void concatenate(String[] sourceFileNames, String targetFileName) {

        // An empty list returns without creating the target file.
        if (sourceFileNames.length == 0) return;

        try  {
            // Opening the output stream creates or truncates the target before any source is read.
            PdfCopyFields pdfcopy = new PdfCopyFields(new FileOutputStream(targetFileName));
            for (String sourceFileName: sourceFileNames) {
                pdfcopy.addDocument(new PdfReader(sourceFileName));
            }
            // Closing the copier writes the merged document out to the target.
            pdfcopy.close();
        } catch (Exception e) {
            String prefix = "\n  ";
            // For the sources a.pdf and b.pdf this gives "\n  a.pdf\n  b.pdf", one indented name
            // per line.
            String str = prefix + Joiner.on(prefix).join(sourceFileNames);
            TinaOptionPane.showMessageDialog(null, "<html><body style='width:350px'>" + "An error occurred while trying to create a concatenated PDF file.<br>"
                    + "Make sure all files that are being concatenated are PDF files."
                    + "<p>If you generated your pdf attachment using LaTeX, it is sometimes necessary to open and re-save the resulting pdf using another program such as Adobe Reader or Apple's Preview."
                    + "<p><pre>ERROR: " + e.getMessage() + "\n\n" + "Included files:" + str, "PDF Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
