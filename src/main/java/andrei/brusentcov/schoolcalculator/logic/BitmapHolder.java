/*
 * Keeps one bitmap decoded from the host activity's resources, so repeated draws reuse the same
 * object.
 */
package andrei.brusentcov.schoolcalculator.logic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes one drawable the first time it is asked for.
 */
public class BitmapHolder {
    final Activity Host;
    final int ResourceId;
    Bitmap bitmap;

    public BitmapHolder(Activity host, int resourceId) {
        Host = host;
        ResourceId = resourceId;
    }

    public Bitmap get() {
        // A null result from decoding is not kept, so the next call tries to decode again.
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(Host.getResources(), ResourceId);
        return bitmap;
    }
}
