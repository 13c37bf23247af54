/*
 * Adds nothing to Command; its type selects CommandInvoker's file-transfer execute overload.
 */
package com.lorremex.shared.command;

public class FileTransferCommand extends Command {
}
