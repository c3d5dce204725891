/*
 * Inflates real app layouts in a Robolectric Activity, binds them to small public model classes
 * through Binder, and checks that changes flow both ways. The models expose Observable and Command
 * fields, which the bindings resolve by name; find walks the inflated tree to pick a view by its
 * type and position. Further tests resolve binding statements directly with BindingSyntaxResolver:
 * one is a reference to another view's attribute, and one is a command call with arguments.
 */
package minezo.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradatro.android.mountainbike.pro.R;

import minezo.binding.collections.ArrayListObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Layout attributes in the binding namespace bind views to a view model, both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BinderTest {

	/**
	 * Model for the reset-password layout; runs counts how often the bound command is invoked.
	 */
	public static class ResetModel {
		public Observable<CharSequence> email = new Observable<CharSequence>(CharSequence.class, "a@b.com");
		public int runs;
		public Command rtResetPasswordCommand = new Command() {
			@Override
			public void Invoke(View view, Object... args) {
				runs++;
			}
		};
	}

	public static class UnitModel {
		public Observable<Boolean> metric = new Observable<Boolean>(Boolean.class, true);
		/**
		 * These are left null, and none of them is invoked in these tests.
		 */
		public Command showWeightDialog, showHeightDialog, openTerms, next;
		public Observable<Float> weight = new Observable<Float>(Float.class, 70f);
		public Observable<Float> height = new Observable<Float>(Float.class, 1.8f);
	}

	public static class ListModel {
		public ArrayListObservable<String> shownItems = new ArrayListObservable<String>(String.class);
	}

	/**
	 * Returns the index-th view of the given type in depth-first order, parent before children; an
	 * index past the last match throws IndexOutOfBoundsException.
	 */
	private static View find(View root, Class<?> type, int index) {
		java.util.List<View> found = new java.util.ArrayList<View>();
		collect(root, type, found);
		return found.get(index);
	}

	private static void collect(View view, Class<?> type, java.util.List<View> found) {
		if (type.isInstance(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	@Test
	public void textIsTwoWayAndClickRunsTheCommand() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResetModel model = new ResetModel();
		View root = Binder.setAndBindContentView(activity, R.layout.activity_reset_password, model);

		EditText email = (EditText) find(root, EditText.class, 0);
		// The observable's initial value reaches the view at bind time.
		assertEquals("a@b.com", email.getText().toString());
		model.email.set("c@d.org");
		assertEquals("c@d.org", email.getText().toString());
		// Typing into the view writes back to the model, the other direction of the binding.
		email.setText("typed@e.net");
		assertEquals("typed@e.net", model.email.get().toString());

		((Button) find(root, Button.class, 0)).performClick();
		assertEquals(1, model.runs);
		// After binding, the view has a non-empty binding map.
		assertFalse(Binder.getBindingMapForView(email).getMapTable().isEmpty());
	}

	@Test
	public void checkedFollowsTheModelAndItsNegation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnitModel model = new UnitModel();
		View root = Binder.bindView(activity, Binder.inflateView(activity, R.layout.activity_register4, null, false), model);
		RadioButton metric = (RadioButton) root.findViewById(R.id.unitMetricButton);
		RadioButton imperial = (RadioButton) root.findViewById(R.id.unitImperialButton);
		// Metric is bound to the model value and imperial to its negation, so exactly one of them
		// is checked.
		assertTrue(metric.isChecked());
		assertFalse(imperial.isChecked());
		model.metric.set(false);
		assertFalse(metric.isChecked());
		assertTrue(imperial.isChecked());
		metric.setChecked(true);
		assertTrue(model.metric.get());
	}

	@Test
	public void statementsReferToOtherViewsAndPassCommandArguments() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final View root = Binder.bindView(activity, Binder.inflateView(activity, R.layout.activity_register4, null, false), new UnitModel());
		IObservable<?> checked = BindingSyntaxResolver.constructObservableFromStatement(activity, "@id/unitImperialButton.checked", null,
				new IReferenceObservableProvider() {
					@Override
					public IObservable<?> getReferenceObservable(int viewId, String attributeName) {
						// The provider resolves a referenced view id and attribute name to that
						// view's observable; any failure in the lookup yields null.
						try {
							return Binder.getAttributeForView(root.findViewById(viewId), attributeName);
						} catch (Exception e) {
							return null;
						}
					}
				});
		assertEquals(Boolean.FALSE, checked.get());
		((RadioButton) root.findViewById(R.id.unitImperialButton)).setChecked(true);
		assertEquals(Boolean.TRUE, checked.get());

		// A one-element holder, because the anonymous Command can only write through an
		// effectively final variable.
		final Object[][] received = new Object[1][];
		Object model = new Object() {
			@SuppressWarnings("unused")
			public Command pick = new Command() {
				@Override
				public void Invoke(View view, Object... args) {
					received[0] = args;
				}
			};
		};
		// The statement names the model's pick field and fixes the arguments 3 and 'x'; get
		// returns a Command that wraps it.
		Command command = (Command) BindingSyntaxResolver.constructObservableFromStatement(activity, "pick(3, 'x')", model, null).get();
		command.Invoke(root, "event");
		// The statement's own arguments come first and the arguments given to Invoke are appended
		// after them: 3, "x", then "event".
		assertEquals(java.util.Arrays.asList((Object) 3, "x", "event"), java.util.Arrays.asList(received[0]));
	}

	@Test
	public void listFollowsTheCollection() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListModel model = new ListModel();
		model.shownItems.add("one");
		// The list already holds "one" when it is bound, so the adapter starts with one item.
		View root = Binder.bindView(activity, Binder.inflateView(activity, R.layout.fragment_split_table, null, false), model);
		ListView list = (ListView) find(root, ListView.class, 0);
		assertNotNull(list.getAdapter());
		assertEquals(1, list.getAdapter().getCount());
		// Adding to the observable list updates the bound adapter without rebinding.
		model.shownItems.add("two");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("two", list.getAdapter().getItem(1));
	}
}
