package andrei.brusentcov.schoolcalculator.logic;

import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.smartads.AdHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The remove-ads button in the notebook's top right corner.
 */
public class Notebook {

    /**
     * The recommended size is used unless it exceeds a third of the screen; the margin is a tenth
     * of the size. Before the first Draw there is no screen, and the rect is empty.
     */
    public static RectF getTopButtonRect(int recommendedSize, DrawData drawData) {
        if (drawData == null)
            return new RectF(0, 0, 0, 0);
        float size = Math.min(recommendedSize, Math.min(drawData.Width, drawData.Height) / 3);
        float margin = size / 10;
        return new RectF(drawData.Width - size - margin, margin, drawData.Width - margin, margin + size);
    }

    public static void DrawRemoveAds(Canvas canvas, BitmapHolder bitmapHolder, DrawData drawData, RectF rect) {
        Bitmap bitmap = bitmapHolder.get();
        if (bitmap != null)
            canvas.drawBitmap(bitmap, null, rect, null);
    }

    /**
     * Points to the PRO edition's store page; nothing is sold or unlocked here.
     */
    public static void ShowBuyProMessage(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.buy_pro_title)
                .setMessage(R.string.buy_pro_message)
                .setPositiveButton(R.string.buy_pro_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdHelpers.OpenLinkInMarket(C.PRO_VERSION_ID, activity);
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }
}
