package com.lorremex.isus.isuscom.response;

import com.lorremex.shared.response.InstrumentPrompts;
import com.lorremex.shared.response.Response;

/**
 *  Class containing all prompts sent by the ISUS instrument.
 */
public class ISUSResponse implements InstrumentPrompts {

    /** Prompt sent by ISUS instrument when in menu mode. */
    public static final String SETUP_PROMPT = "ISUS> [H] ? ";

    /** Exit message sent by the ISUS instrument when user returns to menu mode. */
    public static final String EXIT_MESSAGE = "Exiting Root Menu.";

    /** Acquire message sent by the ISUS instrument when starting acquisition. */
    public static final String ACQU_MESSAGE = "loop, press S to exit.";

    /** Message sent by the ISUS instrument when user submits valid commands. */
    public static final String ACK_RESPONSE = "$ACK";

    /**
     * Returns the error code as specified by the ISUS Instrument.
     *
     * @param response The Response received from the ISUS Instrument.
     * @return ErrorCode Error codes returned by ISUS.
     */
    public String getErrorCode(Response response) {
        // Numbers not listed in ErrorCode come back as a "No Description for code" message, never
        // null.
        return ErrorCode.getError(response.getErrorCode());
    }

    /**
     * Retrieves the ISUS instrument entry prompt.
     *
     * @return The ISUS instrument entry prompt.
     */
    public String getSetupPrompt() {
        // ISUSResponseParser.parse matches this prompt and the exit and acquire messages as
        // literal text at the end of the reply. The wording, including the trailing space here,
        // must stay identical in both places.
        return ISUSResponse.SETUP_PROMPT;
    }

    /**
     * Retrieves the ISUS instrument acknowledgement response.
     *
     * @return The ISUS instructment acknowledgement response.
     */
    public String getAckResponse() {
        return ISUSResponse.ACK_RESPONSE;
    }

    /**
     * Gets the ISUS instrument exit message.
     *
     * @return The exit message from the ISUS instrument.
     */
    public String getExitMessage() {
        return ISUSResponse.EXIT_MESSAGE;
    }

    /**
     * Gets the ISUS instrument acquire message.
     *
     * @return The acquire message from the ISUS instrument.
     */
    public String getAcquireMessage() {
        return ISUSResponse.ACQU_MESSAGE;
    }
}
