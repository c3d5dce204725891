/*
 * Extends the platform CheckedTextView so a data-binding layer can read and write its checked
 * state through a "checked" view attribute. A click anywhere on the view toggles it, and the
 * toggle notifies the attribute so bound values follow user input.
 */
package com.dradatro.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import minezo.binding.IBindableView;
import minezo.binding.ViewAttribute;

public class CheckedTextView extends android.widget.CheckedTextView implements IBindableView<CheckedTextView>
{    
    /**
     * get reads isChecked; the setter casts the incoming value to Boolean, so a non-Boolean throws
     * ClassCastException and null fails when unboxed for setChecked.
     */
    private ViewAttribute<CheckedTextView, Boolean> checkedAttribute = 
        new ViewAttribute<CheckedTextView, Boolean>(Boolean.class, this, "checked")
        {
            @Override public Boolean get() { return isChecked(); }
            @Override protected void doSetAttributeValue(Object newValue) { setChecked((Boolean) newValue); }
        };
    
    /** Required default constructor for layout inflation of views from XML */
    public CheckedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The whole view acts as the toggle, so no separate checkbox listener is needed.
        setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                CheckedTextView.this.toggle();
            }
        });
    }

    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attributeId)
    {
        // Only the id "checked" is supported, and the same attribute instance is returned each
        // time; any other id yields null.
        return "checked".equals(attributeId) ? checkedAttribute : null;
    }

    @Override
    public void toggle()
    {
        super.toggle();
        // Notifies after super.toggle so observers see the new value; values set through
        // doSetAttributeValue go via setChecked and do not trigger this notification.
        checkedAttribute.notifyChanged();
    }
}
