package minezo.binding;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import minezo.binding.exception.AttributeNotDefinedException;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Inflates layouts whose views carry binding attributes and binds those views to a view model.
 * <p>
 * A binding attribute is an attribute in the namespace {@link #BINDING_NAMESPACE}; its name is a
 * view attribute (built-in ones: see {@link BuiltInAttributes}, or those of an IBindableView) and
 * its value a statement resolved by {@link BindingSyntaxResolver} against the view model, e.g.
 * {@code binding:text="distance"} or {@code binding:onClick="save"}. The attribute takes the
 * statement's value now and on each change; a view the user edits writes back. A statement that
 * refers to another view's attribute starts with an escaped {@code \@} in the XML, e.g.
 * {@code binding:visibility="\@id/toggle.checked"}, since aapt would resolve a plain {@code @}.
 */
public class Binder {
	public static final String BINDING_NAMESPACE = "http://schemas.minezo.binding/view";

	/**
	 * Attributes that configure a view for another attribute and are not bound themselves.
	 */
	static final Set<String> CONFIGURATION_ATTRIBUTES = new HashSet<String>(Arrays.asList("itemTemplate",
			"childItemTemplate", "childItemSource"));

	private static Context sApplicationContext;
	private static final Map<View, BindingMap> sBindingMaps = Collections.synchronizedMap(new WeakHashMap<View, BindingMap>());
	/**
	 * The attributes made for each view, held weakly: an attribute lives as long as the view's
	 * listeners or a bound observable refer to it, and the view is not kept alive by this map.
	 */
	private static final Map<View, Map<String, WeakReference<ViewAttribute<?, ?>>>> sAttributes = Collections
			.synchronizedMap(new WeakHashMap<View, Map<String, WeakReference<ViewAttribute<?, ?>>>>());
	private static final BindingMap EMPTY_MAP = new BindingMap();

	/**
	 * The outcome of inflateView: the inflated root view and the views that carry binding
	 * attributes. It is a (never shown) View itself, so that it can be handed on wherever the
	 * inflated view is expected; bindView binds it and returns its rootView.
	 */
	public static class InflateResult extends View {
		public View rootView;
		public final List<View> processedViews = new ArrayList<View>();

		InflateResult(Context context) {
			super(context);
		}
	}

	public static void init(Context context) {
		sApplicationContext = context.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return sApplicationContext;
	}

	public static InflateResult inflateView(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
		LayoutInflater base = LayoutInflater.from(context);
		LayoutInflater inflater = base.cloneInContext(context);
		InflateResult result = new InflateResult(context);
		inflater.setFactory2(new BindingFactory(inflater, base, result.processedViews));
		result.rootView = inflater.inflate(layoutId, parent, attachToRoot);
		return result;
	}

	/**
	 * Binds every view of the tree (or of the inflate result) that carries binding attributes to
	 * the model, and returns the root view.
	 */
	public static View bindView(Context context, View view, Object model) {
		View rootView;
		List<View> views;
		if (view instanceof InflateResult) {
			rootView = ((InflateResult) view).rootView;
			views = ((InflateResult) view).processedViews;
		} else {
			rootView = view;
			views = new ArrayList<View>();
			collectBoundViews(view, views);
		}
		for (View each : views) {
			for (Map.Entry<String, String> entry : getBindingMapForView(each).getMapTable().entrySet()) {
				if (!CONFIGURATION_ATTRIBUTES.contains(entry.getKey())) {
					bindAttribute(context, each, entry.getKey(), entry.getValue(), model);
				}
			}
		}
		return rootView;
	}

	/**
	 * Inflates the layout as the activity's content and binds it to the model.
	 */
	public static View setAndBindContentView(Activity activity, int layoutId, Object model) {
		InflateResult result = inflateView(activity, layoutId, null, false);
		activity.setContentView(result.rootView);
		return bindView(activity, result, model);
	}

	public static BindingMap getBindingMapForView(View view) {
		BindingMap map = view == null ? null : sBindingMaps.get(view);
		return map == null ? EMPTY_MAP : map;
	}

	/**
	 * The view's attribute of that name, created once per view: the view's own (IBindableView)
	 * first, then the built-in one.
	 */
	public static ViewAttribute<?, ?> getAttributeForView(View view, String attributeName) throws AttributeNotDefinedException {
		synchronized (sAttributes) {
			Map<String, WeakReference<ViewAttribute<?, ?>>> attributes = sAttributes.get(view);
			if (attributes == null) {
				attributes = new HashMap<String, WeakReference<ViewAttribute<?, ?>>>();
				sAttributes.put(view, attributes);
			}
			WeakReference<ViewAttribute<?, ?>> reference = attributes.get(attributeName);
			ViewAttribute<?, ?> attribute = reference == null ? null : reference.get();
			if (attribute == null) {
				if (view instanceof IBindableView<?>) {
					attribute = ((IBindableView<?>) view).createViewAttribute(attributeName);
				}
				if (attribute == null) {
					attribute = BuiltInAttributes.create(view, attributeName);
				}
				if (attribute == null) {
					throw new AttributeNotDefinedException("view " + view.getClass().getName() + " has no attribute " + attributeName);
				}
				attributes.put(attributeName, new WeakReference<ViewAttribute<?, ?>>(attribute));
			}
			return attribute;
		}
	}

	/**
	 * Detaches every attribute of the inflated views from what it was bound to, so the views can
	 * be bound to another model.
	 */
	static void unbind(InflateResult result) {
		for (View each : result.processedViews) {
			Map<String, WeakReference<ViewAttribute<?, ?>>> attributes = sAttributes.get(each);
			if (attributes != null) {
				for (WeakReference<ViewAttribute<?, ?>> reference : attributes.values()) {
					ViewAttribute<?, ?> attribute = reference.get();
					if (attribute != null) {
						attribute.unbind();
					}
				}
			}
		}
	}

	private static void bindAttribute(Context context, View view, String attributeName, String statement, Object model) {
		ViewAttribute<?, ?> attribute;
		try {
			attribute = getAttributeForView(view, attributeName);
		} catch (AttributeNotDefinedException e) {
			BindingLog.exception("Binder.bindAttribute()", e);
			return;
		}
		final View boundView = view;
		IObservable<?> observable;
		try {
			observable = BindingSyntaxResolver.constructObservableFromStatement(context, statement, model,
					new IReferenceObservableProvider() {
						@Override
						public IObservable<?> getReferenceObservable(int viewId, String referenceAttribute) {
							View target = boundView.getRootView().findViewById(viewId);
							if (target == null) {
								return null;
							}
							try {
								return getAttributeForView(target, referenceAttribute);
							} catch (AttributeNotDefinedException e) {
								return null;
							}
						}
					});
		} catch (BindingSyntaxResolver.SyntaxResolveException e) {
			BindingLog.exception("Binder.bindAttribute(" + attributeName + "=\"" + statement + "\")", e);
			return;
		}
		attribute.bindTo(observable, true);
	}

	private static void collectBoundViews(View view, List<View> out) {
		if (!getBindingMapForView(view).isEmpty()) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectBoundViews(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Reads the binding attributes of each element while the layout inflates. Views without any
	 * are left to the inflater; views with some are created here (through the inflater's own
	 * factories first), so their attributes can be kept with them.
	 */
	private static class BindingFactory implements LayoutInflater.Factory2 {
		private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.app.", "android.view." };
		private final LayoutInflater mInflater;
		private final LayoutInflater mBase;
		private final List<View> mProcessed;

		BindingFactory(LayoutInflater inflater, LayoutInflater base, List<View> processed) {
			mInflater = inflater;
			mBase = base;
			mProcessed = processed;
		}

		@Override
		public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
			BindingMap map = readBindingAttributes(attrs);
			if (map.isEmpty() || "fragment".equals(name)) {
				return null;
			}
			View view = null;
			if (mBase.getFactory2() != null) {
				view = mBase.getFactory2().onCreateView(parent, name, context, attrs);
			} else if (mBase.getFactory() != null) {
				view = mBase.getFactory().onCreateView(name, context, attrs);
			}
			try {
				if (view == null && name.indexOf('.') >= 0) {
					view = mInflater.createView(context, name, null, attrs);
				}
				for (int i = 0; view == null && i < PREFIXES.length; i++) {
					try {
						view = mInflater.createView(context, name, PREFIXES[i], attrs);
					} catch (ClassNotFoundException e) {
						// try the next package
					}
				}
			} catch (ClassNotFoundException e) {
				BindingLog.exception("Binder: no view class " + name, e);
			}
			if (view != null) {
				sBindingMaps.put(view, map);
				mProcessed.add(view);
			}
			return view;
		}

		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			return onCreateView(null, name, context, attrs);
		}

		private static BindingMap readBindingAttributes(AttributeSet attrs) {
			BindingMap map = new BindingMap();
			if (!(attrs instanceof XmlPullParser)) {
				return map;
			}
			XmlPullParser parser = (XmlPullParser) attrs;
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if (BINDING_NAMESPACE.equals(parser.getAttributeNamespace(i))) {
					map.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
				}
			}
			return map;
		}
	}
}
