// Stand-in for the Wearable Support library (android.support.wearable.view.WearableListView): a
// vertical RecyclerView whose item taps go to a ClickListener and whose scrolling (offset, state and
// the item nearest the centre) goes to its OnScrollListeners.
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolls freely, without the library's snapping of the item nearest the centre into place, and
 * nothing here ever calls onTopEmptyRegionClick.
 */
public class WearableListView extends RecyclerView {
    private ClickListener clickListener;
    private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    private int centralPosition = -1;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerView.ViewHolder holder = getChildViewHolder(v);
                        if (clickListener != null && holder instanceof ViewHolder) {
                            clickListener.onClick((ViewHolder) holder);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
        super.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                    listener.onScroll(dy);
                    listener.onAbsoluteScrollChange(computeVerticalScrollOffset());
                }
                updateCentralPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                    listener.onScrollStateChanged(newState);
                }
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    private void updateCentralPosition() {
        int center = getHeight() / 2;
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getChildAdapterPosition(child);
            }
        }
        if (best != centralPosition && best != NO_POSITION) {
            centralPosition = best;
            for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                listener.onCentralPositionChanged(best);
            }
        }
    }

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int scroll);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }
}
