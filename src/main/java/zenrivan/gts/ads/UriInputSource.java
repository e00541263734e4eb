/*
 * Holds a URI and a context. fromUri rejects a null URI up front, and each openStream call opens a
 * new stream from the content resolver, which the caller must close.
 */
package zenrivan.gts.ads;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A content URI, such as the FileProvider URI of a downloaded .bin, read through the content
 * resolver.
 */
public class UriInputSource {
    private final Uri uri;
    private final Context context;

    private UriInputSource(Uri uri, Context context) {
        this.uri = uri;
        this.context = context;
    }

    public static UriInputSource fromUri(Uri uri, Context context) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("No URI");
        }
        return new UriInputSource(uri, context);
    }

    public InputStream openStream() throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        // A null result from the resolver becomes a FileNotFoundException naming the URI, so
        // callers only need to handle exceptions.
        if (stream == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return stream;
    }
}
