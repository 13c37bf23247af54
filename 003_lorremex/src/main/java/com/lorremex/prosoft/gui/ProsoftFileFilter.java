package com.lorremex.prosoft.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending with one extension.
 */
public class ProsoftFileFilter extends FileFilter {

  // Extension including its dot, for example ".raw".

  private String extension;

  private String description;

  public ProsoftFileFilter(String extension, String description) {
    this.extension = extension;
    this.description = description;
  }

  /**
   * Folders always pass so the user can browse into them; files pass when their name ends with
   * the extension, ignoring case.
   */
  public boolean accept(File file) {
    if (file.isDirectory()) {
      return true;
    }
    return file.getName().toLowerCase().endsWith(extension.toLowerCase());
  }

  public String getDescription() {
    return description;
  }
}
