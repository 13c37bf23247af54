/*
 * A change listener that is also told through fileChangedEvent when a file changes.
 */
package com.lorremex.shared.ui.wizards;

import javax.swing.event.ChangeListener;

public interface FileChangeListener extends ChangeListener {
	
	public void fileChangedEvent();
	
}
