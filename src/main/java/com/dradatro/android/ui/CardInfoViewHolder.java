/*
 * Holds the views of an inflated card layout: a root, a title, a description, an image and two
 * text buttons, bound by ButterKnife when the holder is constructed. createView inflates that
 * layout with dp margins for a LinearLayout parent. A holder built on the returned view then shows
 * or hides parts through a bit mask. createCardView, setVisibleElements and setCardType only
 * forward to createView and setVisibleParts.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradatro.android.mountainbike.pro.R;

public class CardInfoViewHolder {

    @Bind(R.id.view_card_info_button1) public TextView button1;
    @Bind(R.id.view_card_info_button2) public TextView button2;
    @Bind(R.id.view_card_info_description) public TextView description;
    @Bind(R.id.view_card_info_image) public ImageView image;
    @Bind(R.id.view_card_info_title) public TextView title;
    @Bind(R.id.view_card_info_root)
    public RelativeLayout root;

    public CardInfoViewHolder(View view) {
        // Fills the annotated fields from the given view through the matching ViewBinder; every id
        // must be present.
        ButterKnife.bind(this, view);
    }

    public static RelativeLayout createView(Context context, int leftMarginDp, int topMarginDp, int rightMarginDp, int bottomMarginDp) {
        float density = context.getResources().getDisplayMetrics().density;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each dp margin is multiplied by the density and truncated, so 5 dp at density 2.5 gives
        // 12 px.
        layoutParams.setMargins((int) (leftMarginDp * density), (int) (topMarginDp * density), (int) (rightMarginDp * density), (int) (bottomMarginDp * density));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the params are set explicitly. The posted Runnable sets them
        // again after this call returns, even if the caller's addView replaced them in between.
        final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.view_card_info, null);
        view.setLayoutParams(layoutParams);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setLayoutParams(layoutParams);
            }
        });

        return view;
    }

    /** Same as {@link #createView}. */
    public static RelativeLayout createCardView(Context context, int leftMarginDp, int topMarginDp, int rightMarginDp, int bottomMarginDp) {
        return createView(context, leftMarginDp, topMarginDp, rightMarginDp, bottomMarginDp);
    }

    /** Same as {@link #setVisibleParts}: the flags say which parts the card shows. */
    public void setVisibleElements(int flags) {
        setVisibleParts(flags);
    }

    public void setCardType(int flags) {
        setVisibleParts(flags);
    }

    // flags: 1 = button1, 2 = button2, 4 = description, 8 = title, 0x10 = image
    public void setVisibleParts(int flags){
        // Each bit is checked on its own, and a cleared bit makes its view GONE so it takes no
        // space. For example, 0x19 shows the image, title and button1, while 0 hides all five.
        if ((flags & 1) != 0) {
            button1.setVisibility(View.VISIBLE);
        } else {
            button1.setVisibility(View.GONE);
        }
        if ((flags & 2) != 0) {
            button2.setVisibility(View.VISIBLE);
        } else {
            button2.setVisibility(View.GONE);
        }
        if ((flags & 4) != 0) {
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
        if ((flags & 8) != 0) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        if ((flags & 0x10) != 0) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }
}
