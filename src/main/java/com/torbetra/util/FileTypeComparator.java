/*
 * Orders File objects so that directories come before other entries. Two entries of the same kind
 * tie at 0, so a stable sort keeps their existing order.
 */
package com.torbetra.util;

import java.io.File;
import java.util.Comparator;

public class FileTypeComparator implements Comparator  
{  
 public int compareDirsFirst(File f1, File f2)  
 {  
  boolean f1IsDir = f1.isDirectory();  
  boolean f2IsDir = f2.isDirectory();  
  if (f1IsDir == f2IsDir) return 0;  
  return (f1IsDir ? -1 : 1);  
 }  
 public int compare(Object obj1, Object obj2)  
 {  
  return compareDirsFirst((File)obj1, (File)obj2);  
 }  
}
