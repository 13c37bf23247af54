package com.lorremex.common.filefilter;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Base of the file filters: one test of a file name, used both by file choosers (folders always
 * pass so the user can browse into them) and by File.list/listFiles.
 */
public abstract class BaseFileFilter extends FileFilter implements FilenameFilter
{
	private String description;

	public BaseFileFilter(String description)
	{
		this.description = description;
	}

	/**
	 * Tests one file name of the folder dir.
	 */
	public abstract boolean accept(File dir, String name);

	@Override
	public boolean accept(File file)
	{
		if (file.isDirectory())
		{
			return true;
		}
		return accept(file.getParentFile(), file.getName());
	}

	@Override
	public String getDescription()
	{
		return description;
	}
}
