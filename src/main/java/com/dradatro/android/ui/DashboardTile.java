/*
 * Custom RelativeLayout tile that inflates an icon, a value text, a title text, a color bar and a
 * pro badge, then rearranges them for one of four tile types. Content comes from binding
 * attributes, which either call the setters or reload every field from a tile view model; both
 * routes end in update(), which builds the value and title text for the current type. While
 * attached, the tile subscribes to the unit-system setting and reformats its values when it
 * changes. For small tiles with certain model tile types, onMeasure hides the icon when the value
 * text would not fit beside it.
 */
package com.dradatro.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.CurrentSessionViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.converter.MAINFORMAT;

import minezo.binding.IBindableView;
import minezo.binding.IObservable;
import minezo.binding.Observer;
import minezo.binding.ViewAttribute;

import java.util.Collection;

/**
 * Implements both animator listener interfaces so this instance receives the callbacks of the
 * animator built in onSizeChanged. Implements IBindableView so the binding layer can look up
 * attributes by name.
 */
public class DashboardTile extends RelativeLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, IBindableView<DashboardTile> {

    public static final int TYPE_SMALL = 0;
	public static final int TYPE_BIG = 1;
	public static final int TYPE_WIDE = 2;
	public static final int TYPE_MAP = 3;
	
	private int smallPaddingLeftRight;
	private int smallPaddingTop;
	private int smallPaddingBottom;
	private int smallValueTextSize;
	private int smallTitleTextSize;
	private int bigPaddingLeftRight;
	private int bigPaddingTop;
	private int bigPaddingBottom;
	private int bigValueTextSize;
	private int bigTitleTextSize;
	private int iconPaddingRight;
	private int iconSize;
	private int wideValueTextSize;
	private int wideTitleTextSize;
	private int wideIconSize;
	/**
	 * These four hold dp counts until init converts them in place to pixels, so init must run
	 * exactly once per instance.
	 */
	private int widePadding = 8;
    private int smallSpacing = 2;
    
    private int goProMargin = 8;
    
    private int verticalPadding = 4;
	
	private ColoredImageView icon;
	TextView valueText;
	TextView titleText;
	private ImageView colorBar;
    private ImageView goProIcon;
	
	/**
	 * Picks the branch in applyLayoutForType and changes how update() places the unit text.
	 */
	private int type = TYPE_SMALL;
	
	/**
	 * Cached unit-system flag; onAttachedToWindow compares it with the live setting to detect a
	 * change made while detached.
	 */
	boolean metric = false;
	private boolean layoutLocked = false;
	
	private boolean goProVisible = false;
	
	private Paint paint;
	
	/**
	 * Zero means "keep the current image": update() only sets an icon when this is non-zero.
	 */
	private int iconResource = 0;
    private String title = "";
    String unit = "";
    private String value = "";
    /**
     * Zero leaves the color bar background untouched, and the GONE default keeps the bar hidden
     * until a model supplies a visibility.
     */
    private int colorBarResource = 0;
    private int colorBarVisibility = View.GONE;
    
    private ValueAnimator animator;
    /**
     * Makes the icon-fit check in onMeasure run once, until the tile stops matching the checked
     * tile types.
     */
    private boolean sizeAdjusted = false;
    private int animatedValue = 0;
    
    
    /**
     * Fires on a unit-system change and reformats every displayed value through the tile view
     * model.
     */
    private final Observer unitSystemObserver = new Observer()
	{
		@Override
		public void onPropertyChanged(IObservable<?> newValue, Collection<Object> initiators)
		{
			DashboardTile.this.metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
			updateFromTileViewModel();
		}
	};
    
	CurrentSessionViewModel.TileViewModel tileViewModel;
	private boolean animating = false;
	private boolean restoring = false;
	private boolean pendingUpdate = false;
    private ViewAttribute<DashboardTile, CurrentSessionViewModel.TileViewModel> tileAttribute = new ViewAttribute<DashboardTile, CurrentSessionViewModel.TileViewModel>(CurrentSessionViewModel.TileViewModel.class, this, "tile") {
        
		@Override
		public CurrentSessionViewModel.TileViewModel get() {
			return tileViewModel;
		}
		
		@Override
		protected void doSetAttributeValue(Object newValue) {
			// Replacing the model reloads all six display fields from it, not only the value.
			tileViewModel = (CurrentSessionViewModel.TileViewModel)newValue;
			updateFromTileViewModel();
		}		
	};
    
	private ViewAttribute<DashboardTile, Object> titleAttribute = new ViewAttribute<DashboardTile, Object>(Object.class, this, "title") 
	{
		@Override
		protected void doSetAttributeValue(Object newValue) {
			setTitle((String) newValue);
		}

		@Override
		public Object get() {
			// Returns the displayed text, so for non-wide tiles with a unit it includes the "
			// (unit)" suffix, not the raw title.
			return titleText.getText();
		}
	};
	

	private ViewAttribute<DashboardTile, Object> valueAttribute = new ViewAttribute<DashboardTile, Object>(Object.class, this, "value") 
	{
		@Override
		protected void doSetAttributeValue(Object newValue) {
			// Numbers become text with String.valueOf, e.g. 3.5f gives "3.5". Any other type,
			// including null, matches no branch and leaves the value unchanged.
			if (newValue instanceof Integer) {
				setValue(String.valueOf((Integer) newValue));
			}
			else if (newValue instanceof Float) {
				setValue(String.valueOf((Float) newValue));
			}
			else if (newValue instanceof String) {
				setValue((String) newValue);
			}
		}

		@Override
		public Object get() {
			return valueText.getText();
		}
	};
	
	private ViewAttribute<DashboardTile, Object> unitAttribute = new ViewAttribute<DashboardTile, Object>(Object.class, this, "unit") 
	{
		@Override
		protected void doSetAttributeValue(Object newValue) {
			setUnit((String) newValue);
		}

		@Override
		public Object get() {
			return unit;
		}
	};
	
	
	@Override
    public ViewAttribute<DashboardTile, ?> createViewAttribute(String attributeId)
	{
		// Returns the same attribute instance on every call, and null for an unknown id.
		if (attributeId.equals("tile"))
			return tileAttribute;
		else if (attributeId.equals("title"))
			return titleAttribute;
		else if (attributeId.equals("value"))
			return valueAttribute;
		else if (attributeId.equals("unit"))
			return unitAttribute;
		return null;
	}

	public DashboardTile(Context context)
	{
		super(context);
		init(context, null, 0);
	}
	
	public DashboardTile(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	public DashboardTile(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
    /**
     * Order matters here: dimensions are read first, the layout is inflated and its views are
     * looked up, and only then does applyLayoutForType use both.
     */
    private void init(Context context, AttributeSet attrs, int defStyle){
        Resources res = getResources();
        iconSize = res.getDimensionPixelSize(R.dimen.tile_icon_size);
        iconPaddingRight = res.getDimensionPixelSize(R.dimen.tile_icon_padding_right);
        smallPaddingLeftRight = res.getDimensionPixelSize(R.dimen.tile_small_padding_left_right);
        smallPaddingTop = res.getDimensionPixelSize(R.dimen.tile_small_padding_top);
        smallPaddingBottom = res.getDimensionPixelSize(R.dimen.tile_small_padding_bottom);
        smallValueTextSize = res.getDimensionPixelSize(R.dimen.tile_small_text_size_value);
        smallTitleTextSize = res.getDimensionPixelSize(R.dimen.tile_small_text_size_title);
        bigPaddingLeftRight = res.getDimensionPixelSize(R.dimen.tile_big_padding_left_right);
        bigPaddingTop = res.getDimensionPixelSize(R.dimen.tile_big_padding_top);
        bigPaddingBottom = res.getDimensionPixelSize(R.dimen.tile_big_padding_bottom);
        bigValueTextSize = res.getDimensionPixelSize(R.dimen.tile_big_text_size_value);
        bigTitleTextSize = res.getDimensionPixelSize(R.dimen.tile_big_text_size_title);
        wideValueTextSize = res.getDimensionPixelSize(R.dimen.text_size_default);
        wideTitleTextSize = res.getDimensionPixelSize(R.dimen.text_size_default);
        wideIconSize = res.getDimensionPixelSize(R.dimen.session_detail_icon_size);
        
        // Converts dp to pixels and truncates, e.g. 8dp at density 2.0 gives 16px.
        widePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widePadding, res.getDisplayMetrics());
        smallSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, smallSpacing, res.getDisplayMetrics());
        goProMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, goProMargin, res.getDisplayMetrics());
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalPadding, res.getDisplayMetrics());
        
        // Styleable indices 0 to 3 give the type, icon, value and title. The type falls back to
        // its current value, TYPE_SMALL. recycle returns the array to the framework once the
        // values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.dradatro.android.pro2.R.styleable.DashboardTile, defStyle, 0);
        type = ta.getInteger(0, type);
        Drawable iconDrawable = ta.getDrawable(1);
        // These locals shadow the fields, so XML text goes straight to the views while the value
        // and title fields stay empty until a setter or model update runs.
        String value = ta.getString(2);
        String title = ta.getString(3);
        ta.recycle();
        
        int layoutId = R.layout.dashboard_tile;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children are added to this tile and the returned
        // view is the tile itself.
        View child = inflater.inflate(layoutId, this, true);
        
        icon = (ColoredImageView) child.findViewById(R.id.dashboard_tile_icon);
        valueText = (TextView) child.findViewById(R.id.dashboard_tile_value);
        titleText = (TextView) child.findViewById(R.id.dashboard_tile_title);
        colorBar = (ImageView) child.findViewById(R.id.dashboard_tile_color);
        goProIcon = (ImageView) child.findViewById(R.id.dashboard_tile_go_pro);
        if (iconDrawable != null)
        {
            icon.setImageDrawable(iconDrawable);
        }


        valueText.setText(value);
        titleText.setText(title);
        goProIcon.setVisibility(View.GONE);
        
        applyLayoutForType();
        // Edit mode is the layout preview. The view-model singleton is not touched there, and
        // metric stays false.
        if (!isInEditMode())
        {
            metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
        }
        
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x331674D3);
        paint.setStyle(Paint.Style.FILL);
        
        // ViewGroups skip onDraw by default, and this turns drawing back on.
        setWillNotDraw(false);
    }
	
	/**
	 * Re-applies layout params at once but does not call update(), so unit placement in the texts
	 * follows the new type only after the next update.
	 */
	public void setType(int type){
		this.type = type;
		applyLayoutForType();
	}
	
	/**
	 * Only toggles the badge; the value switches to "-" on the next update() call.
	 */
	public void setGoProVisible(boolean visible){
	    goProVisible = visible;
	    goProIcon.setVisibility(goProVisible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Each case builds fresh layout params for the child views, replacing those of the previous
	 * type entirely.
	 */
	private void applyLayoutForType(){
		RelativeLayout.LayoutParams rlp;
	    RelativeLayout.LayoutParams rlpIcon;
		switch (type) {
		
		case TYPE_SMALL:
			setPadding(smallPaddingLeftRight, smallPaddingTop, smallPaddingLeftRight, smallPaddingBottom);
			
			// The icon's height is tied to the value text's top and bottom, so it scales with the
			// value font.
			rlpIcon = new RelativeLayout.LayoutParams(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT);
			rlpIcon.setMargins(0, 0, iconPaddingRight, 0);
			rlpIcon.addRule(RelativeLayout.ALIGN_TOP, R.id.dashboard_tile_value);
			rlpIcon.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.dashboard_tile_value);
			rlpIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			icon.setLayoutParams(rlpIcon);
						
			rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.RIGHT_OF, R.id.dashboard_tile_icon);
			valueText.setLayoutParams(rlp);
			
			rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.BELOW, R.id.dashboard_tile_value);
			titleText.setLayoutParams(rlp);
			
			// The bar is as wide as the side padding and spans from the value's top to the title's
			// bottom. Its top margin is the padding difference, e.g. bottom 10 minus top 6 gives a
			// 4px offset.
			rlp = new RelativeLayout.LayoutParams(smallPaddingLeftRight, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.dashboard_tile_value);
            rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.dashboard_tile_title);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.setMargins(0, smallPaddingBottom - smallPaddingTop, 0, 0);
			colorBar.setLayoutParams(rlp);
			
			valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallValueTextSize);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTitleTextSize);
			
			break;
		case TYPE_BIG:
		    setPadding(bigPaddingLeftRight, bigPaddingTop, bigPaddingLeftRight, bigPaddingBottom);
		    
		    rlpIcon = new RelativeLayout.LayoutParams(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlpIcon.setMargins(0, 0, iconPaddingRight, 0);
            rlpIcon.addRule(RelativeLayout.ALIGN_TOP, R.id.dashboard_tile_value);
            rlpIcon.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.dashboard_tile_value);
            // In big tiles the icon hangs left of the centered value instead of the parent edge.
            rlpIcon.addRule(RelativeLayout.LEFT_OF, R.id.dashboard_tile_value);
            icon.setLayoutParams(rlpIcon);
                        
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            valueText.setLayoutParams(rlp);
            
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.addRule(RelativeLayout.BELOW, R.id.dashboard_tile_value);
            titleText.setLayoutParams(rlp);
            
            rlp = new RelativeLayout.LayoutParams(bigPaddingLeftRight, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.dashboard_tile_value);
            rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.dashboard_tile_title);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.setMargins(0, bigPaddingBottom - bigPaddingTop, 0, 0);
            colorBar.setLayoutParams(rlp);
            
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigValueTextSize);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTitleTextSize);
		    
			break;
		    
		case TYPE_WIDE:
		    setPadding(widePadding, 0, widePadding, 0);
		    
		    rlp = new RelativeLayout.LayoutParams(wideIconSize, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            icon.setPadding(0, 0, iconPaddingRight, 0);
            icon.setLayoutParams(rlp);
            
            // The wide title's height equals the library's default action bar height, with its
            // text centered vertically in that row.
            int ms = getResources().getDimensionPixelSize(com.facebook.android.R.dimen.abs__action_bar_default_height);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ms);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp.addRule(RelativeLayout.RIGHT_OF, R.id.dashboard_tile_icon);
            titleText.setGravity(Gravity.CENTER_VERTICAL);
            titleText.setLayoutParams(rlp);
            
            rlp = new RelativeLayout.LayoutParams(widePadding, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            colorBar.setLayoutParams(rlp);
            
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp.addRule(RelativeLayout.LEFT_OF, R.id.dashboard_tile_color);
            // If the color bar is GONE, RelativeLayout anchors the value to the parent's right
            // edge instead.
            rlp.alignWithParent = true;
            valueText.setLayoutParams(rlp);
            
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp.addRule(RelativeLayout.RIGHT_OF, R.id.dashboard_tile_title);
            rlp.setMargins(goProMargin, 0, 0, 0);
            goProIcon.setLayoutParams(rlp);
            
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wideValueTextSize);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wideTitleTextSize);
            
            break;
            
		case TYPE_MAP:
		    setPadding(0, verticalPadding, 0, verticalPadding);
		    icon.setVisibility(View.GONE);
		    
		    rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            valueText.setLayoutParams(rlp);
            
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.addRule(RelativeLayout.BELOW, R.id.dashboard_tile_value);
            titleText.setLayoutParams(rlp);
            titleText.setSingleLine(true);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setPadding(widePadding, 0, widePadding, 0);
            
            colorBar.setVisibility(View.GONE);
		    
		    // Map tiles use fixed sp sizes instead of the pixel dimensions read in init.
		    valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		    
		    break;
		}
	}
	
	/**
	 * One-way switch to white; nothing here restores the earlier colors.
	 */
	public void setSelectedColors(){
	    icon.setFillColor(Color.WHITE);
        titleText.setTextColor(Color.WHITE);
        valueText.setTextColor(Color.WHITE);
	}
	
	
	public CurrentSessionViewModel.TileViewModel getTileViewModel(){
	    return tileViewModel;
	}
	
	/**
	 * Indices 1 to 6 select, in turn, the icon resource, value, unit, title, color bar resource
	 * and color bar visibility, each cast to the field's type. If any call or cast throws, the
	 * fields assigned before it keep their new values and update() is skipped.
	 */
	public void updateFromTileViewModel()
	{
		try
		{
			metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
			
			iconResource = (Integer)MAINFORMAT.formatValue(getContext(), tileViewModel, metric, 1);
			title = (String)MAINFORMAT.formatValue(getContext(), tileViewModel, metric, 4);
			unit = (String)MAINFORMAT.formatValue(getContext(), tileViewModel, metric, 3);
			value = (String)MAINFORMAT.formatValue(getContext(), tileViewModel, metric, 2);
            colorBarResource = (Integer)MAINFORMAT.formatValue(getContext(), tileViewModel, metric, 5);
            colorBarVisibility = (Integer)MAINFORMAT.formatValue(getContext(), tileViewModel, metric, 6);
			
			update();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
	public void setTitle(String title)
	{
		this.title = title;
		update();
	}

	public void setValue(String value)
	{
		this.value = value;
		update();
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
		update();
	}
	
	/**
	 * Composes the text from the fields. For value "12.5", unit "km" and title "Distance", a wide
	 * tile shows "12.5 km" and "Distance"; other types show "12.5" and "Distance (km)".
	 */
	public void update()
	{
		if (iconResource != 0 )
		{
			icon.setImageResource(iconResource);
		}
		String shownValue = value;
		// tiles locked behind the pro version show no value
		if (goProVisible){
		    shownValue = "-";
		}
		// A null value leaves the previous text in place.
		if (shownValue != null)
		{
			if (type == TYPE_WIDE && !TextUtils.isEmpty(unit)){
				valueText.setText(shownValue + " " + unit);
			}
			else {
				valueText.setText(shownValue);
			}
		}
		
		if (type == TYPE_WIDE){
			titleText.setText(title);
		}
		else if (TextUtils.isEmpty(unit)){
			titleText.setText(title);
		}
		else {
			titleText.setText(title + " (" + unit + ")");
		}
        if (colorBarResource != 0)
        {
            colorBar.setBackgroundResource(colorBarResource);
        }
        // Runs on every update, so it overrides any visibility set elsewhere, such as GONE in the
        // map layout.
        colorBar.setVisibility(colorBarVisibility);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
	
	/**
	 * Builds a new animator for each size, running from 0 to the new width, with this tile as its
	 * update and lifecycle listener.
	 */
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        animator = ValueAnimator.ofInt(0, w);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setInterpolator(new DecelerateInterpolator());
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The check below relies on measured sizes, which exist only after super.onMeasure.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    
	    if (type == TYPE_SMALL){
	        if (tileViewModel != null && 
	                (tileViewModel.tileType == 12 || tileViewModel.tileType == 20)){
	            if (!sizeAdjusted)
	            {
	                sizeAdjusted = true;
	            	
	                // hide the icon when it would not fit next to the value text
	                int widthWithoutPadding = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	            	int iconWidth = icon.getMeasuredWidth();
	            	
	            	RelativeLayout.LayoutParams params = (LayoutParams) icon.getLayoutParams();
	            	int visibility = View.VISIBLE;
	            	if (iconWidth + params.rightMargin + (int) valueText.getPaint().measureText(valueText.getText().toString()) >= widthWithoutPadding){
	            		visibility = View.GONE;
	            	}
	            	
	            	if (icon.getVisibility() != visibility)
	            	{
	            		icon.setVisibility(visibility);
	            	}
	            }
	        }
	        else {
	            sizeAdjusted = false;
	            if (icon.getVisibility() != VISIBLE)
                {
                    icon.setVisibility(VISIBLE);
                }
	        }
	    }
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (!isInEditMode())
		{
			// Catches up with a unit system change made while detached.
			if (metric != DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric())
			{
				updateFromTileViewModel();
			}
			// Paired with the unsubscribe in onDetachedFromWindow, so only attached tiles react to
			// unit changes.
			DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.subscribe(unitSystemObserver);
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		if (!isInEditMode())
		{
			DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().unitSystem.unsubscribe(unitSystemObserver);
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	public void requestLayout()
	{
		// While layoutLocked is set, layout requests from this tile and its children stop here.
		if (!layoutLocked)
		{
			super.requestLayout();
		}
	}
	
    @Override
    public void onAnimationUpdate(ValueAnimator 
            animation) {
        // Stores the current position between 0 and the width, then asks for a redraw.
        animatedValue = (Integer) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {       
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clears both flags together when an animation ends while animating is set.
        if (animating){
            animating = false;
            restoring = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        
    }

    @Override
    public void onAnimationStart(Animator animation) {
       
    }
}
