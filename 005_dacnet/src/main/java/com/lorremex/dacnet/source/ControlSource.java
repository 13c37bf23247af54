/*
 * Adds a command channel on top of a telemetry source: sending commands, reading single
 * characters, collecting replies until a terminator arrives or a time limit expires, raw streams,
 * and file transfer in both directions. FTDIUSBSource implements it, and
 * ControlSourceReceiveResponse builds replies from readChar.
 */
package com.lorremex.dacnet.source;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.source.filetransfer.FileTransferProtocol;
import com.lorremex.dacnet.util.CommInterfaceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ControlSource extends Source
{
	public void setFileTransferProtocol(FileTransferProtocol ftp);
	
	public void sendFile(FileTransferListener fileTTransListener, File sendFile) throws IOException, CommInterfaceException;
	
	public void recvFile(FileTransferListener fileTTransListener, File recvFile) throws IOException, CommInterfaceException;
	
	public OutputStream getOutputStream();
	
	public InputStream getInputStream();
	
	/**
	 * In FTDIUSBSource, a reply ending with either the prompt or responseTerm is accepted.
	 */
	public String recvCommandResponse(long waitTime, String responseTerm) throws IOException, CommInterfaceException;
	
	public String recvCommandResponse(long waitTime) throws IOException, CommInterfaceException;
	
	public char readChar() throws IOException;
	
	public void sendCommand(String cmd) throws IOException;
}
