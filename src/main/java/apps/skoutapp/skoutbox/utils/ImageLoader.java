/*
 * Loads an image URL into an ImageView with Picasso.
 */
package apps.skoutapp.skoutbox.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    // An empty url clears the view, as Picasso refuses an empty path.
    public static void loadImage(ImageView imageView, String url) {
        // TextUtils.isEmpty is also true for null, so a null url clears the view as well.
        Picasso.get().load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }
}
