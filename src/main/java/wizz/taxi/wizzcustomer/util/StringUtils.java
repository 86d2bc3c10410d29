/*
 * Small string helpers: a null-or-empty test and bold text built through HTML parsing.
 */
package wizz.taxi.wizzcustomer.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class StringUtils {

    /**
     * Whitespace-only input is not treated as empty.
     */
    public static boolean isNullOrEmpty(String strInput){
        return (strInput == null || strInput.length() == 0 || strInput.equals(""));
    }

    public static Spanned getBoldText(String text){
        // Text is not escaped, so any markup inside it is parsed as HTML too.
        return getSpannedFromHtml("<b>" + text + "</b>");
    }

    private static Spanned getSpannedFromHtml(String htmlStr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY);
        }
        else {
            return Html.fromHtml(htmlStr);
        }
    }
}
