/*
 * Toggles an activity between immersive full screen and normal display. enterFullScreen hides the
 * status and navigation bars on the window's decor view and sets every given view to GONE;
 * exitFullScreen reverses both steps.
 */
package apps.skoutapp.skoutbox.utils;

import android.app.Activity;
import android.view.View;

public class FullScreenHelper {
    private Activity context;
    private View[] views;

    public FullScreenHelper(Activity context, View... views) {
        this.context = context;
        this.views = views;
    }

    public void enterFullScreen() {
        hideSystemUi(this.context.getWindow().getDecorView());

        for (View view : this.views) {
            // GONE rather than INVISIBLE frees the space these views held, so the remaining
            // content can grow into it.
            view.setVisibility(View.GONE);
            view.invalidate();
        }
    }

    public void exitFullScreen() {
        showSystemUi(this.context.getWindow().getDecorView());

        for (View view : this.views) {
            view.setVisibility(View.VISIBLE);
            view.invalidate();
        }
    }

    private void hideSystemUi(View mainView) {
        // IMMERSIVE_STICKY lets a swipe show the bars only briefly. The LAYOUT flags keep content
        // laid out behind the bars so it does not shift when they appear.
        mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showSystemUi(View mainView) {
        // Setting only LAYOUT_STABLE clears every flag set in hideSystemUi, so both bars return.
        mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
