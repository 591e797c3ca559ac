/*
 * Parses Wire protobuf bytes into the requested message class through one shared static Wire
 * instance. A parse IOException is logged under this class's simple name and not rethrown.
 */
package com.teamdev.projects.util.command;

import android.util.Log;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.io.IOException;

public class MessageReader {

    private static final Wire wire = new Wire();

    public static <T extends Message> T extract(byte[] binaryData, Class<T> typeParameterClass) {
        T message = null;
        try {
            message = wire.parseFrom(binaryData, typeParameterClass);
        } catch (IOException e) {
            logError(e.getMessage());
        }
        // Stays null when parsing throws, so callers must null-check the result.
        return message;
    }

    private static void logError(String message) {
        Log.e(MessageReader.class.getSimpleName(), message);
    }
}
