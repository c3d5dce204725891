/* Stand-in for the small com.anim.view.ViewAnimator helper (no registry serves it): the platform's
 * property animator of a view. */
package com.anim.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimator {
    private ViewAnimator() {
    }

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
