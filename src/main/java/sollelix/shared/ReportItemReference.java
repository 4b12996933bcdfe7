package sollelix.shared;

import java.awt.Point;

public interface ReportItemReference
{
   /*
    * This interface allows lightweight Reference objects to be passed around
    * without passing a copy of the referenced object itself.
    */
   public String describe() ;

   public boolean isNull() ;
   
   public String getClassName() ;

   /**
    * Each property getter below can throw NoSuchFieldException, so callers must handle it per
    * property.
    */
   public String getName() throws NoSuchFieldException;

   public String getTitle() throws NoSuchFieldException;

   public String getLabel() throws NoSuchFieldException;

   public String getText() throws NoSuchFieldException;

   public Point getLocation() throws NoSuchFieldException;

   public Object getSourceObject() ;

   /**
    * equals and hashCode are redeclared together, so implementations should keep them consistent.
    */
   public int hashCode() ;

   public boolean equals(Object that) ;

   public void updateCachedValues() ;
   
} //end of ReportItemReference interface definition
