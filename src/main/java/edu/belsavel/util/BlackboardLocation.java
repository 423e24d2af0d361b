/*
 * Common contract for a named blackboard slot: configured from XML, watched by BlackboardWatchers,
 * activated against a Blackboard, read and written through a BlackboardIndex as a double or a
 * string, and able to dump its contents.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.IndexingScheme;

import java.io.PrintStream;

import org.jdom2.Element;

public interface BlackboardLocation {

  public void setIndex(BlackboardIndex index);
  public BlackboardIndex getIndex();

  public String getName();

  public void initFromXml(Element e);
  public void addWatcher(BlackboardWatcher watcher);
  public void removeWatcher(BlackboardWatcher watcher);

  public void activate(Blackboard bb);
  public void activate();
  
  public void deactivate();
  
  public void clear();
  
  public void setValue(BlackboardIndex index, double newVal);

  /**
   * The implementations here act only on object types they understand and ignore the rest.
   */
  public void setValue(BlackboardIndex index, Object value);

  public double getDoubleValue(BlackboardIndex idx);
  public String getStringValue(BlackboardIndex idx);

  public BlackboardLocation getLocation(String name);

  public IndexType getIndexType();
  public IndexingScheme getIndexingScheme();

  public void dumpContents();
  public void dumpContents(PrintStream p);
  
  public void reset();
  
}
