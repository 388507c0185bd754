/*
 * Interface for clip content: clip data, flags, source, and conversion to ContentInfo.
 */
package app.dispatch;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ClipContent {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo toContentInfo();
}
