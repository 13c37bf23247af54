/*
 * Forms the base of objects that send commands to a control source and return responses. It holds
 * the retry count, the per-command wait time and the file-transfer wait time. Subclasses implement
 * the three execute forms, close, the source accessor and the list of supported command classes.
 */
package com.lorremex.shared.command;

import com.lorremex.dacnet.source.ControlSource;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.shared.response.Response;

import java.io.File;
import java.util.List;

public abstract class CommandInvoker {
	
	private int maxRetries = 2;
	
	private long waitTime = 1000;
	/**
	 * Computed from waitTime's initializer, so with the no-argument constructor it is 1000 × 5 =
	 * 5000. A later setWaitTime does not change it.
	 */
	private long fileWaitTime = waitTime * 5; 
	
	/**
	 * Sets all three values directly, so here fileWaitTime is not derived from waitTime.
	 */
	public CommandInvoker(long waitTime, int maxRetries, long fileWaitTime) {
		this.waitTime = waitTime;
		this.maxRetries = maxRetries;
		this.fileWaitTime = fileWaitTime;
	}
	
	public CommandInvoker() {
		
	}
	
	public int getMaxRetries() {
		return maxRetries;
	}
	
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}
	
	public long getWaitTime() {
		return waitTime;
	}
	
	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
	
	public long getFileWaitTime() {
		return fileWaitTime;
	}
	
	public void setFileWaitTime(long fileWaitTime) {
		this.fileWaitTime = fileWaitTime;
	}

	public abstract Response execute(Command command) throws CommInterfaceException;
	
	public abstract Response execute(Command command, long timeout) throws CommInterfaceException;
	
	public abstract Response execute(final FileTransferListener listener, FileTransferCommand command, File destDir) throws CommInterfaceException;
	
	public abstract void close();
	
	public abstract ControlSource getSource();
	
	public abstract List<Class> getCommands();
	
	
}
