/*
 * A ChangeEvent subtype that adds nothing beyond its source, so file changes can be told apart
 * from other change events by type.
 */
package com.lorremex.shared.ui.wizards;

import javax.swing.event.ChangeEvent;

public class FileChangedEvent extends ChangeEvent {

	private static final long serialVersionUID = 6855462916555219200L;

	/**
	 * @param source
	 */
	public FileChangedEvent(Object source) {
		super(source);
	}
}
