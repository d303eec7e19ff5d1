package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Puts a bitmap that was made for a view as the view's background; subclasses may look at it first.
 */
public class BitmapTask {

    private final Context context;
    private final View target;

    public BitmapTask(Context context, View target) {
        this.context = context;
        this.target = target;
    }

    protected void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null && target != null) {
            target.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
