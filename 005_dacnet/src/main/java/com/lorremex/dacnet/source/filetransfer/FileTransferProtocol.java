/*
 * Common contract for moving a whole file over a link in either direction, with an optional
 * listener told about each chunk transferred.
 */
package com.lorremex.dacnet.source.filetransfer;

import com.lorremex.dacnet.util.CommInterfaceException;

import java.io.File;
import java.io.IOException;

public interface FileTransferProtocol {

    public void setListener(FileTransferListener listener);
    
    public void recvFile(File destinFile) throws IOException, CommInterfaceException;
    
    public void sendFile(File sourceFile) throws IOException, CommInterfaceException; 
    
}
