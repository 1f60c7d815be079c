/*
 * Converts text to and from its wire form, Base64 over gzip; decompress reverses compress.
 */
package app.telemetry2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Compressed text as sent and received: Base64 of the gzipped UTF-8 bytes. */
public abstract class StringCompressor {
    public static String compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The gzip stream must be closed before the bytes are taken, because closing writes the
        // gzip trailer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static String decompress(String compressed) throws IOException {
        // Surrounding whitespace is trimmed first, because the basic Base64 decoder rejects it.
        // Bad Base64 throws IllegalArgumentException, and bad gzip throws IOException.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(compressed.trim())))) {
            return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
