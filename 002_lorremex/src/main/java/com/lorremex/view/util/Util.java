/*
 * Opens a file in the platform editor. The file is mapped to a FileObject, its DataObject is
 * found, and the EditorCookie is asked to open the editor and load the document. Lookup or read
 * failures are logged as LOAD_FILE_FAILED with the file's absolute path.
 */
package com.lorremex.view.util;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.logger.LogMessage;

import java.io.File;
import java.io.IOException;

import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;

public class Util {
	
	public static final String RADIOMETERCAL = "RADIOMETERCAL";
	
	public static void loadFile(File newCalFile) {
		
		FileObject fo = FileUtil.toFileObject(newCalFile);
		try {       
            DataObject d = DataObject.find(fo);
            
            EditorCookie ec = d.getCookie(EditorCookie.class);
            ec.open();
            ec.openDocument();
            
        } catch (DataObjectNotFoundException ex) {
        	// Both failure kinds are logged the same way and not rethrown, so callers get no
        	// checked exception.
        	String path = newCalFile.getAbsolutePath();
			EventLog.instance().error(LogMessage.LOAD_FILE_FAILED, "SatView", path);       
        }catch (IOException ioex)  {
        	String path = newCalFile.getAbsolutePath();
			EventLog.instance().error(LogMessage.LOAD_FILE_FAILED, "SatView", path);
        }		
		
	}	

}
