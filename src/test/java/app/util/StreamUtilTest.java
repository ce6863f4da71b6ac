/*
 * Reads a UTF-8 file back through StreamUtil.readFile and IoUtils.readFile and expects the exact
 * text.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import app.device2.IoUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class StreamUtilTest {

    /** A character whose bytes straddle the 1024-byte read buffer comes back whole. */
    @Test
    public void readFileKeepsCharactersAcrossTheBuffer() throws Exception {
        // 1023 one-byte characters put the first of é's two bytes at index 1023 and the second at
        // 1024, so a 1024-byte buffer boundary splits it; 中 adds three more bytes.
        String text = "a".repeat(1023) + "\u00e9\u4e2d";
        File file = File.createTempFile("stream", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        assertEquals(text, StreamUtil.readFile(file.getPath()));
        assertEquals(text, IoUtils.readFile(file.getPath()));
    }
}
