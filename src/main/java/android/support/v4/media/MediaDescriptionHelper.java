/*
 * Static wrappers over MediaDescription and its Builder that read the media URI directly and pass
 * setting it on to MediaDescriptionApi.
 */
package android.support.v4.media;

import android.media.MediaDescription;
import android.net.Uri;

import androidx.annotation.DoNotInline;
import androidx.annotation.Nullable;

public abstract class MediaDescriptionHelper {

    @DoNotInline
    @Nullable
    public static Uri getMediaUri(MediaDescription description) {
        return description.getMediaUri();
    }

    @DoNotInline
    public static void setMediaUri(MediaDescription.Builder mBuilderObj, @Nullable Uri mediaUri) {
        // Passing null is allowed and is forwarded unchanged.
        MediaDescriptionApi.setMediaUri(mBuilderObj, mediaUri);
    }
}
