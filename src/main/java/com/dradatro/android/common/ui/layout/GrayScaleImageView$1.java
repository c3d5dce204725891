package com.dradatro.android.common.ui.layout;

import minezo.binding.ViewAttribute;

class GrayScaleImageView$1 extends ViewAttribute
{
	final GrayScaleImageView view;

	GrayScaleImageView$1(GrayScaleImageView view, Class type, GrayScaleImageView owner, String attributeId)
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
		// Changes the field directly, so updateColorFilter must be called after it.
		this.view.grayScale = (Boolean)value;
		this.view.updateColorFilter();
	}
}
