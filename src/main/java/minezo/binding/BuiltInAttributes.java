/*
 * Turns a built-in attribute name into a ViewAttribute for one view. create picks a builder by
 * name and view type. Each builder returns an anonymous ViewAttribute whose get reads the view and
 * whose doSetAttributeValue converts the bound value and writes it. For attributes the user can
 * change, the builder also installs a view listener that calls notifyChanged. An mUpdating flag
 * swallows that call while the attribute itself is writing, so a value pushed from the model is
 * not reported back as a user change.
 */
package minezo.binding;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The attributes every layout may bind on the framework's views:
 * <ul>
 * <li>any view: visibility (Boolean: shown or gone; a visibility constant), enabled, onClick
 * (Command, invoked with the view);</li>
 * <li>TextView: text (two-way on editable text);</li>
 * <li>Checkable: checked (two-way on a CompoundButton);</li>
 * <li>ImageView: src (resource id, Drawable or Bitmap);</li>
 * <li>ProgressBar: progress (two-way on a SeekBar), max;</li>
 * <li>AdapterView: itemSource (with itemTemplate, a layout name), selectedPosition (two-way),
 * clickedItem (written on each item click), onItemClicked (Command, invoked with the adapter
 * view and the clicked item view, position and item); an ExpandableListView takes the children
 * of each group from the group's field named by childItemSource, shown with
 * childItemTemplate, and its onItemClicked fires for child clicks.</li>
 * </ul>
 */
class BuiltInAttributes {

	/**
	 * Common names are checked first, then names that need a matching view type. A name whose type
	 * check fails, such as text on an ImageView, falls through. It reaches null, or ListBinding on
	 * an AdapterView, which also returns null for names it does not know.
	 */
	static ViewAttribute<?, ?> create(View view, String name) {
		if ("visibility".equals(name)) {
			return visibility(view);
		}
		if ("enabled".equals(name)) {
			return enabled(view);
		}
		if ("onClick".equals(name)) {
			return onClick(view);
		}
		if ("text".equals(name) && view instanceof TextView) {
			return text((TextView) view);
		}
		if ("checked".equals(name) && view instanceof Checkable) {
			return checked(view);
		}
		if ("src".equals(name) && view instanceof ImageView) {
			return src((ImageView) view);
		}
		if ("progress".equals(name) && view instanceof ProgressBar) {
			return progress((ProgressBar) view);
		}
		if ("max".equals(name) && view instanceof ProgressBar) {
			return max((ProgressBar) view);
		}
		if (view instanceof AdapterView<?>) {
			return ListBinding.create((AdapterView<?>) view, name);
		}
		return null;
	}

	/**
	 * Converts leniently. Numbers are truncated by intValue (2.7f gives 2), booleans give 1 or 0,
	 * and text is parsed after trimming (" 42 " gives 42). Null, other types and unparsable text
	 * such as "4.5" all give 0.
	 */
	static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		if (value instanceof CharSequence) {
			try {
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	private static ViewAttribute<View, Integer> visibility(View view) {
		return new ViewAttribute<View, Integer>(Integer.class, view, "visibility") {
			@Override
			public Integer get() {
				return getView().getVisibility();
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				int visibility;
				// A number is taken as a visibility constant only if it equals VISIBLE, INVISIBLE
				// or GONE; any other number, such as 1, falls back to VISIBLE.
				if (newValue instanceof Number) {
					int n = ((Number) newValue).intValue();
					visibility = (n == View.VISIBLE || n == View.INVISIBLE || n == View.GONE) ? n : View.VISIBLE;
				} else {
					// Any other value is read as a truth value, so null, false and empty text hide
					// the view with GONE rather than INVISIBLE.
					visibility = BindingSyntaxResolver.isTrue(newValue) ? View.VISIBLE : View.GONE;
				}
				getView().setVisibility(visibility);
			}
		};
	}

	private static ViewAttribute<View, Boolean> enabled(View view) {
		return new ViewAttribute<View, Boolean>(Boolean.class, view, "enabled") {
			@Override
			public Boolean get() {
				return getView().isEnabled();
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				getView().setEnabled(BindingSyntaxResolver.isTrue(newValue));
			}
		};
	}

	private static ViewAttribute<View, Command> onClick(View view) {
		return new ViewAttribute<View, Command>(Command.class, view, "onClick") {
			private Command mCommand;

			@Override
			public Command get() {
				return mCommand;
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				// A value that is not a Command clears the stored command instead of failing.
				mCommand = newValue instanceof Command ? (Command) newValue : null;
				// A new listener is set on each value, but it reads mCommand only at click time,
				// so with a null command a click does nothing.
				getView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCommand != null) {
							mCommand.Invoke(v);
						}
					}
				});
			}
		};
	}

	private static ViewAttribute<TextView, CharSequence> text(TextView view) {
		final ViewAttribute<TextView, CharSequence> attribute = new ViewAttribute<TextView, CharSequence>(CharSequence.class, view, "text") {
			boolean mUpdating;

			@Override
			public CharSequence get() {
				return getView().getText();
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				// Null shows as empty text, and other non-text values show through toString, e.g.
				// Integer 5 shows "5".
				CharSequence text = newValue == null ? "" : newValue instanceof CharSequence ? (CharSequence) newValue : newValue.toString();
				// Compared as strings, so styled text with the same characters counts as equal.
				// Skipping it avoids a setText, and the watcher event that comes with it, for no
				// real change.
				if (text.toString().equals(getView().getText().toString())) {
					return;
				}
				// setText calls afterTextChanged before it returns; while mUpdating is true that
				// callback's notifyChanged is dropped, so the model's own value is not written
				// back to it.
				mUpdating = true;
				try {
					getView().setText(text);
				} finally {
					mUpdating = false;
				}
			}

			@Override
			public void notifyChanged() {
				if (!mUpdating) {
					super.notifyChanged();
				}
			}
		};
		// Only an EditText gets the watcher, so text is two-way only there; on other TextViews it
		// only follows the model.
		if (view instanceof EditText) {
			view.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					attribute.notifyChanged();
				}
			});
		}
		return attribute;
	}

	private static ViewAttribute<View, Boolean> checked(View view) {
		final ViewAttribute<View, Boolean> attribute = new ViewAttribute<View, Boolean>(Boolean.class, view, "checked") {
			boolean mUpdating;

			@Override
			public Boolean get() {
				return ((Checkable) getView()).isChecked();
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				// setChecked on a CompoundButton calls the change listener at once; the flag keeps
				// that call from reporting the model's value back as a user change.
				mUpdating = true;
				try {
					((Checkable) getView()).setChecked(BindingSyntaxResolver.isTrue(newValue));
				} finally {
					mUpdating = false;
				}
			}

			@Override
			public void notifyChanged() {
				if (!mUpdating) {
					super.notifyChanged();
				}
			}
		};
		// Only a CompoundButton gets a change listener; other Checkable views only follow the
		// model.
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					attribute.notifyChanged();
				}
			});
		}
		return attribute;
	}

	private static ViewAttribute<ImageView, Object> src(ImageView view) {
		return new ViewAttribute<ImageView, Object>(Object.class, view, "src") {
			private Object mSource;

			@Override
			public Object get() {
				return mSource;
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				// The value is kept as given, so get returns the bound source itself (a resource
				// id, for instance) and not whatever the ImageView now shows.
				mSource = newValue;
				if (newValue instanceof Drawable) {
					getView().setImageDrawable((Drawable) newValue);
				} else if (newValue instanceof Bitmap) {
					getView().setImageBitmap((Bitmap) newValue);
				} else if (newValue instanceof Number && ((Number) newValue).intValue() != 0) {
					getView().setImageResource(((Number) newValue).intValue());
				} else {
					getView().setImageDrawable(null);
				}
			}
		};
	}

	private static ViewAttribute<ProgressBar, Integer> progress(ProgressBar view) {
		final ViewAttribute<ProgressBar, Integer> attribute = new ViewAttribute<ProgressBar, Integer>(Integer.class, view, "progress") {
			boolean mUpdating;

			@Override
			public Integer get() {
				return getView().getProgress();
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				mUpdating = true;
				try {
					// Values go through toInt, so "30" sets progress 30 and unparsable text sets
					// 0.
					getView().setProgress(toInt(newValue));
				} finally {
					mUpdating = false;
				}
			}

			@Override
			public void notifyChanged() {
				if (!mUpdating) {
					super.notifyChanged();
				}
			}
		};
		if (view instanceof SeekBar) {
			((SeekBar) view).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only drags by the user are reported; changes made through setProgress are
					// also blocked by mUpdating.
					if (fromUser) {
						attribute.notifyChanged();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
		return attribute;
	}

	private static ViewAttribute<ProgressBar, Integer> max(ProgressBar view) {
		return new ViewAttribute<ProgressBar, Integer>(Integer.class, view, "max") {
			@Override
			public Integer get() {
				return getView().getMax();
			}

			@Override
			protected void doSetAttributeValue(Object newValue) {
				// Non-numeric values give a maximum of 0 through toInt.
				getView().setMax(toInt(newValue));
			}
		};
	}
}
