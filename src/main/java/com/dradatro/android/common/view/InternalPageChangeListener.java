/*
 * Forwards each pager event to the pager's delegateListener first and then to every listener in
 * additionalListeners, in list order. Both fields are read from the pager at each event, so
 * listeners set or added after this object is made still get events. Either field may be null, and
 * is then skipped.
 */
package com.dradatro.android.common.view;

import android.support.v4.view.ViewPager;

/** The pager's one registered listener: passes each event to the delegate and the additional listeners. */
class InternalPageChangeListener implements ViewPager.OnPageChangeListener
{
    /**
     * The owning pager; this listener keeps no listeners of its own.
     */
    private final MultipleListenerViewPager pager;

    InternalPageChangeListener(MultipleListenerViewPager pager)
    {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (pager.delegateListener != null)
        {
            pager.delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The same delegate-then-list order holds in all three callbacks.
        if (pager.additionalListeners != null)
        {
            for (ViewPager.OnPageChangeListener listener : pager.additionalListeners)
            {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        if (pager.delegateListener != null)
        {
            pager.delegateListener.onPageSelected(position);
        }
        if (pager.additionalListeners != null)
        {
            for (ViewPager.OnPageChangeListener listener : pager.additionalListeners)
            {
                listener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (pager.delegateListener != null)
        {
            pager.delegateListener.onPageScrollStateChanged(state);
        }
        if (pager.additionalListeners != null)
        {
            for (ViewPager.OnPageChangeListener listener : pager.additionalListeners)
            {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
