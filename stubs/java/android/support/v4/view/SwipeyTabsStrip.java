/* Stand-in for the SwipeyTabs widget's tab strip (a third-party widget in android.support.v4.view,
 * not part of the support library): a horizontal row whose subclasses make each tab's view. */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class SwipeyTabsStrip extends LinearLayout {

    public SwipeyTabsStrip(Context context) {
        this(context, null);
    }

    public SwipeyTabsStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeyTabsStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    /** Makes the view of the tab that shows this text. */
    public abstract View getTab(CharSequence tabText);
}
