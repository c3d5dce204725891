/*
 * Implements the list attributes of AdapterViews. One ListBinding per view, found through a weak
 * map, holds the click state shared by clickedItem and onItemClicked. itemSource installs an
 * ItemAdapter, or a GroupAdapter on an ExpandableListView. Each adapter wraps its source in Items
 * and subscribes to any observable collection. Rows come from itemView: it inflates the template
 * once per recycled row view and remembers the InflateResult, then unbinds it and binds it again
 * to each new item. Collection changes can arrive on any thread and are handed to the main thread
 * before notifyDataSetChanged.
 */
package minezo.binding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import minezo.binding.collections.LazyLoadParent;
import minezo.binding.cursor.RowModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The list attributes of an AdapterView (see BuiltInAttributes): the items come from a
 * collection, each shown by its template layout bound to the item; the adapter follows the
 * changes of an observable collection.
 */
class ListBinding {
	/**
	 * Held weakly: a list binding lives as long as the listeners it set on its view.
	 */
	private static final Map<AdapterView<?>, WeakReference<ListBinding>> sBindings = Collections
			.synchronizedMap(new WeakHashMap<AdapterView<?>, WeakReference<ListBinding>>());
	/**
	 * Created lazily by runOnMainThread and shared by every binding.
	 */
	private static Handler sMainHandler;

	private final AdapterView<?> mView;
	/**
	 * Written both by clicked and by a value bound to clickedItem; the latest write wins.
	 */
	private Object mClickedItem;
	private Command mItemCommand;
	/**
	 * Kept so that clicked can notify it; it stays null until clickedItem is requested.
	 */
	private ViewAttribute<AdapterView<?>, Object> mClickedAttribute;
	/**
	 * Both clickedItem and onItemClicked call listenToClicks; this flag makes the listener go on
	 * only once per binding.
	 */
	private boolean mClickListenerSet;

	private ListBinding(AdapterView<?> view) {
		mView = view;
	}

	/**
	 * Lookup and insertion happen under one lock, so concurrent requests for the same view share
	 * one binding. An unknown name still creates the binding, then returns null.
	 */
	static ViewAttribute<?, ?> create(AdapterView<?> view, String name) {
		ListBinding binding;
		synchronized (sBindings) {
			WeakReference<ListBinding> reference = sBindings.get(view);
			binding = reference == null ? null : reference.get();
			if (binding == null) {
				binding = new ListBinding(view);
				sBindings.put(view, new WeakReference<ListBinding>(binding));
			}
		}
		if ("itemSource".equals(name)) {
			return binding.itemSource();
		}
		if ("selectedPosition".equals(name)) {
			return binding.selectedPosition();
		}
		if ("clickedItem".equals(name)) {
			// Stored before the listener is set, so that every click reaches this attribute.
			binding.mClickedAttribute = binding.clickedItem();
			binding.listenToClicks();
			return binding.mClickedAttribute;
		}
		if ("onItemClicked".equals(name)) {
			binding.listenToClicks();
			return binding.onItemClicked();
		}
		return null;
	}

	/**
	 * Runs the task at once on the main thread. From any other thread it is only posted, so it has
	 * not run yet when this method returns.
	 */
	static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			return;
		}
		// Creating the handler under the class lock keeps two threads from each making one.
		synchronized (ListBinding.class) {
			if (sMainHandler == null) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
		}
		sMainHandler.post(runnable);
	}

	/**
	 * Template names are binding attributes that Binder leaves unbound and that are read here
	 * instead, e.g. itemTemplate. A missing name gives 0, and itemView then shows plain text.
	 */
	private int layout(String attributeName) {
		String name = Binder.getBindingMapForView(mView).get(attributeName);
		return name == null ? 0 : Utility.resolveResourceId(name, mView.getContext(), "layout");
	}

	/**
	 * The raw AdapterView cast below is needed because a wildcard AdapterView cannot accept an
	 * adapter of an unknown type parameter.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ViewAttribute<AdapterView<?>, Object> itemSource() {
		return new ViewAttribute<AdapterView<?>, Object>(Object.class, mView, "itemSource") {
			private Object mSource;

			@Override
			public Object get() {
				return mSource;
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				mSource = newValue;
				Context context = getView().getContext();
				// The previous adapter is detached first, so it stops following its collections
				// and does not go on refreshing after it is replaced.
				Object previous = getView() instanceof ExpandableListView ? ((ExpandableListView) getView()).getExpandableListAdapter()
						: getView().getAdapter();
				if (previous instanceof CollectionObserver) {
					detach((CollectionObserver) previous);
				}
				// childItemSource is not a layout but a statement resolved against each group to
				// find that group's children.
				if (getView() instanceof ExpandableListView) {
					String children = Binder.getBindingMapForView(getView()).get("childItemSource");
					((ExpandableListView) getView()).setAdapter(new GroupAdapter(context, newValue, layout("itemTemplate"),
							layout("childItemTemplate"), children));
				} else {
					((AdapterView) getView()).setAdapter(new ItemAdapter(context, newValue, layout("itemTemplate")));
				}
			}
		};
	}

	private ViewAttribute<AdapterView<?>, Integer> selectedPosition() {
		final ViewAttribute<AdapterView<?>, Integer> attribute = new ViewAttribute<AdapterView<?>, Integer>(Integer.class, mView,
				"selectedPosition") {
			@Override
			public Integer get() {
				return getView().getSelectedItemPosition();
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				int position = BuiltInAttributes.toInt(newValue);
				// Only a different position is applied, so a value that came from the view's own
				// selection event is not set again.
				if (position != getView().getSelectedItemPosition()) {
					getView().setSelection(position);
				}
			}
		};
		// Reports every selection, whether made by the user or through setSelection;
		// onNothingSelected leaves the value unchanged.
		mView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				attribute.notifyChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return attribute;
	}

	private ViewAttribute<AdapterView<?>, Object> clickedItem() {
		return new ViewAttribute<AdapterView<?>, Object>(Object.class, mView, "clickedItem") {
			@Override
			public Object get() {
				return mClickedItem;
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				// A value bound here is only stored; the next click replaces it.
				mClickedItem = newValue;
			}
		};
	}

	private ViewAttribute<AdapterView<?>, Command> onItemClicked() {
		return new ViewAttribute<AdapterView<?>, Command>(Command.class, mView, "onItemClicked") {
			@Override
			public Command get() {
				return mItemCommand;
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				mItemCommand = newValue instanceof Command ? (Command) newValue : null;
			}
		};
	}

	/**
	 * A click first records the clicked item (clickedItem), then runs the command.
	 */
	private void clicked(View itemView, Object item, Object... position) {
		// Command arguments are the item view, the position values, then the item. Clicking row 3
		// gives [rowView, 3, item]; clicking child 2 of group 1 gives [childView, 1, 2, item]. The
		// adapter view is passed as the view.
		mClickedItem = item;
		if (mClickedAttribute != null) {
			mClickedAttribute.notifyChanged();
		}
		if (mItemCommand != null) {
			// Two slots more than the positions: one for the item view in front and one for the
			// item at the end.
			Object[] args = new Object[position.length + 2];
			args[0] = itemView;
			System.arraycopy(position, 0, args, 1, position.length);
			args[args.length - 1] = item;
			mItemCommand.Invoke(mView, args);
		}
	}

	private void listenToClicks() {
		if (mClickListenerSet) {
			return;
		}
		mClickListenerSet = true;
		// Expandable lists report only child clicks here, so a click on a group does not run the
		// command.
		if (mView instanceof ExpandableListView) {
			((ExpandableListView) mView).setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					clicked(v, parent.getExpandableListAdapter().getChild(groupPosition, childPosition), groupPosition, childPosition);
					// Returning true marks the child click as handled.
					return true;
				}
			});
		} else if (!(mView instanceof AbsSpinner)) {
			// AbsSpinner views get no item-click listener; their choice is followed through
			// selectedPosition instead.
			mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					clicked(view, parent.getItemAtPosition(position), position);
				}
			});
		}
	}

	/**
	 * Stops an adapter of this framework from following its collections.
	 */
	static void detach(CollectionObserver adapter) {
		// Unsubscribes from every collection the adapter subscribed to: for an ItemAdapter its
		// source, for a GroupAdapter the groups plus each cached child collection.
		if (adapter instanceof ItemAdapter) {
			Items items = ((ItemAdapter) adapter).mItems;
			if (items.observable != null) {
				items.observable.unsubscribe(adapter);
			}
		} else if (adapter instanceof GroupAdapter) {
			GroupAdapter groups = (GroupAdapter) adapter;
			if (groups.mGroups.observable != null) {
				groups.mGroups.observable.unsubscribe(adapter);
			}
			// Only groups whose children were already asked for are in the cache, and those are
			// the ones children() subscribed to.
			for (Items children : groups.mChildren.values()) {
				if (children.observable != null) {
					children.observable.unsubscribe(adapter);
				}
			}
		}
	}

	/**
	 * The items of a source: an observable collection, a list or an array.
	 */
	static class Items {
		final IObservableCollection<?> observable;
		final List<?> list;

		/**
		 * A List is used as given. An object array is viewed through Arrays.asList. Any other
		 * Collection is copied once, so its later changes are not seen. Null and all other values,
		 * a primitive int[] among them, give no items.
		 */
		Items(Object source) {
			if (source instanceof IObservableCollection<?>) {
				observable = (IObservableCollection<?>) source;
				list = null;
			} else {
				observable = null;
				if (source instanceof List<?>) {
					list = (List<?>) source;
				} else if (source instanceof Object[]) {
					list = Arrays.asList((Object[]) source);
				} else if (source instanceof Collection<?>) {
					list = new ArrayList<Object>((Collection<?>) source);
				} else {
					list = Collections.emptyList();
				}
			}
		}

		int size() {
			return observable != null ? observable.size() : list.size();
		}

		Object get(int position) {
			if (observable != null) {
				// onLoad comes before getItem so that a cursor-backed collection has the row ready
				// to return.
				observable.onLoad(position);
				return observable.getItem(position);
			}
			return list.get(position);
		}

		long id(int position) {
			Object item = get(position);
			// A RowModel gives its own id; any other item uses its position, e.g. position 4 gives
			// id 4. The item is fetched through get, so onLoad runs here too.
			return item instanceof RowModel ? ((RowModel) item).getId(position) : position;
		}
	}

	/**
	 * Shows item in a view made from the template (reused when possible, after its attributes
	 * are unbound), or as plain text without a template.
	 */
	static View itemView(Context context, Map<View, Binder.InflateResult> rows, int template, Object item, View convertView,
			ViewGroup parent) {
		// With no template, a TextView passed for reuse is kept, and the item shows as its
		// toString, or as empty text for null.
		if (template == 0) {
			TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			text.setText(item == null ? "" : item.toString());
			return text;
		}
		// Only row roots this adapter inflated are in rows; any other convertView, such as a plain
		// TextView, leads to a fresh inflate.
		Binder.InflateResult result = convertView == null ? null : rows.get(convertView);
		if (result == null) {
			result = Binder.inflateView(context, template, parent, false);
			rows.put(result.rootView, result);
		} else {
			// Unbinding first keeps the previous item's observables from going on to update a
			// recycled row.
			Binder.unbind(result);
		}
		return Binder.bindView(context, result, item);
	}

	static class ItemAdapter extends BaseAdapter implements ListAdapter, CollectionObserver {
		private final Context mContext;
		private final Items mItems;
		private final int mTemplate;
		/**
		 * Held weakly, so rows the list drops also leave this map.
		 */
		private final Map<View, Binder.InflateResult> mRows = new WeakHashMap<View, Binder.InflateResult>();

		ItemAdapter(Context context, Object source, int template) {
			mContext = context;
			mItems = new Items(source);
			mTemplate = template;
			// Only an observable collection is followed. Lists and arrays are read as they are at
			// each getView, with no notice of their changes.
			if (mItems.observable != null) {
				mItems.observable.subscribe(this);
			}
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mItems.id(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return itemView(mContext, mRows, mTemplate, getItem(position), convertView, parent);
		}

		@Override
		public void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg args, Collection<Object> initiators) {
			// Changes may come from any thread, while notifyDataSetChanged has to run on the main
			// thread.
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Groups from the source, children from each group's childItemSource field; a group that is a
	 * LazyLoadParent loads its children when they are first asked for.
	 */
	static class GroupAdapter extends BaseExpandableListAdapter implements CollectionObserver {
		private final Context mContext;
		private final Items mGroups;
		private final int mGroupTemplate;
		private final int mChildTemplate;
		private final String mChildSource;
		/**
		 * Keyed by group object through equals and hashCode, and held weakly, so groups that are
		 * gone drop their cached children.
		 */
		private final Map<Object, Items> mChildren = new WeakHashMap<Object, Items>();
		private final Map<View, Binder.InflateResult> mRows = new WeakHashMap<View, Binder.InflateResult>();

		GroupAdapter(Context context, Object source, int groupTemplate, int childTemplate, String childSource) {
			mContext = context;
			mGroups = new Items(source);
			mGroupTemplate = groupTemplate;
			mChildTemplate = childTemplate;
			mChildSource = childSource;
			if (mGroups.observable != null) {
				mGroups.observable.subscribe(this);
			}
		}

		private Items children(int groupPosition) {
			Object group = getGroup(groupPosition);
			// Without a group or a childItemSource there are no children; that empty result is not
			// cached.
			if (group == null || mChildSource == null) {
				return new Items(null);
			}
			Items items = mChildren.get(group);
			// Empty non-observable children are read again on every request, so the group's
			// onLoadChildren and the lookup repeat until children show up.
			if (items == null || items.observable == null && items.size() == 0) {
				if (group instanceof LazyLoadParent) {
					((LazyLoadParent) group).onLoadChildren(mContext);
				}
				Object source = null;
				try {
					// Resolved against the group with no reference provider, so a statement that
					// refers to a view by id fails here and is only logged.
					IObservable<?> observable = BindingSyntaxResolver.constructObservableFromStatement(mContext, mChildSource, group, null);
					// If the field holds an observable, get gives its current value, which is the
					// child collection.
					source = observable.get();
				} catch (BindingSyntaxResolver.SyntaxResolveException e) {
					BindingLog.exception("ListBinding.children()", e);
				}
				items = new Items(source);
				if (items.observable != null) {
					// Subscribing lets changes to the children refresh the whole list, as with the
					// groups.
					items.observable.subscribe(this);
				}
				mChildren.put(group, items);
			}
			return items;
		}

		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return mGroups.id(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return children(groupPosition).id(childPosition);
		}

		@Override
		public boolean hasStableIds() {
			// Ids can be plain positions, which change when items move, so they are not stable.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return itemView(mContext, mRows, mGroupTemplate, getGroup(groupPosition), convertView, parent);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return itemView(mContext, mRows, mChildTemplate, getChild(groupPosition, childPosition), convertView, parent);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every child is selectable, so child clicks reach the listener that listenToClicks
			// sets.
			return true;
		}

		@Override
		public void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg args, Collection<Object> initiators) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}
}
