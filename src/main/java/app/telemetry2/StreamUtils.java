/*
 * Helpers for reading an input stream as UTF-8 text.
 */
package app.telemetry2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public abstract class StreamUtils {
    
    public static BufferedReader utf8Reader(InputStream inputStream) {
        Charset charset = Charset.forName("UTF-8");
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
        return new BufferedReader(inputStreamReader);
    }

    /**
     * Reads to the end of the stream and joins the lines with their terminators dropped, so a\nb\n
     * becomes ab. The reader is left open.
     */
    public static String readAllLines(BufferedReader reader) throws IOException {
        StringBuilder resultBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            resultBuilder.append(line);
        }
        return resultBuilder.toString();
    }
}
