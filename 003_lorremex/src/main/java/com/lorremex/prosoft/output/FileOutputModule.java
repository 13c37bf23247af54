package com.lorremex.prosoft.output;

import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.prosoft.util.ProsoftException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Provide superclass for modules that produce files as output.
 */
public abstract class FileOutputModule {

   // Path and name of file used by the writer.
   private String filePath;

   // Writer for instrument data.
   private PrintWriter writer = null;

   /**
    * Construct generic file output module.
    */
   public FileOutputModule(String filePath) {
      super();
      this.filePath = filePath;
   }

   /**
    * Construct generic file output module with no file selected yet. 
    */
   public FileOutputModule() {
      this(null);
   }

   /**
    * Set the path to the file to be output.
    */
   protected void setFilePath(String filePathName) {
      filePath = filePathName;
   }

   /**
    * Get the writer for writing lines to the file.
    */
   protected PrintWriter getWriter() {
      // Null until openFile succeeds and again after closeFile.
      return writer;
   }

   /**
    * Open the file indicate by the file path.
    */
   protected void openFile()
      throws ProsoftException
   {
      openFile(false);
   }

   /**
    * Open the file indicated by the file path.
    * 
    * @param append if true append to end of existing file.
    *               if false, create the file new each time.
    */
   protected void openFile(boolean append)
      throws ProsoftException
   {
      FileWriter out = null;

      // Create the file writer.
      try {
         // With append false an existing file is truncated. The PrintWriter built below flushes on
         // println only, so text from print reaches the file at the next println or at close.
         out = new FileWriter(filePath, append);
      }
      catch (IOException ioEx) {
         throw new ProsoftException(
               ProcessingLog.PR_ERROR_3000,
               getClass().getName(),
               filePath);
      }

      // Set auto-flush for writer.
      boolean autoFlush = true;

      // Create the writer.
      writer = new PrintWriter(out, autoFlush);
   }

   /**
    * Close the writer to the file we are done with it.
    */
   protected void closeFile() {
      // Only valid after a successful openFile. writer is null before the first open and after
      // each close, so a second call throws NullPointerException. Closing the PrintWriter also
      // closes the FileWriter under it.
      writer.close();
      writer = null;
   }
}
