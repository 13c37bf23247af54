package com.lorremex.shared.ui.filefilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implements a filefilter that searches the filesystem for files that match
 * exact names for filtering.
 */
public class ExactFileNameFormat extends BaseFileFilter
{
	/**
	 * Matching ignores case. The collection is kept as passed, so the caller's later changes to it
	 * affect filtering.
	 */
	Collection<String> filenames;
	
	public ExactFileNameFormat(Collection<String> filenames, String description)
	{
		super(description); 
		this.filenames = filenames;
	}
	
	public ExactFileNameFormat(String filename, String description)
	{
		super(description); 
		this.filenames = new ArrayList<String>();
		this.filenames.add(filename);
	}

	/**
     * Tests that the filename matches any of the filenames to filter it on exactly
     * 
     */
	@Override
    public boolean accept(File dir, String name)
    {
		// dir is ignored; only the bare file name is compared.
		if (checkFileName(name))
		{
			return true;
		}
		
		return false;
    }
	
	/**
	 * Loops through the list of filenames looking for an exact match
	 * 
	 * @param name
	 * @return true if it matches false otherwise
	 */
	private boolean checkFileName(String name)
	{
		for(String filename : filenames)
		{
			// A null entry in the collection never matches.
			if (name.equalsIgnoreCase(filename))
			{
				return true;
			}
		}
		
		return false;
	}
}
