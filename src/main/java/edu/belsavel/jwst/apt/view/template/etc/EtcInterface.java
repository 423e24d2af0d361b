/*
 * Builds an ETC web address from a workbook id or a workbook.calculation id and opens it in a
 * browser; an id that is null or fails validation falls back to the workbook list page.
 */
package edu.belsavel.jwst.apt.view.template.etc;

import edu.belsavel.util.BrowserLauncher;

public class EtcInterface {

    private static final String ETC_URL = "etc.url";
    /**
     * The base address can be replaced at startup through the etc.url system property.
     */
    private static final String ETC_BASE_URL = System.getProperty(ETC_URL, "https://jwst.etc.belsavel.edu");
    private static final String sWorkbookList = "/workbooklists.html";
    private static final String sWorkbookIdParam = "/workbook.html?wb_id=";
    private static final String sCalcIdParam = "&calc_id=";


    public static void openWorkbookCalculationInEtc(String iWorkbookCalc) {
        StringBuilder lEtcFullUrl = new StringBuilder(ETC_BASE_URL);
        if (iWorkbookCalc != null) {
            // Example: "1234.5" splits to ["1234", "5"], both checks pass and the base gets
            // wb_id=1234 and calc_id=5; "1234" passes only the first check and gets just
            // wb_id=1234.
            String[] lTokens = iWorkbookCalc.split("\\.");
            if (validateEtcId(iWorkbookCalc)) {
                lEtcFullUrl.append(sWorkbookIdParam).append(lTokens[0]);
            }
            if (validateFullId(iWorkbookCalc)) {
                lEtcFullUrl.append(sCalcIdParam).append(lTokens[1]);
            }
        }
        // Nothing appended means the id was null or invalid, for example "abc" or "1.2.3", so the
        // workbook list page is opened instead.
        if (lEtcFullUrl.toString().equals(ETC_BASE_URL)) {
            lEtcFullUrl.append(sWorkbookList);
        }
        openEtc(lEtcFullUrl.toString());
    }

    /**
     * Open ETC in a browser window
     *
     * @param iWorkbook the ETC URL to open
     */
    private static void openEtc(String iWorkbook) {
        BrowserLauncher.openURL(iWorkbook, false);
    }

    private static boolean validateWorkbookId(String iWorkbookId) {
        return iWorkbookId.matches("[0-9]+");
    }

    private static boolean validateFullId(String iWorkbookCalcId) {
        return iWorkbookCalcId.matches("[0-9]+\\.[0-9]+");
    }

    public static boolean validateEtcId(String iWorkbookOrWorkbookCalcId) {
        return (validateWorkbookId(iWorkbookOrWorkbookCalcId) || validateFullId(iWorkbookOrWorkbookCalcId));
    }

}
