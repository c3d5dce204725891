/*
 * Buffers calls to a view so they can run now, later or again. dispatch runs an action at once if
 * a view is attached, and keeps it if no view is attached or the action is persistent. Attaching a
 * view replays the kept actions in list order. A nonzero subject lets a new action replace the
 * kept one with the same subject.
 */
package com.dradatro.android.mvp.view.proxy;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ViewProxy<T> {
	public static final String CLASS_SUFFIX = "ViewProxy";
	
	public interface ViewAction<V> {
		void execute(V obj);
		boolean isPersistent();
		int getSubject();
	}
	
	private final List<ViewAction<T>> actions = new LinkedList<ViewAction<T>>();
	private T view;
	
	@SuppressWarnings("unchecked")
	public static <T> ViewProxy<T> create(Class<? extends T> viewCls) {
		String className = viewCls.getName() + CLASS_SUFFIX;
		try {
			return (ViewProxy<T>) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("ViewProxy not found for " +
					viewCls.getName() + ", make sure you added the " +
					"@ProxyView annotation", e);
		}
	}
	
	public void onViewAttached(T view) {
		this.view = view;
		replayActions(view);
	}
	
	public void onViewDetached() {
		this.view = null;
	}
	
	public void clear() {
		synchronized (actions) {
			actions.clear();
		}
	}
	
	public void clear(int subject) {
		// Subject 0 marks an action that is never replaced or cleared by subject.
		if (subject == 0) {
			return;
		}
		
		synchronized (actions) {
			Iterator<ViewAction<T>> iterator = actions.iterator();
			
			while (iterator.hasNext()) {
				if (iterator.next().getSubject() == subject) {
					iterator.remove();
					// Stops at the first match, since dispatch keeps at most one action per
					// nonzero subject.
					break;
				}
			}
		}
	}
	
	public void dispatch(ViewAction<T> action) {
		boolean executed = isViewAttached();
		if (executed) {
			action.execute(this.view);
		}
		// A persistent action is kept even after it ran, so it replays on every attach. A
		// non-persistent one is kept only when no view could run it.
		if (action.isPersistent() || !executed) {
			synchronized (actions) {
				removeViewAction(action);
				actions.add(action);
			}
		}
	}
	
	private void removeViewAction(ViewAction<T> action) {
		clear(action.getSubject());
	}
	
	private boolean isViewAttached() {
		return this.view != null;
	}
	
	private void replayActions(T view) {
		synchronized (actions) {
			int i = 0;
			while (i < actions.size()) {
				ViewAction<T> action = actions.get(i);
				if (action.isPersistent()) {
					i++;
				} else {
					// Removed before running, so each non-persistent action reaches one view; i
					// stays put because the list shifted left.
					actions.remove(action);
				}
				action.execute(view);
			}
		}
	}
	
	public abstract T getView();
}
