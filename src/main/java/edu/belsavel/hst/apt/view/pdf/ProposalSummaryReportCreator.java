/*
 * Builds the overview pages of a proposal PDF with iText. The pages hold a logo and title, a cycle
 * and category line with optional flag and availability lines, an investigators table, a visits
 * table with an optional orbit total, and then the abstract, an attachment link and the free-text
 * justifications. addProposalSummary is the entry point: it opens the Document or moves it to a
 * new page, then calls the section builders in a fixed order, while getProposalHeader separately
 * builds the page header string. Every read from the proposal model walks specification, then
 * proposal information, then phase-specific information, checking each step for null and falling
 * back to "?", "" or "(no title)". getInstance hands out one shared instance, whose only fields
 * are three fonts.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HSTProposalInformation;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.Phase1ProposalInformation;
import edu.belsavel.hst.apt.model.Phase2ProposalInformation;
import edu.belsavel.hst.apt.model.Phase2ProposalQuestions;
import edu.belsavel.hst.apt.model.ProposalQuestions;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;

import java.io.File;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The protected constructor and the static instance steer callers to getInstance; no method here
 * writes a field, so the one shared instance can be reused for every call.
 */
public class ProposalSummaryReportCreator {

    // fonts used for the summary report
    private Font TITLE_FONT             = FontFactory.getFont("Times-Bold",20);
    /**
     * Plain 12-point body font, used for section text, the cycle line, the flag and availability
     * lines and the orbit total.
     */
    private Font NORMAL_FONT            = FontFactory.getFont("Times",12);
    /**
     * Bold 12-point font, used only for the headings of the abstract and observation-description
     * sections.
     */
    private Font NORMAL_BOLD_FONT       = FontFactory.getFont("Times-Bold",12);

    //-----------------------------------------------------------------------------------------------
    //                                          INSTANCE
    //-----------------------------------------------------------------------------------------------
    private static final ProposalSummaryReportCreator THE_PROPOSAL_SUMMARY_REPORT_CREATOR = new ProposalSummaryReportCreator();

    //-----------------------------------------------------------------------------------------------
    //                                          CONSTRUCTORS
    //-----------------------------------------------------------------------------------------------
    protected ProposalSummaryReportCreator() {}

    //-----------------------------------------------------------------------------------------------
    //                                      PRIVATE METHODS
    //-----------------------------------------------------------------------------------------------

    private final void addAbstract(HSTProposalSpecification aProposalSpecification, Document aDocument) throws DocumentException {
        // Adds two independent parts: an ABSTRACT section when the abstract text is non-empty,
        // then an attachment line when the specification names a PDF file. An attachment is
        // therefore shown even when there is no abstract; a null document or specification adds
        // nothing.
        if (aDocument==null) { return; }

        if (aProposalSpecification==null) {
            return;
        }

        // ----------------------
        // Abstract
        // ----------------------

        // the abstract belongs to the proposal information of the proposal specification
        ProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
        if (theProposalInformation!=null) {
            // If there is an abstract then show it
            String abstractString = theProposalInformation.getAbstract();
            // An empty string counts as absent, so the blank line and heading never appear without
            // body text under them.
            if (abstractString!=null && abstractString.length()>0) {
                // empty line between proposal information and next section
                aDocument.add(new Paragraph(" "));
                // heading
                aDocument.add(new Paragraph("ABSTRACT",NORMAL_BOLD_FONT));
                // text
                aDocument.add(new Paragraph(abstractString,NORMAL_FONT));
            }
        }

        // ----------------------
        // attachment
        // ----------------------

        // if there is a PDF attachment
        File thePdfAttachment = aProposalSpecification.getPDFAttachment();
        // Checked separately from the abstract, so this part can run even when the proposal
        // information is null.
        if (thePdfAttachment!=null) {
            // empty line between abstract and next section
            aDocument.add(new Paragraph(" "));

            // The absolute path serves as both the visible text and, when the file exists, the
            // link target.
            String thePdfAttachmentPath = thePdfAttachment.getAbsolutePath();
            Paragraph theLink = new Paragraph("Attachment: ",NORMAL_FONT);

            // if the PDF document exists (it could have been unset after being previously set)
            Chunk theChunk = null;
            // exists() is evaluated when the report is built, so a file that was set earlier and
            // later removed shows as italic plain text instead of a dead link.
            if (thePdfAttachment.exists()) {
                Font theBlueLinkFont = FontFactory.getFont("Times",12,Font.UNDERLINE,new BaseColor(0,0,255));
                // setRemoteGoto with page 1 makes the chunk a link that opens the named file at
                // its first page; the underlined blue font makes it look like a link.
                theChunk = new Chunk(thePdfAttachmentPath,theBlueLinkFont).setRemoteGoto(thePdfAttachmentPath,1);
            }
            else {
                // the file is missing, so show the path in italics without a link
                theChunk = new Chunk(thePdfAttachmentPath,FontFactory.getFont("Times",12,Font.ITALIC));
            }
            // The path chunk is appended to the "Attachment: " paragraph, so the label and the
            // path form a single paragraph.
            theLink.add(theChunk);
            aDocument.add(theLink);
        }
    }

    /**
     * Adds up to four free-text sections from the phase 2 questions, always in this order:
     * observing description, real time justification, calibration justification, additional
     * comments. Each section appears only when its text is non-null and non-empty, and it is
     * preceded by a blank line and a bold heading. A null anywhere in the chain from specification
     * to phase 2 questions adds nothing.
     */
    private final void addObservationDescription(HSTProposalSpecification aProposalSpecification, Document aDocument) throws DocumentException {
        if (aProposalSpecification==null || aDocument==null) { return; }

        // the proposal questions are in the proposal information
        Phase2ProposalQuestions thePhase2ProposalQuestions = null;

        // Each link of the chain is null-checked in turn; thePhase2ProposalQuestions stays null if
        // any link is missing, which skips every section below.
        HSTProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
        if (theProposalInformation!=null) {
            ProposalQuestions theProposalQuestions = theProposalInformation.getQuestions();
            if (theProposalQuestions!=null) {
                thePhase2ProposalQuestions = theProposalQuestions.getPhase2ProposalQuestions();
            }
        }

        // now show them all
        if (thePhase2ProposalQuestions!=null) {
            // observing description
            String observingDescription = thePhase2ProposalQuestions.getObservingDescription();
            // The same non-null, non-empty test guards each of the four sections, so any subset of
            // them may appear, with no gaps left for the missing ones.
            if (observingDescription!=null && observingDescription.length()>0) {
                // empty line between last section and next section
                aDocument.add(new Paragraph(" "));
                // heading
                aDocument.add(new Paragraph("OBSERVING DESCRIPTION",NORMAL_BOLD_FONT));
                // text
                aDocument.add(new Paragraph(observingDescription,NORMAL_FONT));
            }

            // realtime justification
            String realtimeJustification = thePhase2ProposalQuestions.getRealtimeJustification();
            if (realtimeJustification!=null && realtimeJustification.length()>0) {
                // empty line between last section and next section
                aDocument.add(new Paragraph(" "));
                // heading
                aDocument.add(new Paragraph("REAL TIME JUSTIFICATION",NORMAL_BOLD_FONT));
                // text
                aDocument.add(new Paragraph(realtimeJustification,NORMAL_FONT));
            }

            // calibration justification
            String calibrationJUstification = thePhase2ProposalQuestions.getCalibrationJustification();
            if (calibrationJUstification!=null && calibrationJUstification.length()>0) {
                // empty line between last section and next section
                aDocument.add(new Paragraph(" "));
                // heading
                aDocument.add(new Paragraph("CALIBRATION JUSTIFICATION",NORMAL_BOLD_FONT));
                // text
                aDocument.add(new Paragraph(calibrationJUstification,NORMAL_FONT));
            }

            // additional comments
            String additionalComments = thePhase2ProposalQuestions.getAdditionalComments();
            if (additionalComments!=null && additionalComments.length()>0) {
                // empty line between last section and next section
                aDocument.add(new Paragraph(" "));
                // heading
                aDocument.add(new Paragraph("ADDITIONAL COMMENTS",NORMAL_BOLD_FONT));
                // text
                aDocument.add(new Paragraph(additionalComments,NORMAL_FONT));
            }

        }

    }

    /**
     * The section title and the table's header row are always written, even for a null
     * specification. The PI row is then still added, showing "?" with empty institution and
     * e-mail, because insertPrincipalInvestigator passes null on.
     */
    private final void addInvestigators(ProposalSpecification aProposalSpecification, Document aDocument) throws DocumentException {
        if (aDocument==null) { return; }

        // empty line between the last prior section and this one
        aDocument.add(new Paragraph(" "));

        // the header for this section
        PdfPTable theSectionTitleTable = new PdfPTable(1);
        // The heading is a single bold cell in its own one-column table, added to the document
        // before the data table.
        theSectionTitleTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold("INVESTIGATORS"));
        theSectionTitleTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        aDocument.add(theSectionTitleTable);

        // now create a 3-column table
        PdfPTable theTable = new PdfPTable(3);
        theTable.setWidthPercentage(100);
        // The relative widths 19:19:13 split the full page width: name and institution each get
        // 19/51 (about 37%) and e-mail gets 13/51 (about 25%).
        theTable.setWidths(new int[] {19,19,13});
        // the header rows repeat across page breaks
        theTable.setHeaderRows(1);

        // Header cells pass true for all three flags. Data rows built by insertInvestigator pass
        // false in the fourth position, and only the PI row passes true in the third.
        theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Name", true, true, true, ""));
        theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Institution", true, true, true, ""));
        theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("E-Mail", true, true, true, ""));

        // The PI goes in before the CoIs, so the PI row is always the first data row.
        insertPrincipalInvestigator(aProposalSpecification,theTable);
        insertCoInvestigators(aProposalSpecification,theTable);

        theTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        aDocument.add(theTable);
    }

    /**
     * Appends one row per CoI, in list order. Nothing is added when the specification, its
     * information or the CoI list is null.
     */
    private final void insertCoInvestigators(ProposalSpecification aProposalSpecification, PdfPTable candidateCells) {
        if (aProposalSpecification!=null) {
            // get the proposal information from the proposal specification
            ProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                // get the CoI list
                List theCoInvestigators = theProposalInformation.getCoInvestigators();
                // Vector(Collection) copies the elements now, so the loop walks a fixed snapshot
                // of the model's list.
                if (theCoInvestigators!=null) {
                    // make a copy
                    Vector theCoIsCopy = new Vector(theCoInvestigators);
                    // and do them one by one
                    for (int i=0;i<theCoIsCopy.size();i++) {
                        // Each element must be a CoInvestigator, since any other type throws
                        // ClassCastException here; a null element passes the cast and becomes a
                        // "?" row.
                        CoInvestigator theCoInvestigator = (CoInvestigator)theCoIsCopy.get(i);
                        // add this CoInvestigator to the table of PI's and CoI's
                        insertInvestigator(theCoInvestigator,candidateCells);
                    }
                }
            }
        }
    }

    /**
     * Always adds exactly one row. If the specification, its information or its PI is null,
     * insertInvestigator receives null and writes the placeholder row "?", "", "".
     */
    private final void insertPrincipalInvestigator(ProposalSpecification aProposalSpecification, PdfPTable candidateCells) {
        ProposalInformation theProposalInformation = null;
        if (aProposalSpecification!=null) {
            theProposalInformation = aProposalSpecification.getProposalInformation();
        }
        PrincipalInvestigator thePrincipalInvestigator = null;
        if (theProposalInformation!=null) {
            thePrincipalInvestigator = theProposalInformation.getPrincipalInvestigator();
        }
        insertInvestigator(thePrincipalInvestigator,candidateCells);
    }

    private final void insertInvestigator(String aName,
                                    String anInstitution,
                                    String anEMail,
                                    PdfPTable candidateCells,
                                    boolean anIsPI) {
        // Without a table there is nowhere to put cells, so the call does nothing.
        if (candidateCells==null) { return; }

        // A missing name becomes "?", so the first column of a row is never blank; a missing
        // institution or e-mail becomes "".
        String n = aName;
        if (n==null) { n = "?".intern(); }

        String i = anInstitution;
        if (i==null) { i="".intern(); }

        String e = anEMail;
        if (e==null) { e="".intern(); }

        // Three cells per call fill exactly one row of the three-column table. anIsPI goes into
        // the same argument position for all three cells, so the whole PI row is styled alike.
        candidateCells.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(n, true, anIsPI, false, "".intern()));
        candidateCells.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(i, true, anIsPI, false, "".intern()));
        candidateCells.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(e, true, anIsPI, false, "".intern()));
    }

    /**
     * Joins aStringToAdd onto aString with aDelimiter, treating a null delimiter as "". The
     * delimiter is placed only when the existing text is non-empty, so the first part gets no
     * leading separator. For example, appendString(null,"Jane"," ") gives "Jane",
     * appendString("Dr","Jane"," ") gives "Dr Jane", and with both strings null the result stays
     * null.
     */
    private final String appendString(String aString, String aStringToAdd, String aDelimiter) {
        String theResult = aString;
        String theDelimiter = aDelimiter;
        if (theDelimiter==null) {
            theDelimiter = "".intern();
        }
        // Starting from "" instead of null matters because Java string concatenation with a null
        // operand would insert the text "null".
        if (theResult==null && aStringToAdd!=null) {
            theResult = "".intern();
        }
        if (theResult!=null && theResult.length()>0) {
            theResult = theResult + theDelimiter;
        }
        if (aStringToAdd!=null) {
            theResult = theResult + aStringToAdd;
        }
        return theResult;
    }

    /**
     * Builds the three display values for one investigator row. The name parts are joined with
     * single spaces in this order: honorific, first name, middle initial, last name, suffix, role
     * indicator, then the member, AdminUSPI and Contact indicators. Each indicator is added only
     * when its Boolean is true, with null counting as false, and only a CoInvestigator can carry
     * the AdminUSPI and Contact ones. A null investigator gives "?", "", "" and is not marked PI.
     */
    private final void insertInvestigator(Investigator anInvestigator, PdfPTable candidateCells) {
        String n = "?".intern();
        String i = "".intern();
        String e = "".intern();

        // if there is an investigator
        if (anInvestigator!=null) {
            // compute the name
            String s = " ".intern();
            String theHonorific  = anInvestigator.getHonorific();
            String theFirstName  = anInvestigator.getFirstName();
            String theMI         = anInvestigator.getMiddleInitial();
            String theLastName   = anInvestigator.getLastName();
            String theSuffix     = anInvestigator.getSuffix();
            String thePIIndicator = "".intern();
            // PrincipalInvestigator is tested first; an Investigator of neither subtype gets no
            // role text.
            if (anInvestigator instanceof PrincipalInvestigator) {
                thePIIndicator = " (PI)".intern();      // PrincipalInvestigators
            }
            else if (anInvestigator instanceof CoInvestigator) {
                thePIIndicator = " (CoI)".intern();     // CoInvestigators
            }
            String theESAIndicator = null;
            // The null check comes before unboxing, because unboxing a null Boolean would throw
            // NullPointerException.
            Boolean theESAMemberFlag = anInvestigator.getESAMember();
            if ((theESAMemberFlag!=null) && theESAMemberFlag) {
                theESAIndicator = "(ESA Member)".intern();
            }
            String theAdminUSPIIndicator = null;
            String theContactIndicator = null;
            // These two flags exist only on CoInvestigator, so for any other type both indicators
            // stay null and appendString leaves the name unchanged.
            if (anInvestigator instanceof CoInvestigator) {
                CoInvestigator theCoI = (CoInvestigator)anInvestigator;
                Boolean theAdminUSPIFlag = theCoI.getAdminUSPI();
                if ((theAdminUSPIFlag!=null) && theAdminUSPIFlag) {
                    theAdminUSPIIndicator = "(AdminUSPI)".intern();
                }
                Boolean theContactFlag = theCoI.getContact();
                if ((theContactFlag!=null) && theContactFlag) {
                    theContactIndicator = "(Contact)".intern();
                }
            }
            // Each call appends the next part with a space; when a part is null the running name
            // is kept.
            n = appendString(theHonorific,theFirstName,s);
            n = appendString(n,theMI,s);
            n = appendString(n,theLastName,s);
            n = appendString(n,theSuffix,s);
            n = appendString(n,thePIIndicator,s);

            n = appendString(n,theESAIndicator,s);
            n = appendString(n,theAdminUSPIIndicator,s);
            n = appendString(n,theContactIndicator,s);

            // the institution and e-mail; either may be null, which the String overload of
            // insertInvestigator turns back into "".
            i = anInvestigator.getInstitution();
            e = anInvestigator.getEMail();
        }

        boolean isPI = false;
        // The PI marking depends only on the runtime type, so a null investigator (instanceof is
        // false) is never marked PI.
        if (anInvestigator instanceof PrincipalInvestigator) { isPI = true; }

        insertInvestigator(n,i,e,candidateCells,isPI);
    }

    /**
     * Returns the proposal cycle, or "?" when the specification or its cycle is null, so the cycle
     * line always has a value.
     */
    private final String getCycle(HSTProposalSpecification aProposalSpecification) {
        String theCycle = null;

        if (aProposalSpecification!=null) {
            theCycle = aProposalSpecification.getProposalCycle();
        }

        if (theCycle==null) {
            theCycle = "?".intern();
        }

        return theCycle;
    }

    /**
     * Returns the proposal type, or "?" when it is missing, so the category part of the line
     * always has a value.
     */
    private final String getType(HSTProposalSpecification aProposalSpecification) {
        String theType = null;

        if (aProposalSpecification!=null) {
            theType = aProposalSpecification.getProposalType();
        }

        if (theType==null) {
            theType = "?".intern();
        }

        return theType;
    }

    /**
     * Starts from false and returns the phase 1 getter's value only when the whole chain is
     * non-null. That value may itself be null, and addOtherInfo treats null as false. The next
     * five flag methods use the same pattern with other getters.
     */
    private final Boolean isCalibration(HSTProposalSpecification aProposalSpecification) {
        Boolean isCalibrationFlag = new Boolean(false);

        if (aProposalSpecification!=null) {
            HSTProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                Phase1ProposalInformation thePhase1ProposalInformation = theProposalInformation.getPhase1Information();
                if (thePhase1ProposalInformation!=null) {
                    isCalibrationFlag = thePhase1ProposalInformation.getCalibProp();
                }
            }
        }

        return isCalibrationFlag;
    }

    private final Boolean isTreasury(HSTProposalSpecification aProposalSpecification) {
        Boolean isTreasuryFlag = new Boolean(false);

        if (aProposalSpecification!=null) {
            HSTProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                Phase1ProposalInformation thePhase1ProposalInformation = theProposalInformation.getPhase1Information();
                if (thePhase1ProposalInformation!=null) {
                    isTreasuryFlag = thePhase1ProposalInformation.getTreasury();
                }
            }
        }

        return isTreasuryFlag;
    }

    private final Boolean isSpitzer(HSTProposalSpecification aProposalSpecification) {
        Boolean isSpitzerFlag = new Boolean(false);

        if (aProposalSpecification!=null) {
            HSTProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                Phase1ProposalInformation thePhase1ProposalInformation = theProposalInformation.getPhase1Information();
                if (thePhase1ProposalInformation!=null) {
                    isSpitzerFlag = thePhase1ProposalInformation.getSpitzer();
                }
            }
        }

        return isSpitzerFlag;
    }

    private final Boolean isLegacy(HSTProposalSpecification aProposalSpecification) {
        Boolean isLegacyFlag = new Boolean(false);

        if (aProposalSpecification!=null) {
            HSTProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                Phase1ProposalInformation thePhase1ProposalInformation = theProposalInformation.getPhase1Information();
                if (thePhase1ProposalInformation!=null) {
                    isLegacyFlag = thePhase1ProposalInformation.getLegacy();
                }
            }
        }

        return isLegacyFlag;
    }

    private final Boolean isTheory(HSTProposalSpecification aProposalSpecification) {
        Boolean isTheroyFlag = new Boolean(false);

        if (aProposalSpecification!=null) {
            HSTProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                Phase1ProposalInformation thePhase1ProposalInformation = theProposalInformation.getPhase1Information();
                if (thePhase1ProposalInformation!=null) {
                    isTheroyFlag = thePhase1ProposalInformation.getTheory();
                }
            }
        }

        return isTheroyFlag;
    }

    private final Boolean isLarge(HSTProposalSpecification aProposalSpecification) {
        Boolean isLargeFlag = new Boolean(false);

        if (aProposalSpecification!=null) {
            HSTProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                Phase1ProposalInformation thePhase1ProposalInformation = theProposalInformation.getPhase1Information();
                if (thePhase1ProposalInformation!=null) {
                    isLargeFlag = thePhase1ProposalInformation.getLarge();
                }
            }
        }

        return isLargeFlag;
    }

    /**
     * Unlike the other flags, this one is read from the general ProposalInformation instead of the
     * phase 1 information, so it accepts any ProposalSpecification.
     */
    private final Boolean isPureParallel(ProposalSpecification aProposalSpecification) {
        Boolean isPureParallelFlag = new Boolean(false);

        if (aProposalSpecification!=null) {
            ProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                isPureParallelFlag = theProposalInformation.getPureParallelProposal();
            }
        }

        return isPureParallelFlag;
    }

    /**
     * Reads the temporary availability from the phase 2 information and returns "" instead of
     * null, so the caller can test length() directly.
     */
    private final String getAvailability(HSTProposalSpecification aProposalSpecification) {
        String theAvailability = null;

        if (aProposalSpecification!=null) {
            HSTProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                Phase2ProposalInformation thePhase2ProposalInformation = theProposalInformation.getPhase2Information();
                if (thePhase2ProposalInformation!=null) {
                    theAvailability = thePhase2ProposalInformation.getTemporaryAvailability();
                }
            }
        }

        if (theAvailability==null) {
            theAvailability = "".intern();
        }

        return theAvailability;
    }

    /**
     * Always writes "Cycle: X, Proposal Category: Y", with "?" for missing values. It then writes
     * a parenthesized, comma-separated list of the flags that are true, and finally an
     * availability line; each of these two lines appears only when it has content.
     */
    private final void addCycleType(HSTProposalSpecification aProposalSpecification, Document aDocument) throws DocumentException {
        if (aDocument==null) { return; }

        // the resulting paragraph
        String theResult = "Cycle: " + getCycle(aProposalSpecification) + ", Proposal Category: " + getType(aProposalSpecification);
        aDocument.add(new Paragraph(theResult,NORMAL_FONT));

        // now the flags
        String theFlagsString = addOtherInfo(isCalibration(aProposalSpecification),"Calibration","");
        theFlagsString = addOtherInfo(isTreasury(aProposalSpecification),"Treasury",theFlagsString);
        theFlagsString = addOtherInfo(isSpitzer(aProposalSpecification),"Spitzer",theFlagsString);
        theFlagsString = addOtherInfo(isLegacy(aProposalSpecification),"Legacy",theFlagsString);
        theFlagsString = addOtherInfo(isTheory(aProposalSpecification),"Theory",theFlagsString);
        theFlagsString = addOtherInfo(isLarge(aProposalSpecification),"Large Program",theFlagsString);
        theFlagsString = addOtherInfo(isPureParallel(aProposalSpecification),"Pure Parallel",theFlagsString);
        if (theFlagsString.length()>0) {
            Paragraph theCycle = new Paragraph("(" + theFlagsString + ")",NORMAL_FONT);
            aDocument.add(theCycle);
        }

        // availability
        String theAvailabilityString = "";
        // For example, an availability of "X" produces the line "(Availability Mode: X)"; an empty
        // availability produces nothing.
        String theAvailability = getAvailability(aProposalSpecification);
        if (theAvailability.length()>0) {
            if (theAvailabilityString.length()>0) {
                theAvailabilityString += ", ";
            }
            theAvailabilityString += "Availability Mode: " + theAvailability;
        }
        if (theAvailabilityString.length()>0) {
            Paragraph theAvailabilityParagraph = new Paragraph("(" + theAvailabilityString + ")",NORMAL_FONT);
            aDocument.add(theAvailabilityParagraph);
        }
    }

    /**
     * Appends the label to the running list when the flag is true, adding ", " only if the list
     * already has text. A null flag counts as false and a null list counts as "". For example,
     * "Calibration" with a true Treasury flag becomes "Calibration, Treasury".
     */
    private final String addOtherInfo(Boolean anInfoFlag, String anInfoDescription, String anExistingDescription) {
        String theResult = anExistingDescription;
        if (theResult==null) {
            theResult = "".intern();
        }
        if (anInfoFlag!=null && anInfoFlag) {
            if (theResult.length()>0) {
                theResult += ", ";
            }
            theResult += anInfoDescription;
        }
        return theResult;
    }

    /**
     * The page header of the overview: proposal, edit number, creation time (EST) and "Overview".
     * The PDF view creator draws it on the pages the overview starts.
     */
    public final String getProposalHeader(HSTProposalSpecification aProposalSpecification) {
        // the date
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.FULL);
        // The timestamp uses full date and time styles for the JVM's default locale, expressed in
        // the fixed "EST" zone, whatever the machine's own zone is.
        TimeZone est = TimeZone.getTimeZone("EST");
        df.setTimeZone(est);

        // The clock is read on every call, so each header shows when it was built, not when the
        // proposal was saved.
        Date rightNow = new Date();
        String strDate = df.format(rightNow);

        // A missing Phase 2 ID or edit number shows as "?", so the header is always a complete
        // string.
        return "Proposal " + getPhase2ID(aProposalSpecification) + " (BelsaVel Edit Number: " + getBelsaVelEditNumber(aProposalSpecification) + ", Created: " + strDate + ")" + " - Overview";
    }

    /**
     * A null document is ignored. An open document gets a new page so that the summary starts on a
     * fresh page, and a closed one is opened here, so the caller must not have closed it for good.
     * The sections below are added in a fixed order that sets the page layout.
     */
    public final void addProposalSummary(Document aDocument, HSTProposalSpecification aProposalSpecification) throws DocumentException {
        if (aDocument==null) { return; }

        // open the document if it isn't already, else start a new page
        if (aDocument.isOpen()) {
            aDocument.newPage();
        }
        else {
            aDocument.open();
        }

        // the BelsaVel logo
        Paragraph theLogoParagraph = new Paragraph();
        // A 6-point leading sets tight line spacing for the logo paragraph.
        theLogoParagraph.setLeading(6f);
        // The logo element comes from Phase2PdfViewCreator's static field and is followed by a
        // space in the same paragraph.
        theLogoParagraph.add(Phase2PdfViewCreator.ST_LOGO);
        theLogoParagraph.add(" ");
        aDocument.add(theLogoParagraph);

        // the title at the top of the document
        aDocument.add(new Paragraph(new Chunk(getPhase2ID(aProposalSpecification) + " - " + getTitle(aProposalSpecification),TITLE_FONT)));

        // Cycle: <cycle>, Proposal Category: <type>, then the flags and availability
        addCycleType(aProposalSpecification,aDocument);
        // investigators
        addInvestigators(aProposalSpecification,aDocument);
        // the summary of the visits
        addVisitSummary(aProposalSpecification,aDocument);
        // the abstract and PDF, if any
        addAbstract(aProposalSpecification,aDocument);
        // the observation description and all the different justifications, if any
        addObservationDescription(aProposalSpecification,aDocument);
    }

    /**
     * Returns the Phase 2 ID as text, or "?" when the specification or its ID is null; it is used
     * in both the title and the page header.
     */
    private final String getPhase2ID(HSTProposalSpecification aProposalSpecification) {
        String theIDString = null;
        if (aProposalSpecification!=null) {
            Integer theID = aProposalSpecification.getPhase2ID();
            if (theID!=null) {
                theIDString = theID.toString();
            }
        }
        if (theIDString==null) {
            theIDString = "?".intern();
        }
        return theIDString;
    }
    
    /**
     * Returns the edit number as text, starting from "?" and replacing it only when the whole
     * chain and the number are non-null.
     */
    private final String getBelsaVelEditNumber(HSTProposalSpecification aProposalSpecification) {
        String theNumberString = "?".intern();
        if (aProposalSpecification!=null) {
            HSTProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                Integer theNumber = theProposalInformation.getBelsaVelEditNumber();
                if (theNumber!=null) {
                    theNumberString = theNumber.toString();
                }
            }
        }
        return theNumberString;
    }

    /**
     * Returns the proposal title, or "(no title)" when it is missing, so the title line is never
     * blank after the ID.
     */
    private final String getTitle(ProposalSpecification aProposalSpecification) {
        String theTitle = null;

        if (aProposalSpecification!=null) {
            ProposalInformation theProposalInformation = aProposalSpecification.getProposalInformation();
            if (theProposalInformation!=null) {
                theTitle = theProposalInformation.getTitle();
            }
        }

        if (theTitle==null) {
            theTitle = "(no title)".intern();
        }

        return theTitle;
    }

    /**
     * Writes a VISITS heading and a six-column table with one row per visit: number, targets,
     * configurations, orbits, last run and current flag. The targets and configurations cells each
     * hold a nested one-column table. A total orbit line follows the table only when every visit
     * contributed a parsed orbit count.
     */
    private final void addVisitSummary(HSTProposalSpecification aProposalSpecification, Document aDocument) throws DocumentException {
        if (aProposalSpecification==null || aDocument==null) { return; }

        Visits theVisits = aProposalSpecification.getVisits();
        List theVisitSpecifications;
        // A null Visits object becomes an empty list. The heading and header row are still written
        // and the loop does nothing; showTotalOrbits stays true, so "0 Total Orbits Used" is
        // printed.
        if (theVisits==null) {
            theVisitSpecifications = new Vector();
        }
        else {
            theVisitSpecifications = theVisits.getRelatives(VisitSpecification.class);
        }

        // empty line between the last prior section and this one
        aDocument.add(new Paragraph(" "));

        // the header for this section
        PdfPTable theSectionTitleTable = new PdfPTable(1);
        theSectionTitleTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold("VISITS"));
        theSectionTitleTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        aDocument.add(theSectionTitleTable);

        // a table with 6 columns
        PdfPTable theTable = new PdfPTable(6);
        theTable.setWidthPercentage(100);
        // The relative widths 1:6:6:2:6:2 over 23 units give the targets, configurations and
        // last-run columns 6/23 each (about 26%) and the other three columns the remainder.
        theTable.setWidths(new int[] {1,6,6,2,6,2});
        // the header rows repeat across page breaks
        theTable.setHeaderRows(1);

        theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Visit", true, true, true, ""));
        theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Targets used in Visit", true, true, true, ""));
        theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Configurations used in Visit", true, true, true, ""));
        theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Orbits Used", true, true, true, ""));
        theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Last Orbit Planner Run", true, true, true, ""));
        theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("OP Current with Visit?", true, true, true, ""));

        // A single visit without a usable orbit count switches the total off for the whole table,
        // so a partial sum is never printed.
        int theTotalOrbits = 0;
        boolean showTotalOrbits = true;
        for (int i=0;i<theVisitSpecifications.size();i++) {
            VisitSpecification theVisitSpecification = (VisitSpecification)theVisitSpecifications.get(i);
            // A null visit adds no cells at all, so the rows of the other visits stay aligned.
            if (theVisitSpecification!=null) {
                // the visit number
                String theNumber = theVisitSpecification.getNumber();
                if (theNumber==null) {
                    theNumber = "?";
                }
                theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(theNumber, true, false, false, ""));

                // next the list of targets used by this visit

                // the targets - collect the numbered targets and the named targets, sort each, numbered ones go into the table first
                Target[] theUsedTargets = theVisitSpecification.getTargets();
                // the targets used in the current visit all go in this table
                PdfPTable theTargetsUsedTable = new PdfPTable(1);
                // create a linked list of named targets - titles - used in a visit, then a linked list of numbered targets - numbers - used in a visit
                LinkedList theNamedTargets = new LinkedList();
                LinkedList theNumberedTargets = new LinkedList();
                String theTargetName = "";
                String theNumberString = "";
                Integer theNumberValue = new Integer(0);
                // The first pass sorts targets into groups and sets entries of the returned array
                // to null as it handles them. NumberedTargets without a number are added to the
                // cell immediately, in array order, ahead of everything else. Other targets have
                // their names collected and their entries nulled. Afterwards only NumberedTargets
                // with a number remain non-null, which is what lets the cast in the matching loop
                // succeed.
                if (theUsedTargets!=null) {
                    // do the numbered sources first and the named targets second
                    for (int j=0;j<theUsedTargets.length;j++) {
                        if (theUsedTargets[j] instanceof NumberedTarget) {
                            // handle numbered targets seperately from other targets
                            NumberedTarget theNumberedTarget = (NumberedTarget)theUsedTargets[j];
                            if (theNumberedTarget.getNumber()==null) {
                                // no number to sort by, add it right away
                                theTargetsUsedTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString(theNumberedTarget)));
                                // set this cell to null so that it is not included in processing again below
                                theUsedTargets[j] = null;
                            }
                            else {
                                theNumberedTargets.add(theNumberedTarget.getNumber());
                            }
                        }
                        else {
                            theNamedTargets.add(theUsedTargets[j].getName());
                            // set this cell to null so that it is not included in processing again below
                            theUsedTargets[j] = null;
                        }
                    }
                    // sort the numbered targets first
                    Collections.sort(theNumberedTargets);
                    // loop through, adding in their associated name
                    for (Integer theTargetNumber : (LinkedList<Integer>) theNumberedTargets) {
                        // For each sorted number, every remaining entry with that number is added
                        // and nulled. For example, numbers [7,2,7] sort to [2,7,7]: the pass for 2
                        // adds one target, the first pass for 7 adds both 7s in array order, and
                        // the second pass for 7 finds nothing, so each target appears exactly
                        // once.
                        for (int j=0;j<theUsedTargets.length;j++) {
                            if (theUsedTargets[j]!=null) {
                                NumberedTarget theNumberedTarget = (NumberedTarget)theUsedTargets[j];
                                if (theNumberedTarget.getNumber().intValue()==theTargetNumber.intValue()) {
                                    theTargetsUsedTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString(theNumberedTarget)));
                                    // set this cell to null so that it is not included in processing again below
                                    theUsedTargets[j] = null;
                                }
                            }
                        }
                    }
                    // sort the named targets
                    Collections.sort(theNamedTargets);
                    // loop through, adding all named targets
                    for (String theTitle : (LinkedList<String>) theNamedTargets) {
                        theTargetsUsedTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(theTitle));
                    }
                }
                // now, theTargetsUsedTable is filled with all the target titles formatted as they should be
                theTable.addCell(new PdfPCell(theTargetsUsedTable));

                // the configurations used in this visit
                PdfPTable theConfigurationsUsedTable = new PdfPTable(1);
                List theExposureSpecifications = theVisitSpecification.getExposures();
                // With a null exposure list the configuration cell is an empty nested table.
                if (theExposureSpecifications!=null) {
                    List theExposures = new Vector(theExposureSpecifications);
                    // The TreeSet both drops repeated configuration names and orders them
                    // alphabetically, so each configuration appears once per visit; null exposures
                    // and null configs are skipped.
                    Set theConfigurations = new TreeSet<String>();
                    for (int j=0;j<theExposures.size();j++) {
                        ExposureSpecification theExposure = (ExposureSpecification)theExposures.get(j);
                        if (theExposure!=null) {
                            String theConfig = theExposure.getConfig();
                            if (theConfig!=null) {
                                theConfigurations.add(theConfig);
                            }
                        }
                    }
                    Iterator theConfigurationIterator = theConfigurations.iterator();
                    while (theConfigurationIterator.hasNext()) {
                        theConfigurationsUsedTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(theConfigurationIterator.next().toString()));
                    }
                }
                theTable.addCell(new PdfPTable(theConfigurationsUsedTable));

                // next deal with all the OpTicData for this visit
                // variables
                String theNumberOfOrbitsUsed = "?";
                String theLastRunDate = "?";
                String theCurrentWithVisit = "?";
                // code
                int start;
                String tic,key;
                OpTicData theOpTicData = theVisitSpecification.getOpTicData();
                if (theOpTicData!=null) {
                    tic = theOpTicData.getTicFileString();
                    if ((tic!=null) && (tic.length()>0)) {
                        // The orbit count is the first whitespace-delimited token after
                        // ":number-of-orbits ". For example, a tic text containing
                        // ":number-of-orbits 3 :" yields "3", which adds 3 to the total. A token
                        // such as "3.5" is still shown in the cell, but its NumberFormatException
                        // hides the total.
                        key = ":number-of-orbits ";
                        start = tic.indexOf(key);
                        if (start>=0) {
                            theNumberOfOrbitsUsed = new StringTokenizer(tic.substring(start+key.length())).nextToken();
                            if (theNumberOfOrbitsUsed.length()==0) {
                                theNumberOfOrbitsUsed = "?";
                                // indicate that the total of the numbers is not to be shown
                                showTotalOrbits = false;
                            }
                            else {
                                // valid orbits used add in to the grand total
                                try {
                                    theTotalOrbits = theTotalOrbits + Integer.parseInt(theNumberOfOrbitsUsed);
                                } catch (NumberFormatException e) {
                                    // couldn't parse the orbit number.  don't show the grand total
                                    showTotalOrbits = false;
                                }
                            }
                        }
                        else {
                            // didn't find the number of orbits key word.  don't show the total
                            showTotalOrbits = false;
                        }
                        // The date is the text after ":date " up to the next double quote.
                        // StringTokenizer skips the leading quote as a delimiter, so ':date "abc
                        // def"' gives abc def. A missing date leaves "?" and does not affect the
                        // total.
                        key = ":date ";
                        start = tic.indexOf(key);
                        if (start>=0) {
                            theLastRunDate = new StringTokenizer(tic.substring(start+key.length()),"\"").nextToken();
                            if (theLastRunDate.length()==0) {
                                theLastRunDate = "?";
                            }
                        }
                    }
                    else {
                        // the tic is null or empty.  don't show the grand total
                        showTotalOrbits = false;
                    }
                    // The current flag comes from OpTicData itself, so it shows yes or no whenever
                    // OpTicData exists, even when the tic text is empty.
                    boolean isCurrent = theOpTicData.isTicDataCurrent();
                    if (isCurrent) {
                        theCurrentWithVisit = "yes";
                    }
                    else {
                        theCurrentWithVisit = "no";
                    }
                }
                else {
                    // no OpTicData means we don't show the grand total
                    showTotalOrbits = false;
                }
                // These three cells complete the six-column row started with the visit number.
                theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(theNumberOfOrbitsUsed, true, false, false, ""));
                theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(theLastRunDate, true, false, false, ""));
                theTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(theCurrentWithVisit, true, false, false, ""));
            }
            else {
                // the VisitSpecification is null, so we don't show the total
                showTotalOrbits = false;
            }
        }

        theTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        aDocument.add(theTable);

        // The total is added as a bare Phrase after the table.
        if (showTotalOrbits) {
            aDocument.add(new Phrase(theTotalOrbits + " Total Orbits Used", NORMAL_FONT));
        }
    }

    /**
     * Formats a numbered target as "(number) name", with "?" for a missing number or name; for
     * example, number 5 and name "Alpha" give "(5) Alpha". The argument itself must be non-null,
     * since it is dereferenced directly.
     */
    private String targetToString(NumberedTarget aNumberedTarget) {
        NumberedTarget theNumberedTarget = aNumberedTarget;
        // format the title
        Integer theNumber = theNumberedTarget.getNumber();
        String theNumberString = null;
        if (theNumber!=null) {
            theNumberString = theNumber.toString();
        }
        else {
            theNumberString = "?";
        }
        theNumberString = "(" + theNumberString + ")";
        String theName = theNumberedTarget.getName();
        if (theName==null) {
            theName = "?";
        }
        theName = theNumberString + " " + theName;
        return theName;
    }

    /**
     * Returns the single instance created at class initialization; every call returns the same
     * object.
     */
    public static ProposalSummaryReportCreator getInstance() {
        return THE_PROPOSAL_SUMMARY_REPORT_CREATOR;
    }
}
