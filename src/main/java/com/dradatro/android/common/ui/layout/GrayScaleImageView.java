/*
 * Draws its image desaturated while the grayScale flag is set, and exposes the flag to the minezo
 * binding framework as the "grayScale" attribute. setGrayScale and the binding attribute both
 * write the flag and then reapply the filter, so the image changes at once.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import minezo.binding.IBindableView;
import minezo.binding.ViewAttribute;

public class GrayScaleImageView extends ImageView implements IBindableView<GrayScaleImageView>
{
	/**
	 * Starts as true, so a new view draws in gray until told otherwise.
	 */
	boolean grayScale = true;
	ColorMatrixColorFilter colorFilter;
	private ViewAttribute<GrayScaleImageView, Boolean> grayScaleAttribute = new GrayScaleAttribute(this, Boolean.class, this, "grayScale");

	public GrayScaleImageView(Context context)
	{
		super(context);
		this.init();
	}

	public GrayScaleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init();
	}

	public GrayScaleImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.init();
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(String attributeId)
	{
		// Any other attribute id yields null.
		if ("grayScale".equals(attributeId))
		{
			return this.grayScaleAttribute;
		}
		return null;
	}

	private void init()
	{
		// A saturation of 0 removes all colour; the filter is built once and reused each time gray
		// scale is switched on.
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0f);
		this.colorFilter = new ColorMatrixColorFilter(cm);

		this.updateColorFilter();
	}

	final void updateColorFilter()
	{
		if (this.grayScale)
		{
			this.setColorFilter(this.colorFilter);
		}
		else
		{
			this.setColorFilter(null);
		}
	}

	public void setGrayScale(boolean grayScale)
	{
		this.grayScale = grayScale;
		this.updateColorFilter();
	}

	static class GrayScaleAttribute extends ViewAttribute
	{
		final GrayScaleImageView view;

		GrayScaleAttribute(GrayScaleImageView view, Class type, GrayScaleImageView owner, String attributeId)
		{
			super(type, owner, attributeId);
			this.view = view;
		}

		@Override
		public Object get()
		{
			return this.view.grayScale;
		}

		@Override
		protected void doSetAttributeValue(Object value)
		{
			// value must be a non-null Boolean, since it is cast and unboxed.
			this.view.grayScale = (Boolean)value;
			this.view.updateColorFilter();
		}
	}
}
