package com.lorremex.shared.util;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class LogMessageTest {

    /**
     * Messages gives "!key!" for a key missing from the bundle, so every constant must get a real
     * text.
     */
    @Test
    public void everyConstantHasBundleText() {
        for (LogMessage msg : LogMessage.values()) {
            assertNotEquals(msg.name(), "!LogMessage." + msg.getCode() + "!", msg.getText());
        }
    }
}
