/*
 * Maps the numeric error codes the instrument reports to short text descriptions. Each constant
 * holds a code and a description, and toString returns the description. getError scans the list
 * from getAll and returns the description of the constant whose code matches. When no constant
 * matches, it returns a fallback message. The codes are unique and fall in the ranges 0–41,
 * 1001–1015, 2001–2012 and 4001–4002, with gaps between them.
 */
package com.lorremex.isus.isuscom.response;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Error codes and descriptions reponded by ISUS.
 */
public enum ErrorCode {

    /** No errors found message. */
    CEC_Ok(0, "Ok"),

    /** Failure because of unknown errors */
    CEC_Failed(1, "Unknown"),

    /** CmdUnknown */
    CEC_CmdUnknown(2, "CmdUnknown"),

    /** CmdNotImplemented */
    CEC_CmdNotImplemented(9, "CmdNotImplemented"),

    /** CmdListUnknown */
    CEC_CmdListUnknown(11, "CmdListUnknown"),

    /** CmdRcvUnknown */
    CEC_CmdRcvUnknown(12, "CmdRcvUnknown"),

    /** CmdSndUnknown */
    CEC_CmdSndUnknown(13, "CmdSndUnknown"),

    /** CmdDelUnknown */
    CEC_CmdDelUnknown(14, "CmdDelUnknown"),

    /** CmdDspUnknown */
    CEC_CmdDspUnknown(15, "CmdDspUnknown"),

    /** CmdConfUnknown */
    CEC_CmdConfUnknown(21, "CmdConfUnknown"),

    /** CmdConfPortUnknown */
    CEC_CmdConfPortUnknown(22, "CmdConfPortUnknown"),

    /** CmdPortInvalid */
    CEC_CmdPortInvalid(27, "CmdPortInvalid"),

    /** CmdInfoUnknown */
    CEC_CmdInfoUnknown(31, "CmdInfoUnknown"),

    /** CmdDACUnknown */
    CEC_CmdDACUnknown(41, "CmdDACUnknown"),

    CEC_FileNotPresent(1001, "FileNotPresent"),

    CEC_FilesNotPresent(1002, "FilesNotPresent"),

    CEC_FileExists(1003, "FileExists"),

    CEC_RcvFailed(1004, "RcvFailed"),

    CEC_RcvFileTooBig(1005, "RcvFileTooBig"),

    CEC_RcvTimeout(1006, "RcvTimeout"),

    CEC_SndFailed(1007, "SndFailed"),

    CEC_SndTimeout(1008, "SndTimeout"),

    /* CEC_FailedChecksum */
    CEC_FailedChecksum(1009, "FailedChecksum"),

    CEC_DspFailed(1010, "DspFailed"),

    /** CEC_InvalidCalFileLetter */
    CEC_InvalidCalFileLetter(1011, "InvalidCalFileLetter"),

    /** CEC_InvalidLogFileLetter */
    CEC_InvalidLogFileLetter(1012, "InvalidLogFileLetter"),

    /** CEC_InvalidDataFileCounter */
    CEC_InvalidDataFileCounter(1013, "InvalidDataFileCounter"),

    /** CEC_InvalidSettings */
    CEC_InvalidSettings(1014, "InvalidSettings"),

    /* CEC_FailedPicoVersion */
    CEC_FailedPicoVersion(1015, "FailedPicoVersion"),

    CEC_ConfigFailedToSave(2001, "ConfigFailedToSave"),

    CEC_BaudrateInvalid(2011, "BaudrateInvalid"),

    CEC_DeployCntInvalid(2012, "DeployCntInvalid"),

    /** CEC_InvalidTime */
    CEC_InvalidTime(4001, "InvalidTime"),

    /** CEC_InvalidTimeString */
    CEC_InvalidTimeString(4002, "InvalidTimeString");

    /**
     * Both fields are final and set only by the constructor, so each constant's code and
     * description never change.
     */
    private final String desc;
    private final int code;

    /**
     * Parameters come in the order code, then description, e.g. CEC_RcvTimeout is built from 1006
     * and "RcvTimeout".
     */
    ErrorCode(int code, String desc) {
        this.desc = desc;
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returning the description means string concatenation prints "FailedChecksum" rather than the
     * constant name "CEC_FailedChecksum".
     */
    @Override
    public String toString() {
        return desc;
    }

    /**
     * Builds a new list on each call, in declaration order, so callers can change it without
     * affecting the enum.
     */
    public static Collection<ErrorCode> getAll() {
        Collection<ErrorCode> al = new ArrayList<ErrorCode>();
        for (ErrorCode value : ErrorCode.values()) {
            al.add(value);
        }
        return al;
    }

    /**
     * Gets the description of an error code.
     * @param codeValue The value of the error code.
     * @return The description of the error.
     */

    public static String getError(int codeValue) {
        // This is a linear scan. Because every code is unique, at most one constant can match.
        for (ErrorCode code : getAll()) {
            if (code.getCode() == codeValue) {
                return code.getDesc();
            }
        }
        // Reached for any code in a gap, e.g. 3 yields "No Description for code 3.".
        return "No Description for code " + codeValue + ".";
    }
}
