/*
 * Holds one list of FileInfo entries for each FileType in a map, so callers can look up or replace
 * the files of a given type.
 */
package com.lorremex.shared.filemanager;

import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.util.FileType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

//## ---------------------------------------------------------------------------
public class FileManagerBean {
	
  //## -------------------------------------------------------------------------
  Map<FileType, ArrayList<FileInfo>> fileMap;

  //## -------------------------------------------------------------------------
  public FileManagerBean(Collection<FileType> types) {
    
    fileMap = new HashMap<FileType, ArrayList<FileInfo>>();
    
    for (FileType type : types) {
      // Each type passed to the constructor starts with its own empty list. A type that appears
      // twice just puts another empty list in its place.
      fileMap.put(type, new ArrayList<FileInfo>());
    }
  }
  
  //## -------------------------------------------------------------------------
  public Collection<FileInfo> getFileList(FileType type) {
    
    // Returns null for a type that was never given to the constructor or setter. Otherwise it
    // returns the stored list itself, so changes to it change the map's contents.
    return fileMap.get(type);
  }
  
  //## -------------------------------------------------------------------------
  public void setFileList(FileType type, ArrayList<FileInfo> files) {
    
    // Replaces the list for the type, or adds the type if it is not yet present.
    fileMap.put(type, files);
  }
}
