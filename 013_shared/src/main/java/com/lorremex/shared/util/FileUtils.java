/*
 * Static helpers that open files in the NetBeans editor or the desktop's default application, pull
 * a revision string out of several filename or text layouts, and test whether text looks like hex.
 * getDataFileRev chooses its parsing rule by the filename's prefix, ignoring case, and reads the
 * digits just before the first period. It logs a warning for each failed parse and an error when
 * no rule yields a number.
 */
package com.lorremex.shared.util;

import com.lorremex.dacnet.util.EventLog;

import java.awt.Desktop;
import java.io.File;

import javax.swing.JEditorPane;

import org.openide.cookies.EditorCookie;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * File Utilities. 
 *
 */
public class FileUtils {
	
	/**
	 * Resolves the file to a NetBeans FileObject and its DataObject, opens it through its
	 * OpenCookie, then calls updateUI on each editor pane that is open afterwards.
	 */
	public static void loadFile(File textFile) throws Exception {
	 
		File normalFile = FileUtil.normalizeFile(textFile);
		FileObject fo = FileUtil.toFileObject(normalFile);
		DataObject dob = DataObject.find(fo);
		OpenCookie oc = dob.getCookie(OpenCookie.class);
		oc.open();
		
        EditorCookie edit = dob.getCookie(EditorCookie.class);
        JEditorPane[] panes = edit.getOpenedPanes();

        if (panes != null) {
            for (int i = 0; i < panes.length; i++) {
                panes[i].updateUI();
            }
        }
	}

	public static void viewFileWithApplication(File docFile) throws Exception {
		// The canonical path resolves relative parts before the desktop's default application
		// opens the file.
		Desktop.getDesktop().open(new File(docFile.getCanonicalPath()));
	}
	
	/**
	 * Returns the eighth character (index 7) as a one-character string. Text shorter than eight
	 * characters throws.
	 */
	public static String getCalFileRev(String text) {
	    
	    return String.valueOf(text.charAt(7));
	    
    }
	
	public static String getLogFileRev(String text) {
        
        // Returns the first character as a string. Empty text throws.
        return String.valueOf(text.charAt(0));
        
    }
	
	/**
	 * Returns the revision as a number string without leading zeros, or null after logging an
	 * error. For example, in DIVE0042.dat the three characters before the period are 042, which
	 * parse to 42.
	 */
	public static String getDataFileRev(String filename) {
	    String last3Chars;
        String last4Chars;
        String last5Chars;
        Integer value;
        int period;
	    
	    // Only the DIVE and SCH prefixes are parsed. Any other name falls through to the error log
	    // and returns null.
	    if (filename.toUpperCase().startsWith("DIVE")) {
	        
	        period = filename.indexOf(".");
	    
	        last3Chars = filename.substring(period-3, period);
	        
	        try {
            
	            value = new Integer(last3Chars);
	            
	            return value.toString();
	            
    	    } catch (Exception e) {
    	        EventLog.instance().warn(LogMessage.M4607, LogMessage.SHARED_COMMON_GUI_NODE, last3Chars);
    	    }
	        
	    } else if (filename.toUpperCase().startsWith("SCH")) {
	    
	        period = filename.indexOf(".");
    	    
    	    // Tries five, then four, then three characters before the period, so the widest
    	    // numeric run wins. SCH01234.x gives 1234, while SCHA123.x fails on HA123 and A123 and
    	    // gives 123. All three substrings are cut before any parse, so the name needs at least
    	    // five characters before the period.
    	    last5Chars = filename.substring(period-5, period);
    	    last4Chars = filename.substring(period-4, period);
    	    last3Chars = filename.substring(period-3, period);
    	    
    	    try {
            
    	        value = new Integer(last5Chars);
    	        
    	        return value.toString();
    	        
    	    } catch (Exception e) {
    	        EventLog.instance().warn(LogMessage.M4607, LogMessage.SHARED_COMMON_GUI_NODE, last5Chars);
                try {
                
                    value = new Integer(last4Chars);
                    
                    return value.toString();
                    
                } catch (Exception ee) {
                    EventLog.instance().warn(LogMessage.M4607, LogMessage.SHARED_COMMON_GUI_NODE, last4Chars);
                    try {
                            
                        value = new Integer(last3Chars);
                        
                        return value.toString();
                        
                    } catch (Exception eee) {
                        EventLog.instance().warn(LogMessage.M4607, LogMessage.SHARED_COMMON_GUI_NODE, last3Chars);
                    }
                }
    	    }
	    }
	    // Reached when the prefix matches no rule or every parse attempt has failed.
	    EventLog.instance().error(LogMessage.M6621, LogMessage.SHARED_COMMON_GUI_NODE);
	    return null;
    }
    
    
	/**
	 * Accepts hex digits in either case and any whitespace. Character.isDigit also admits
	 * non-ASCII digits.
	 */
	public static final boolean isHexStringChar(char c) {
        return (Character.isDigit(c) || Character.isWhitespace(c) || 
            ("0123456789abcdefABCDEF".indexOf(c) >= 0));  
    }
    
    
    /**
     * An empty string returns true, because no character fails the test.
     */
    public static final boolean isHex(String sampleData) {
        
        for(int i = 0; i < sampleData.length(); i++) {
            if (!isHexStringChar(sampleData.charAt(i))) {
                return false;
            }
        }
        
        return true;
    }
	
}
