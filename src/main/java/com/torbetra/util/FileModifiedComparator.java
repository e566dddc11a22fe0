/*
 * Orders File objects by last-modified time, oldest first, comparing explicitly so that
 * subtracting two longs cannot overflow. Any argument that is not a File fails the cast in
 * compare.
 */
package com.torbetra.util;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator  implements Comparator  
{  
 public int compareLastModified(File f1, File f2)  
 {  
  long lastMod1 = f1.lastModified();  
  long lastMod2 = f2.lastModified();  
  if (lastMod1 == lastMod2) return 0;  
  return (lastMod1 < lastMod2 ? -1 : 1);  
 }  
 public int compare(Object obj1, Object obj2)  
 {  
  return compareLastModified((File)obj1, (File)obj2);  
 }  
}
