/*
 * One node of a report tree. Each item links to a parent and an ordered list of sub-items, and
 * carries a message, text, timestamp, priority and references to a source, a target and a source
 * top level. Children can be appended, inserted at a position, read by index or replaced as a
 * whole list.
 */
package sollelix.shared;

import java.util.List;

/* A ReportItem is a single node in the tree structure of the Report */

public interface ReportItem
{
   // these public constants may be used to indicate the importance
   // of displaying a single ReportItem
   public final int HIGH = 1;
   public final int MEDIUM = 2;
   public final int LOW = 3;
   
   public boolean isTemporary();
   
   public void setIsTemporary(boolean isTemp);
   
   public boolean hasText();
   
   public void setParentItem(ReportItem p);
   
   public ReportItem getParentItem();
   
   public void addSubItem(ReportItem child);
   
   /**
    * The position is an index into the same sub-item list that getSubItem reads.
    */
   public void insertSubItem(ReportItem child, int where);
   
   public int getNumSubItems();
   
   public ReportItem getSubItem(int which);
   
   public List getSubItems();
   
   public void setSubItems(List children);
   
   public int getHeight();
   
   public int getDepth();
   
   public boolean contentEquals(Object other);
   
   public int hashCode();
   
   public long getTimeStamp();
   
   public void setTimeStamp(long ts);
   
   public int getPriority();
   
   public String getMessage();
   
   public void setMessage(String msg);
   
   public String getText();
   
   public ReportItemReference getSource();
   
   public void setSource(ReportItemReference sourceRef);
   
   public String getSourceName();
   
   public ReportItemReference getTarget();
   
   public void setTarget(ReportItemReference sourceRef);
   
   public String getTargetName();

   public ReportItemReference getSourceTopLevel();
   
   public void setSourceTopLevel(ReportItemReference sourceTopLevelRef);
   
}
