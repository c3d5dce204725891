/*
 * Lists the catalog's benefits in a ListView with a GoldHeaderView whose state follows the scroll
 * offset. Clicks on product rows go to an OnBenefitClickListener. The fragment is subscribed to
 * the event bus from view creation until view destruction. Both onViewCreated and the sticky
 * ProductCatalog event call updateList, which reads the catalog from GoldManager rather than from
 * the event. On the first fill it can scroll to and highlight the benefit given in
 * "extraBenefitKeyHighlight", deferring that work to the next global layout pass.
 */
package com.dradatro.android.gold.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.gold.GoldManager;
import com.dradatro.android.gold.adapter.GoldOverviewAdapter;
import com.dradatro.android.gold.helpers.PremiumConversionTracker;
import com.dradatro.android.gold.products.Product;
import com.dradatro.android.gold.products.ProductCatalog;
import com.dradatro.android.gold.ui.GoldHeaderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OverviewFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    public static OverviewFragment newInstance(final Bundle args)
    {
        final OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private ListView listView;
    private GoldHeaderView headerView;
    private GoldOverviewAdapter adapter;
    private ProductCatalog benefitCatalog;
    /**
     * A plain field that is not saved with the fragment state; BenefitContainerFragment sets it
     * again in onResume.
     */
    private OnBenefitClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(AppResources.LayoutIds.fragment_gold_overview, container, false);

        listView = (ListView) rootView.findViewById(AppResources.ViewIds.fragment_gold_overview_list);
        headerView = (GoldHeaderView) rootView.findViewById(AppResources.ViewIds.fragment_gold_overview_header);

        listView.setOnScrollListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        listView.setOnItemClickListener(this);

        // A sticky catalog may be delivered as soon as registration happens, calling updateList
        // before the explicit call below.
        EventBus.getDefault().register(this);

        PremiumConversionTracker.getInstance(getActivity()).trackPage(getActivity(), "gold_overview");

        updateList();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //once layouting is done, update the header without animation
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removes itself so it runs once per resume, after the layout gives the header a
                // height.
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateHeader(false);
            }
        });

        // Rebinds the rows when returning to the screen.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // List positions count the header views; with one header, a click at 3 becomes adapter
        // position 2.
        position -= listView.getHeaderViewsCount();

        // Only rows of view type 1 are products; other rows ignore clicks.
        if (adapter.getItemViewType(position) == 1)
        {
            Product product = (Product) adapter.getItem(position);
            if (listener != null)
                listener.onBenefitClick(product);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductCatalog benefitCatalog)
    {
        // The event's catalog is not used; updateList re-reads it from GoldManager.
        updateList();
    }

    public void setOnBenefitClickListener(OnBenefitClickListener listener)
    {
        this.listener = listener;
    }

    private void updateList()
    {
        // Null until the catalog is loaded; the method then returns and waits for the catalog
        // event.
        benefitCatalog = GoldManager.getInstance(getActivity()).getMetadata();

        if (benefitCatalog == null || listView == null)
            return;

        if (adapter == null)
        {
            adapter = new GoldOverviewAdapter(getActivity(), benefitCatalog);
            listView.setAdapter(adapter);

            // The highlight is applied only when the adapter is first created, not on later
            // refreshes.
            String extraHighlight = getArguments().getString("extraBenefitKeyHighlight");
            if (extraHighlight != null)
                scrollToBenefit(extraHighlight);
        }
        else
        {
            adapter.populate(benefitCatalog);
            // The adapter is set again after repopulating, which rebinds the whole list.
            listView.setAdapter(adapter);
        }
    }

    private void scrollToBenefit(final String sku)
    {
        //wait until layouting is done, then scroll
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // A benefit not found in the catalog gives -1, and nothing is scrolled or
                // highlighted.
                final int position = adapter.getPosition(benefitCatalog.findProduct(sku));

                if (position != -1)
                {
                    // The adapter position is shifted by the header count to get the list
                    // position.
                    final int itemIndex = listView.getHeaderViewsCount() + position;
                    listView.setSelection(itemIndex);

                    // Read right after setSelection to decide whether the target row currently has
                    // a child view.
                    final int first = listView.getFirstVisiblePosition();
                    final int last = listView.getLastVisiblePosition();

                    if (itemIndex >= first && itemIndex <= last)
                    {
                        // target child is currently visible; immediately highlight it
                        final View v = listView.getChildAt(itemIndex - first);
                        adapter.highlightBenefit(v);
                    }
                    else
                    {
                        // target child is currently invisible; highlight when visible
                        adapter.setHighlightedPosition(position);
                    }
                }
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void updateHeader(boolean animated)
    {
        // A header height of 0 means it has not been laid out yet; onResume's layout listener
        // calls this again unanimated.
        if (listView == null || adapter == null || headerView == null || headerView.getHeight() == 0)
            return;

        // height of all elements before the generic header
        final int preHeight = adapter.measureHeightUpTo(listView.getFirstVisiblePosition()) +
                -listView.getChildAt(0).getTop() +
                listView.getPaddingTop();

        headerView.update(preHeight, animated);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Every scroll state change and every scroll callback refreshes the header with animation.
        updateHeader(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        updateHeader(true);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public interface OnBenefitClickListener
    {
        /**
         * Called with the clicked product; BenefitContainerFragment opens the swipeable list at
         * its sku.
         */
        void onBenefitClick(final Product product);
    }
}
