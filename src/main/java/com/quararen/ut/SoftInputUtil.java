/*
 * Asks the input method service to hide or show the keyboard for a view. The activity overload
 * picks the focused view, or the window's decor view when nothing has focus, and hands it to the
 * view overload. A null view or activity is ignored.
 */
package com.quararen.ut;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard. */
public class SoftInputUtil {

    public static void hideSoftInputView(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs only the window token, so any view in the same window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInputView(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        hideSoftInputView(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void showSoftInputView(View view) {
        if (view == null) return;
        // Focus is requested first, since showSoftInput acts on the view that holds focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
