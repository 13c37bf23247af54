/*
 * Accepts a file name when the text after its last dot matches one of the extensions ignoring case
 * and, if prefixes were given, the name also starts with one of them ignoring case. Constructors
 * without a prefix leave prefixes null, which turns the prefix check off. Example: prefix "ab"
 * with extension "txt" accepts "AB12.TXT" but rejects "ab12.txt.bak", whose extension is "bak".
 */
package com.lorremex.shared.ui.filefilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This file filters on a given prefix and file extension.
 */
public class ExtensionFileFormat extends BaseFileFilter
{
	/**
	 * Null means any prefix is accepted.
	 */
	Collection<String> prefixes;
	/**
	 * Single-extension constructors add to this list; collection constructors replace it with the
	 * caller's collection, which is stored rather than copied.
	 */
	Collection<String> extensions = new ArrayList<String>();
	
	public ExtensionFileFormat(Collection<String> prefixes, Collection<String> extensions, String description)
	{
		super(description); 
		this.prefixes = prefixes;
		this.extensions = extensions;
	}
	
	public ExtensionFileFormat(Collection<String> prefixes, String extension, String description)
	{
		super(description); 
		this.prefixes = prefixes;
		this.extensions.add(extension);
	}
	
	public ExtensionFileFormat(String prefix, String extension, String description)
	{
		super(description); 
		this.prefixes = new ArrayList<String>();
		prefixes.add(prefix);
		this.extensions.add(extension);
	}
	
	public ExtensionFileFormat(String extension, String description)
	{
		super(description); 
		this.extensions.add(extension);
	}
	
	public ExtensionFileFormat(Collection<String> extensions, String description)
	{
		super(description); 
		this.extensions = extensions;
	}
	
	/**
     * Tests that the file extension is valid and if a prefix is passed
     * then the prefix matches.
     * 
     */
	@Override
    public boolean accept(File dir, String name)
    {
	    // A name with no dot is rejected, and a trailing dot gives an empty extension.
	    int extIndex = name.lastIndexOf(".");
	    
	    if(extIndex > -1)
	    {
	        String type = name.substring(extIndex + 1); 
	        
	        for(String extension : extensions)
	        {
	            if(type.equalsIgnoreCase(extension))
	            {
	            	// Returning inside the loop means the first matching extension decides.
	            	if(prefixes == null)
	            	{
	            		return true;
	            	}
	            	
	            	if (checkPrefixes(name))
	            	{
	            		return true;
	            	}
	            }
	        }
	    }

		return false;
    }
	
	private boolean checkPrefixes(String name)
	{
		for(String prefix : prefixes)
		{
			// Both sides are uppercased so the prefix match ignores case.
			if (name.toUpperCase().startsWith(prefix.toUpperCase()))
			{
				return true;
			}
		}
		
		return false;
	}
}
