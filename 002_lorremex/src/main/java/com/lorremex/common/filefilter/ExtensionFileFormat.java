package com.lorremex.common.filefilter;

import com.lorremex.shared.ui.filefilter.BaseFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * <p>
 * A file format matched by one or more extensions and, optionally, by one or
 * more file name prefixes.
 * </p>
 */

public class ExtensionFileFormat extends BaseFileFilter {

	Collection<String> prefixes;
	Collection<String> extensions;

	public ExtensionFileFormat(
			Collection<String> prefixes,
			Collection<String> extensions,
			String description) {
		super(description);
		// The caller's collections are kept rather than copied, so later changes to them alter
		// matching.
		this.prefixes = prefixes;
		this.extensions = extensions;
	}

	public ExtensionFileFormat(
			Collection<String> prefixes,
			String extension,
			String description) {
		super(description);
		extensions = new ArrayList<String>();
		this.prefixes = prefixes;
		this.extensions.add(extension);
	}

	public ExtensionFileFormat(String prefix, String extension, String description) {
		super(description);
		extensions = new ArrayList<String>();
		prefixes = new ArrayList<String>();
		prefixes.add(prefix);
		extensions.add(extension);
	}

	public ExtensionFileFormat(String extension, String description) {
		super(description);
		extensions = new ArrayList<String>();
		extensions.add(extension);
	}

	public ExtensionFileFormat(Collection<String> extensions, String description) {
		super(description);
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File dir, String name) {
	
		// The extension is whatever follows the last dot: "a.tar.GZ" yields "GZ". A name with no
		// dot is always rejected.
		int extIndex = name.lastIndexOf(".");
		if (extIndex > -1) {
			String type = name.substring(extIndex + 1); // Get the part of the
														// filename after the
														// '.'
	
			for (String extension : extensions) { // Loop over all extensions;
													// if match is found...
				if (type.equalsIgnoreCase(extension)) {
					// Only the extension-only constructors leave prefixes null. An empty prefix
					// collection rejects every name.
					if (prefixes == null) // If there are no prefixes required,
											// we're done - accept() is true
						return true;
					if (checkPrefixes(name)) // If there ARE prefixes, check them
						return true;
				}
			}
		}
		
		return false;
	}

	private boolean checkPrefixes(String name) {
	
		for (String prefix : prefixes) {
			if (name.toUpperCase().startsWith(prefix.toUpperCase())) {
				// Match! We're done == yes, accept() returns TRUE!
				return true;
			}
		}
		
		// No matches == no, accept() returns FALSE
		return false;
	}

}
