/*
 * Caches decoded bitmaps by resource id for the host activity, decoding each id on its first
 * request and returning that same Bitmap afterwards.
 */
package andrei.brusentcov.fractioncalculator.logic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class SpritesHolder
{
    final Activity Host;
    
    HashMap<Integer, Bitmap> map = new HashMap<>();
    public SpritesHolder(Activity host)
    {
        Host = host;
    }

    public Bitmap get(int id)
    {
        // Tests with containsKey rather than for null, so a decode that returns null is cached as
        // well and never retried.
        if (!map.containsKey(id))
            map.put(id, BitmapFactory.decodeResource(Host.getResources(), id));

        return map.get(id);
    }
}
