package minezo.binding.menu;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import minezo.binding.Binder;
import minezo.binding.BindingLog;
import minezo.binding.BindingSyntaxResolver;
import minezo.binding.Command;
import minezo.binding.IObservable;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills a context menu from a menu resource whose items may carry an onClick binding attribute
 * naming a Command of the view model; a click on such an item runs the command with the view the
 * menu was opened on and the item.
 */
public class ContextMenuBinder {
	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	private final int mMenuResId;
	private final Object mModel;
	private final Map<Integer, String> mStatements = new HashMap<Integer, String>();
	private View mView;
	private boolean mParsed;

	public ContextMenuBinder(int menuResId, Object model) {
		mMenuResId = menuResId;
		mModel = model;
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		mView = view;
		Context context = view.getContext();
		new MenuInflater(context).inflate(mMenuResId, menu);
		if (!mParsed) {
			readStatements(context);
			mParsed = true;
		}
	}

	/**
	 * Runs the item's command; false when the item has none.
	 */
	public boolean onMenuItemClick(MenuItem item) {
		String statement = mStatements.get(item.getItemId());
		if (statement == null) {
			return false;
		}
		Context context = mView != null ? mView.getContext() : Binder.getApplicationContext();
		try {
			IObservable<?> observable = BindingSyntaxResolver.constructObservableFromStatement(context, statement, mModel, null);
			Object value = observable.get();
			if (value instanceof Command) {
				((Command) value).Invoke(mView, item);
				return true;
			}
		} catch (BindingSyntaxResolver.SyntaxResolveException e) {
			BindingLog.exception("ContextMenuBinder.onMenuItemClick()", e);
		}
		return false;
	}

	private void readStatements(Context context) {
		XmlResourceParser parser = context.getResources().getXml(mMenuResId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
					continue;
				}
				int id = parser.getAttributeResourceValue(ANDROID_NAMESPACE, "id", 0);
				String statement = parser.getAttributeValue(Binder.BINDING_NAMESPACE, "onClick");
				if (id != 0 && statement != null) {
					mStatements.put(id, statement);
				}
			}
		} catch (Exception e) {
			BindingLog.exception("ContextMenuBinder.readStatements()", e);
		} finally {
			parser.close();
		}
	}
}
