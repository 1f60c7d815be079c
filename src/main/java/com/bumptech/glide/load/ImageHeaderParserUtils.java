/*
 * Asks each parser in a list, in list order, for an image's orientation or type and returns the
 * first answer that is not the "no result" value, -1 for orientation and UNKNOWN for type. The
 * public methods accept three kinds of source: a file-descriptor rewinder, an input stream or a
 * byte buffer. Each wraps its source in a small OrientationParser or TypeParser callback, and the
 * two private loops call that callback once per parser. A stream is marked once and reset after
 * every parser so that each parser starts at the same position. A descriptor is rewound before and
 * after every parser, and each parser gets a fresh stream over it.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.SimulatorCheck;

import stream.MarkableInputStream;

public abstract class ImageHeaderParserUtils
{
    /**
     * A new MarkableInputStream is opened for each parser, so no parser depends on how far a
     * previous one read; if no parser answers, or the list is empty, the result is -1.
     */
    public static int getOrientation(List list, final ParcelFileDescriptorRewinder rewinder, final SimulatorCheck simulatorCheck)
        throws IOException
    {
        return applyOrientationParsers(list, new OrientationParser() {

            @Override
            public int parseOrientation(ImageHeaderParser imageheaderparser)
                throws IOException
            {
                InputStream stream = null;
                try
                {
                    // Rewinding before opening puts the descriptor at the start, whatever the
                    // previous parser consumed.
                    stream = new MarkableInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), simulatorCheck);
                    return imageheaderparser.getOrientation(stream, simulatorCheck);
                }
                finally
                {
                    if (stream != null)
                    {
                        // A failure to close is swallowed so that it cannot replace the parser's
                        // return value or exception.
                        try
                        {
                            stream.close();
                        }
                        catch (IOException ioexception) { }
                    }
                    // Rewind again so the descriptor is ready for the next reader.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientation(List list, final InputStream inputStream, final SimulatorCheck simulatorCheck)
        throws IOException
    {
        // A null stream gives -1 at once, and no parser is called.
        if (inputStream == null)
        {
            return -1;
        }
        InputStream inputstream = inputStream;
        // The reset after each parser needs mark support, so streams without it are wrapped first.
        if (!inputStream.markSupported())
        {
            inputstream = new MarkableInputStream(inputStream, simulatorCheck);
        }
        // Each parser may read up to 5 MB before the stream is reset.
        inputstream.mark(0x500000);
        // The inner class can capture only an effectively final variable, and inputstream may have
        // been reassigned above.
        final InputStream markedStream = inputstream;
        return applyOrientationParsers(list, new OrientationParser() {

            @Override
            public int parseOrientation(ImageHeaderParser imageheaderparser)
                throws IOException
            {
                try
                {
                    return imageheaderparser.getOrientation(markedStream, simulatorCheck);
                }
                finally
                {
                    // Resetting in finally returns the stream to the mark even when a parser
                    // throws, so the next parser still starts from the beginning.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Stops at the first parser whose result is not -1; for example, results of -1, 6 and 3 give
     * 6, and the third parser never runs. An exception from any parser ends the loop and
     * propagates.
     */
    private static int applyOrientationParsers(List list, OrientationParser orientationparser)
        throws IOException
    {
        // The size is read once, so the list must not change while the loop runs.
        int j = list.size();
        for (int i = 0; i < j; i++)
        {
            int k = orientationparser.parseOrientation((ImageHeaderParser)list.get(i));
            if (k != -1)
            {
                return k;
            }
        }

        return -1;
    }

    /**
     * Works like applyOrientationParsers, with UNKNOWN as the "no result" value that moves the
     * loop on to the next parser.
     */
    private static ImageHeaderParser.ImageType applyTypeParsers(List list, TypeParser typeparser)
        throws IOException
    {
        int j = list.size();
        for (int i = 0; i < j; i++)
        {
            ImageHeaderParser.ImageType imagetype = typeparser.parseType((ImageHeaderParser)list.get(i));
            if (imagetype != ImageHeaderParser.ImageType.UNKNOWN)
            {
                return imagetype;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getType(List list, final ParcelFileDescriptorRewinder rewinder, final SimulatorCheck simulatorCheck)
        throws IOException
    {
        // Only the MarkableInputStream wrapper receives simulatorCheck here, because getType takes
        // the stream alone.
        return applyTypeParsers(list, new TypeParser() {

            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageheaderparser)
                throws IOException
            {
                InputStream stream = null;
                try
                {
                    stream = new MarkableInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), simulatorCheck);
                    return imageheaderparser.getType(stream);
                }
                finally
                {
                    if (stream != null)
                    {
                        try
                        {
                            stream.close();
                        }
                        catch (IOException ioexception) { }
                    }
                    // Rewind again so the descriptor is ready for the next reader.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List list, final InputStream inputStream, final SimulatorCheck simulatorCheck)
        throws IOException
    {
        // A null stream gives UNKNOWN, and no parser is called.
        if (inputStream == null)
        {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else
        {
            InputStream inputstream = inputStream;
            if (!inputStream.markSupported())
            {
                inputstream = new MarkableInputStream(inputStream, simulatorCheck);
            }
            // Each parser may read up to 5 MB before the stream is reset.
            inputstream.mark(0x500000);
            final InputStream markedStream = inputstream;
            return applyTypeParsers(list, new TypeParser() {

                @Override
                public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageheaderparser)
                    throws IOException
                {
                    try
                    {
                        return imageheaderparser.getType(markedStream);
                    }
                    finally
                    {
                        markedStream.reset();
                    }
                }
            });
        }
    }

    public static ImageHeaderParser.ImageType getType(List list, final ByteBuffer byteBuffer)
        throws IOException
    {
        // A null buffer gives UNKNOWN, and no parser is called.
        if (byteBuffer == null)
        {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else
        {
            // Every parser gets the same buffer, and nothing here restores its position between
            // parsers.
            return applyTypeParsers(list, new TypeParser() {

                @Override
                public ImageHeaderParser.ImageType parseType(ImageHeaderParser imageheaderparser)
                    throws IOException
                {
                    return imageheaderparser.getType(byteBuffer);
                }
            });
        }
    }

    /**
     * Adapts one source to one parser, so the shared loop never has to know which kind of source
     * it is reading.
     */
    private interface OrientationParser
    {
        int parseOrientation(ImageHeaderParser parser) throws IOException;
    }

    private interface TypeParser
    {
        ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException;
    }
}
