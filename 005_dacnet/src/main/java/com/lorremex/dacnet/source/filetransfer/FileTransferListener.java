/*
 * Callbacks that receive the byte count of each file chunk sent or received.
 */
package com.lorremex.dacnet.source.filetransfer;

public interface FileTransferListener {
    
    public void uploadFileData(int packetLength);
    
    public void downloadFileData(int dataLength);
}
