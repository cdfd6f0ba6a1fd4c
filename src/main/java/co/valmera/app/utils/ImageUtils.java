/*
 * Holds small view helpers: enabling a whole view tree, loading a URL into an ImageView on a
 * background thread, a letter-avatar drawable and dp-to-pixel conversion. loadImage uses the
 * view's tag to mark the latest requested URL, so another use of that ImageView's tag interferes
 * with it. LetterDrawable scales its circle and letter to whatever bounds it gets.
 */
package co.valmera.app.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** Enables or disables every view inside the group, so touches are taken or ignored. */
    public static void setTouchEnabled(ViewGroup group, boolean enabled) {
        // Descends to every depth, but the group passed in keeps its own enabled state; only its
        // descendants change.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setTouchEnabled((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * Shows the placeholder, then the image at the url once it is downloaded, unless the view has
     * been given another url meanwhile.
     */
    public static void loadImage(ImageView view, String url, Drawable placeholder) {
        // The tag is set first, so a later call on the same view supersedes this call's pending
        // result. A null or empty URL also resets the tag, so an earlier download will not land.
        view.setTag(url);
        view.setImageDrawable(placeholder);
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    view.post(() -> {
                        // Drops the bitmap when the view has since been given another URL, for
                        // example a recycled row that moved from url A to url B.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }).start();
    }

    /** A circle of the given colour with the first letter of the name on it. */
    public static Drawable getNameDrawable(String name, String colorHex) {
        // A null or blank name gives an empty letter, so only the circle is drawn; "  ana" gives
        // A.
        String letter = name == null || name.trim().isEmpty() ? ""
                : name.trim().substring(0, 1).toUpperCase(Locale.ROOT);
        return new LetterDrawable(letter, Color.parseColor(colorHex));
    }

    public static int dpToPx(float dp) {
        // Uses the system display density, so 16 dp at density 2.75 gives round(44.0) = 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private static final class LetterDrawable extends Drawable {
        private final String letter;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterDrawable(String letter, int color) {
            this.letter = letter;
            circlePaint.setColor(color);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            textPaint.setTextSize(radius);
            // The text size equals the radius, and the baseline drops by minus half of ascent plus
            // descent to centre the glyph; ascent -30 and descent 8 put the baseline 11 px below
            // centre.
            float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(letter, bounds.exactCenterX(), y, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
