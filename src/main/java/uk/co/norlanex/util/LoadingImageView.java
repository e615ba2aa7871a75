/*
 * ImageView that plays an animated GIF as a loading indicator. init loads the GIF from a fixed
 * file in external storage into a GifAnimationDrawable, shows it, and schedules a runnable on a
 * Handler that starts the animation and reposts itself every 500 ms while the view is visible but
 * the animation is not running. setVisibility stops the animation when the view is hidden and
 * starts it otherwise.
 */
package uk.co.norlanex.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LoadingImageView extends ImageView {

    private Context mContext;
    GifAnimationDrawable mProgressDrawable;
    Runnable mRunner;
    private boolean isInitialized;

    public LoadingImageView(Context context) {
        super(context);
        mContext = context;
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void init(InputStream is) {
        File file = new File(Environment.getExternalStorageDirectory(), "imageFile.gif");

        try {
            mProgressDrawable = new GifAnimationDrawable(mContext, file);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set before the null check so a failed load clears any earlier drawable instead of
        // leaving it on screen.
        setImageDrawable(mProgressDrawable);
        if (mProgressDrawable == null) {
            // Without a drawable nothing is scheduled, which keeps the runnable from dereferencing
            // null.
            return;
        }
        // The Handler binds to the calling thread's looper, so init must run on a thread that has
        // one, typically the UI thread.
        final Handler handler = new Handler();
        mRunner = new Runnable() {
            @Override
            public void run() {
                // restart, and retry while the view is shown until the animation is running
                startProgressAnimation();
                // Retries stop once the animation runs or the view is no longer visible.
                if (!mProgressDrawable.isRunning() && getVisibility() == View.VISIBLE) {
                    handler.postDelayed(mRunner, 500);

                }
            }
        };
        handler.postDelayed(mRunner, 500);
    }

    /**
     * Requires init to have produced a drawable; otherwise mProgressDrawable is null here.
     */
    public void startProgressAnimation() {
        if (!mProgressDrawable.isRunning() && this.getVisibility() == View.VISIBLE) {
            mProgressDrawable.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Before init, or after a failed load, the drawable is null and only the visibility
        // changes.
        if (mProgressDrawable != null && (visibility == View.GONE || visibility == View.INVISIBLE)) {
            mProgressDrawable.stop();
        } else if (mProgressDrawable != null) {
            mProgressDrawable.start();
        }
        super.setVisibility(visibility);
    }
}
