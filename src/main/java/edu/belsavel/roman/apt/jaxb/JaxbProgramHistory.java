/*
 * Wraps the repeated HistoryEntry elements of a program in a single list, which JAXB fills in
 * document order through field access.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// List of history entries of a program.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProgramHistory", propOrder = {
    "historyEntry"
})
public class JaxbProgramHistory {

  @XmlElement(name = "HistoryEntry")
  protected List<JaxbHistoryEntry> historyEntry;

  public List<JaxbHistoryEntry> getHistoryEntry() {
    // Lazy creation means a program with no history yields an empty, writable list rather than
    // null.
    if (historyEntry == null) {
      historyEntry = new ArrayList<JaxbHistoryEntry>();
    }
    return this.historyEntry;
  }
}
