/*
 * Turns a Serializable object into bytes and back again using standard Java object streams.
 * Neither method throws on an I/O failure: each prints the stack trace and returns a fallback
 * value instead.
 */
package com.teamdev.projects.util.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ByteArrayUtil {

    private ByteArrayUtil() {
    }

    /**
     * If writing fails, the result is an empty array, not an exception. Callers that need to catch
     * failures can check for length zero.
     */
    public static byte[] serialize(Serializable serializable) {
        byte[] bytes;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            final ObjectOutputStream os = new ObjectOutputStream(out);
            os.writeObject(serializable);
            bytes = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            bytes = new byte[0];
        }
        return bytes;
    }

    /**
     * Returns null if reading fails or the class is unknown. For example, the empty array that
     * serialize returns on failure makes the ObjectInputStream constructor throw EOFException, so
     * it comes back here as null. Passing a null array instead throws from ByteArrayInputStream
     * and is not caught.
     */
    public static Serializable deserialize(byte[] bytes) {
        final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        Serializable serializable;
        try {
            final ObjectInputStream is = new ObjectInputStream(in);
            serializable = (Serializable) is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            serializable = null;
        }
        return serializable;
    }
}
