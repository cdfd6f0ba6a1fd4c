/*
 * Static predicates for server flags, ids and strings, plus wrappers for Retrofit errors and HTML
 * parsing.
 */
package utils;

import android.text.Html;
import android.text.Spanned;

import co.valmera.app.data.network.retrofit.RetrofitException;

import retrofit2.Response;

/**
 * Small checks on the server's flags and ids, and text helpers.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** The server's 1 (yes). */
    public static boolean isTrue(Integer flag) {
        // The null check comes first because flag == 1 unboxes. So isTrue(null) and isFalse(null)
        // are both false.
        return flag != null && flag == 1;
    }

    /** The server's 0 (no); null is neither yes nor no. */
    public static boolean isFalse(Integer flag) {
        return flag != null && flag == 0;
    }

    public static boolean isInvalidId(int id) {
        // Zero and negatives are invalid, so 0 never counts as an id.
        return id <= 0;
    }

    public static boolean isValidId(int id) {
        return id > 0;
    }

    public static boolean isGreaterThan(int value, int other) {
        return value > other;
    }

    public static boolean isNotEmpty(String text) {
        // Whitespace counts as content: " " is not empty.
        return text != null && !text.isEmpty();
    }

    /** The failed response as the HTTP kind of RetrofitException. */
    public static RetrofitException toRetrofitException(Response<?> response) {
        return RetrofitException.httpError(response);
    }

    public static Spanned fromHtml(String html) {
        // This flags overload needs API 24 or later.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
