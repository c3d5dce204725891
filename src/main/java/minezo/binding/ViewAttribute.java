package minezo.binding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collection;

/**
 * One bindable attribute of a view, itself an observable: setting it changes the view (on the
 * main thread), and a view that changes by user input calls notifyChanged so that a two-way
 * binding writes the new value back to the view model.
 */
public abstract class ViewAttribute<Tv extends View, T> extends Observable<T> {
	private static Handler sMainHandler;

	private final Tv mView;
	private final String mAttributeName;
	private IObservable<?> mBoundTo;
	private Observer mForward;
	private Observer mBackward;

	public ViewAttribute(Class<T> type, Tv view, String attributeName) {
		super(type);
		mView = view;
		mAttributeName = attributeName;
	}

	public Tv getView() {
		return mView;
	}

	public String getAttributeName() {
		return mAttributeName;
	}

	@Override
	public abstract T get();

	protected abstract void doSetAttributeValue(Object newValue);

	@Override
	protected void doSetValue(final T newValue, Collection<Object> initiators) {
		setAttributeValueOnMainThread(newValue);
	}

	private void setAttributeValueOnMainThread(final Object newValue) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			applyValue(newValue);
			return;
		}
		synchronized (ViewAttribute.class) {
			if (sMainHandler == null) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
		}
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				applyValue(newValue);
			}
		});
	}

	private void applyValue(Object newValue) {
		try {
			doSetAttributeValue(newValue);
		} catch (Exception e) {
			BindingLog.exception("ViewAttribute(" + mAttributeName + ").doSetAttributeValue()", e);
		}
	}

	/**
	 * Binds this attribute to a view model observable: the attribute takes its value now and on
	 * every change; when twoWay, changes of the attribute are written back to the observable.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void bindTo(final IObservable<?> prop, boolean twoWay) {
		unbind();
		if (prop == null) {
			return;
		}
		mBoundTo = prop;
		mForward = new Observer() {
			@Override
			public void onPropertyChanged(IObservable<?> changed, Collection<Object> initiators) {
				if (initiators != null && initiators.contains(ViewAttribute.this)) {
					return;
				}
				setAttributeValueOnMainThread(changed.get());
			}
		};
		prop.subscribe(mForward);
		if (twoWay) {
			mBackward = new Observer() {
				@Override
				public void onPropertyChanged(IObservable<?> changed, Collection<Object> initiators) {
					if (initiators != null && initiators.contains(prop)) {
						return;
					}
					((IObservable) prop).set(Utility.convert(get(), prop.getType()), initiators);
				}
			};
			subscribe(mBackward);
		}
		setAttributeValueOnMainThread(prop.get());
	}

	public void unbind() {
		if (mBoundTo != null) {
			mBoundTo.unsubscribe(mForward);
		}
		if (mBackward != null) {
			unsubscribe(mBackward);
		}
		mBoundTo = null;
		mForward = null;
		mBackward = null;
	}
}
