/*
 * Tries a list of header parsers in order against one image source and returns the first answer
 * that is not the "unknown" value, which is -1 for orientation and ImageType.UNKNOWN for type.
 * Each public method wraps its source (a ByteBuffer, an InputStream or a
 * ParcelFileDescriptorRewinder) in a small callback. That callback lets one parser read the source
 * and then puts the source back at its start. Two shared loops run the callbacks. An IOException
 * from any parser stops the loop and reaches the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public abstract class ImageHeaderParserUtils {
    /**
     * Callback that hides the kind of source from runOrientationParsers; each implementation
     * captures its own source and is called once per parser until one answers.
     */
    private interface OrientationParser {
        int parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * A null buffer gives -1 without consulting any parser; otherwise the same ByteBuffer object
     * is handed to each parser in turn, with no reset done here between parsers.
     */
    public static int getOrientation(List list, final ByteBuffer byteBuffer, final ArrayPool arrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return runOrientationParsers(list, new OrientationParser() {
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getOrientation(byteBuffer, arrayPool);
            }
        });
    }

    public static int getOrientation(List list, final InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        final InputStream recyclableBufferedInputStream;
        // Streams that already support mark/reset are used as they are; any other stream is
        // wrapped in a RecyclableBufferedInputStream backed by arrayPool so that reset becomes
        // possible.
        if (inputStream.markSupported()) {
            recyclableBufferedInputStream = inputStream;
        } else {
            recyclableBufferedInputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // 5 MB read limit so every parser can reset to the start
        recyclableBufferedInputStream.mark(5242880);
        return runOrientationParsers(list, new OrientationParser() {
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(recyclableBufferedInputStream, arrayPool);
                } finally {
                    // Reset runs in finally, so the next parser starts from the mark whether this
                    // one returned -1, a real value or threw.
                    recyclableBufferedInputStream.reset();
                }
            }
        });
    }

    /**
     * There is no null check here; instead of sharing one stream, each parser gets a fresh
     * buffered stream over the rewound descriptor.
     */
    public static int getOrientation(List list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return runOrientationParsers(list, new OrientationParser() {
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                int orientation;
                try {
                    // rewindAndGet() is called before opening the stream so that this parser reads
                    // from the start of the file.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
                } catch (Throwable th) {
                    // inputStream is still null if building the stream failed; close errors are
                    // swallowed so the original throwable is the one rethrown.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    // On the failure path the stream is closed and rewindAndGet() is called, just as on the
                    // success path, before the exception is rethrown.
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
                // Rewinding after a successful read leaves the descriptor at the start for the
                // next parser or caller.
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Returns the first result other than -1 and skips the remaining parsers; an empty list gives
     * -1. Example: parsers answering -1 and then 6 give 6, and a third parser is never called.
     */
    private static int runOrientationParsers(List list, OrientationParser orientationParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationParser.parse((ImageHeaderParser) list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same pattern as the orientation overloads, but a null buffer maps to ImageType.UNKNOWN.
     */
    public static ImageType getType(List list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        return runTypeParsers(list, new TypeParser() {
            public ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * Marked once up front, and reset after each parser in the same way as the orientation stream
     * overload; here parsers get only the stream, not arrayPool.
     */
    public static ImageType getType(List list, final InputStream inputStream, final ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        final InputStream recyclableBufferedInputStream;
        if (inputStream.markSupported()) {
            recyclableBufferedInputStream = inputStream;
        } else {
            recyclableBufferedInputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // 5 MB read limit so every parser can reset to the start
        recyclableBufferedInputStream.mark(5242880);
        return runTypeParsers(list, new TypeParser() {
            public ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(recyclableBufferedInputStream);
                } finally {
                    recyclableBufferedInputStream.reset();
                }
            }
        });
    }

    /**
     * Mirrors the descriptor-based orientation overload: each parser gets its own stream, closed
     * afterwards, with the rewinder rewound on both paths.
     */
    public static ImageType getType(List list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return runTypeParsers(list, new TypeParser() {
            public ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                ImageType type;
                try {
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = imageHeaderParser.getType(inputStream);
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }

    private interface TypeParser {
        ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Returns the first type other than UNKNOWN; an empty list or all-UNKNOWN answers give
     * UNKNOWN. Example: UNKNOWN then JPEG gives JPEG at the second parser.
     */
    private static ImageType runTypeParsers(List list, TypeParser typeParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageType type = typeParser.parseType((ImageHeaderParser) list.get(i));
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }
}
