package com.dradatro.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.ResultReceiver;
import android.support.v7.view.CollapsibleActionView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.android.common.R;
import com.dradatro.android.common.search.SearchAdapter;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Search view with a suggestion dropdown, usable as a collapsible action view.
 */
public class DradatroSearchView<T> extends LinearLayout implements CollapsibleActionView
{
    /**
     * Implement this Interface for callback of searchview
     * 
     */
    public interface SearchViewListener
    {
        /**
         * The search text changed in the field.
         * 
         * @param s
         *            The view text
         */
        void onSearchTextChanged(Editable s);

        /**
         * An item was chosen from the suggestion list.
         * 
         * @param item
         *            The suggestion
         */
        void onSuggestionClicked(Object item);

    }
    
    /**
     * An {@link android.widget.AutoCompleteTextView} which is used inside of the searchView, to display
     * suggestions and handling of suggestion selection
     */
    public static class SearchAutoComplete extends AutoCompleteTextView
    {
        /**
         * Always 0, because setThreshold ignores its argument; with enoughToFilter returning true,
         * even an empty field filters and shows suggestions.
         */
        private int            mThreshold;
        private DradatroSearchView<?> mSearchView;

        public SearchAutoComplete(Context context)
        {
            super(context);
        }

        public SearchAutoComplete(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }

        public SearchAutoComplete(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        /**
         * Connects this AutoCompleteTextView to a DradatroSearchView.
         */
        void setDradatroSearchView(DradatroSearchView<?> searchView)
        {
            mSearchView = searchView;
        }

        @Override
        public int getThreshold()
        {
            return mThreshold;
        }

        /**
         * Left empty so no caller can raise the threshold; filtering on focus and on empty text
         * depends on it staying 0.
         */
        @Override
        public void setThreshold(int threshold)
        {
            // ignore
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus)
        {
            super.onWindowFocusChanged(hasWindowFocus);
            // Reopens the keyboard when the window regains focus and the search view still holds
            // focus, so it comes back after a dialog or app switch. Requires
            // setDradatroSearchView to have been called, else mSearchView is null.
            if (hasWindowFocus && mSearchView.hasFocus() && getVisibility() == VISIBLE)
            {
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(this, 0);
            }
        }

        /**
         * Always true, so the dropdown can show for an empty query, e.g. recent or default
         * suggestions.
         */
        @Override
        public boolean enoughToFilter()
        {
            return true;
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
        {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            // Notifies the outer view first, which only posts a refresh, so the order against the
            // filtering below does not matter.
            mSearchView.onInnerFocusChanged();
            if (focused)
            {
                // Filters on the current text, which may be empty, so the dropdown has content as
                // soon as the field gains focus.
                performFiltering(getText(), 0);
                showDropDown();
            }
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event)
        {
            // Back is handled before the IME so one press both hides the keyboard and drops focus,
            // rather than only closing the keyboard.
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                // Only the first down event is tracked, so key repeats fall through to the default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
                {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null)
                    {
                        state.startTracking(event, this);
                    }
                    // Consumes the down so the matching up reaches this view with tracking set.
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null)
                    {
                        state.handleUpEvent(event);
                    }
                    // A canceled or untracked up, e.g. when the down went elsewhere, is left to
                    // the default handling.
                    if (event.isTracking() && !event.isCanceled())
                    {
                        mSearchView.clearFocus();
                        mSearchView.setImeVisibility(false);
                        return true;
                    }
                }
            }
            return super.onKeyPreIme(keyCode, event);
        }
    }

    /** The root layout of the search view. */
    private RelativeLayout   searchRoot;

    /** The leading search icon. */
    private ImageView        searchIcon;

    /** The clear text icon. */
    private ImageView        clearIcon;

    /** The search hint TextView */
    private TextView         searchHint;

    /** The inner text. */
    private SearchAutoComplete    searchText;

    /** The anchor to align the suggestion dropdown. */
    private View             dropDownAnchor;

    /** The notification listener. */
    private SearchViewListener searchViewListener;

    /** The adapter. */
    private SearchAdapter suggestionAdapter;
    
    /** Runnable for showing the keyboard. */
    private Runnable       hideImeRunnable   = new Runnable()
    {
        @Override
        public void run()
        {
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                showSoftInputCompat(DradatroSearchView.this, imm, 0);
            }
        }
    };

    /** Runnable for refreshing the view state. */
    private Runnable       refreshRunnable   = new Runnable()
    {
        @Override
        public void run()
        {
            refreshView();
        }
    };

    public DradatroSearchView(Context context)
    {
        this(context, null);
    }

    public DradatroSearchView(Context context, AttributeSet ats)
    {
        super(context, ats);
        // Fills the width by default; the inflated layout sizes itself inside it.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.actionbar_custom_view_search, this, true);

        searchRoot = (RelativeLayout) findViewById(R.id.search_root);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchHint = (TextView) findViewById(R.id.search_hint);
        // The layout must declare search_text as a SearchAutoComplete, or this cast throws.
        searchText = (SearchAutoComplete) findViewById(R.id.search_text);
        clearIcon = (ImageView) findViewById(R.id.search_clear);

        suggestionAdapter = new SearchAdapter(getContext());
        searchText.setAdapter(suggestionAdapter);
        // Must run before the field can gain focus, because its focus and key handlers call back
        // into this view.
        searchText.setDradatroSearchView(DradatroSearchView.this);
        searchText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Empty text brings back the icon and hint; any text replaces them with the clear
                // button.
                if (s.length() > 0)
                {
                    showClearButton();
                } else
                {
                    showSearchHint();
                }

                if (searchViewListener != null)
                {
                    searchViewListener.onSearchTextChanged(s);
                }
            }
        });

        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (searchViewListener != null)
                {
                    searchViewListener.onSuggestionClicked(parent.getItemAtPosition(position));
                }
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The search key submits the first suggestion; other editor actions fall through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    submitFirstResult();
                    return true;
                }
                return false;
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text triggers afterTextChanged, which restores the hint and sends
                // the listener an empty Editable.
                searchText.setText("");
                searchText.requestFocus();
                setImeVisibility(true);
            }
        });

        // The anchor is looked up by id inside this view; if it lies outside this view, no width
        // alignment happens.
        dropDownAnchor = findViewById(searchText.getDropDownAnchor());
        if (dropDownAnchor != null)
        {
            // Layout change listeners exist from API 11; older versions use the global layout
            // listener, which fires on every layout pass in the tree.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                dropDownAnchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom)
                    {
                        alignDropDownWidth();
                    }
                });
            } else
            {
                dropDownAnchor.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @Override
                            public void onGlobalLayout()
                            {
                                alignDropDownWidth();
                            }
                        });
            }
        }
        
        showSearchHint();
        setFocusable(true);
    }

    /**
     * Submits the first suggestion when the search action is triggered.
     */
    private void submitFirstResult()
    {
        // Does nothing when there are no suggestions or no listener. The first item's toString()
        // becomes the field text.
        if (searchText.getAdapter().getCount() > 0 && searchViewListener != null)
        {
            // Setting the text fires afterTextChanged, so the listener gets onSearchTextChanged
            // before onSuggestionClicked.
            searchText.setText(searchText.getAdapter().getItem(0).toString());
            searchViewListener.onSuggestionClicked(searchText.getAdapter().getItem(0));
        }
    }

    /**
     * Gets the text.
     * 
     * @return the text
     */
    public String getText()
    {
        return searchText.getText().toString();
    }

    /**
     * Use this if you want to set the text in code. This is not necessary to set the text after the user typed something.
     * 
     */
    public void setText(String text)
    {
        searchText.setText(text);
    }

    /**
     * Sets the notification listener.
     * 
     * @param listener
     *            The listener
     */
    public void setSearchViewListener(SearchViewListener listener)
    {
        searchViewListener = listener;
    }

    /**
     * Show mag icon on the left side of the field and search hint on center.
     */
    private void showSearchHint()
    {
        searchIcon.setVisibility(View.VISIBLE);
        searchHint.setVisibility(View.VISIBLE);
        clearIcon.setVisibility(View.GONE);
    }

    /**
     * Hide searchHint and mag icon. Shows a clear icon on the right side.
     */
    private void showClearButton()
    {
        searchIcon.setVisibility(View.GONE);
        searchHint.setVisibility(View.GONE);
        clearIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Move the cursor in searchText to start.
     */
    public void moveCursorToStart()
    {
        Spannable s = searchText.getText();
        Selection.setSelection(s, 0);
    }

    @Override
    public void onActionViewExpanded()
    {
        // Nothing to do
    }

    @Override
    public void onActionViewCollapsed()
    {
        clearFocus();
    }

    @Override
    public void clearFocus()
    {
        // The keyboard is hidden before focus is dropped, while the window token still belongs to
        // a focused view.
        setImeVisibility(false);
        super.clearFocus();
        searchText.clearFocus();
    }

    /**
     * Post a command to the UI thread to refresh the view.
     */
    private void postRefresh()
    {
        // Posted rather than run directly, so focus changes finish before the view reads focus
        // state.
        post(refreshRunnable);
    }

    /**
     * Refresh search view.
     */
    private void refreshView()
    {
        searchText.hasFocus();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops a pending refresh from running after detach; hideImeRunnable is not removed here.
        removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        postRefresh();
    }

    /**
     * Sets the IME visibility.
     * 
     * @param shouldBeVisible
     *            <code>true</code> if shown, <code>false</code> else
     */
    private void setImeVisibility(final boolean shouldBeVisible)
    {
        if (shouldBeVisible)
        {
            // Posted so the keyboard is requested after the current focus change is done, since
            // asking too early can be ignored.
            post(hideImeRunnable);
        } else
        {
            // Removes any pending show first, so a quick show then hide leaves the keyboard
            // hidden.
            removeCallbacks(hideImeRunnable);
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null)
            {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Inner focus changed.
     */
    void onInnerFocusChanged()
    {
        postRefresh();
    }

    /**
     * Shows the soft input compat. Calls the hidden method showSoftInputUnchecked().
     * 
     * @param view
     *            the view
     * @param imm
     *            the imm
     * @param flag
     *            the flags
     */
    private static void showSoftInputCompat(View view, InputMethodManager imm, int flag)
    {
        try
        {
            // Looks the method up by reflection because it is not public API; any failure, such as
            // a missing method or a security error, falls back to the public showSoftInput.
            Method showIme =
                    imm.getClass().getMethod("showSoftInputUnchecked", new Class[]
                    { int.class, ResultReceiver.class });
            showIme.setAccessible(true);
            showIme.invoke(imm, flag, null);
        } catch (Exception e)
        {
            imm.showSoftInput(view, flag);
        }
    }

    private void alignDropDownWidth()
    {
        // Skips widths of 0 or 1, which happen before the first real layout.
        if (dropDownAnchor.getWidth() > 1)
        {
            Rect dropDownPadding = new Rect();
            searchText.getDropDownBackground().getPadding(dropDownPadding);
            // Shifts the popup left by its background padding and widens it by the padding on both
            // sides, so the visible part lines up with the anchor. Example: anchor 300 wide,
            // padding 8 left and 8 right, gives offset -8 and width 316.
            int offset = -dropDownPadding.left;
            searchText.setDropDownHorizontalOffset(offset);
            searchText.setDropDownWidth(dropDownAnchor.getWidth() + dropDownPadding.left + dropDownPadding.right);
        }
    }

    /**
     * Sets the search hint.
     * 
     * @param hint
     *            the new hint
     */
    public void setHint(String hint)
    {
        searchHint.setText(hint);
    }

    /**
     * Sets the search hint.
     * 
     * @param resid
     *            the resource ID of the hint
     */
    public void setHint(int resid)
    {
        searchHint.setText(resid);
    }
    
    /**
     * Sets the results/suggestions for the DradatroSearchView and tells the underlying AutoCompleteTextView to display the dropdown
     * @param results
     */
    public void setResults(List<SearchAdapter.SearchItem> results, final Activity activity) {
    	setResults(results, true, activity);
    }
    
    /**
     * Sets the results/suggestions for the DradatroSearchView and tells the underlying AutoCompleteTextView to display the dropdown
     * @param results
     * @param showDropDown
     * @param activity - used to check that the activity is still alive before the dropdown is shown
     */
    public void setResults(List<SearchAdapter.SearchItem> results, boolean showDropDown, final Activity activity) {
    	// The adapter is updated at once; the dropdown is shown later, on the field's message
    	// queue.
    	suggestionAdapter.setItems(results);
    	
    	if(showDropDown) {
	        searchText.post(new Runnable() {
	        	
	        	@Override
	        	public void run() {
	        		// The posted runnable can run after the activity finishes, and showing a popup
	        		// then can fail; a null activity means the dropdown is never shown.
	        		if(activity != null && !activity.isFinishing()) {     // the activity may have finished meanwhile
	              	  searchText.showDropDown();
	        		}
	          }
	        });
    	}
    }
}
