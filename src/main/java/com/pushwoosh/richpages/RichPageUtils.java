/*
 * Turns downloaded layout bytes into an XML parser, and applies an actions JSON to the inflated
 * view tree. applyStyles walks the object's top-level keys, each describing one element, and the
 * element's "type" picks the handling. "global" colors the main container and header, found by
 * fixed tags. Other types look up the view tagged with the key and set its background, text,
 * colors and font size, a button's click and hover behavior, or an image URL. JSON errors are
 * logged and stop styling.
 */
package com.pushwoosh.richpages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pushwoosh.internal.PushManagerImpl;
import com.pushwoosh.internal.request.RichPushUtils;
import com.pushwoosh.internal.utils.GeneralUtils;
import com.pushwoosh.internal.utils.PWLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class RichPageUtils {

	/**
	 * The scale is fixed at 1.0, so dp comes back unchanged: 16 gives 16, which setTextSize(float)
	 * reads as sp.
	 */
	private static int toPixels(int dp, Context context) {
		final float scale = 1.0f;
		return (int) (dp * scale);
	}

	// Builds a parser over compiled binary XML through the hidden XmlBlock class
	public static XmlResourceParser createXmlParser(byte[] layoutBytes) {
		// Each reflection failure is logged and makes the method return null. setAccessible lets
		// non-public members be called.
		try {
			Class<?> xmlBlockClass = Class.forName("android.content.res.XmlBlock");
			Constructor<?> constructor = xmlBlockClass.getConstructor(byte[].class);
			constructor.setAccessible(true);
			Object xmlBlock = constructor.newInstance(layoutBytes);

			Method newParserMethod = xmlBlockClass.getDeclaredMethod("newParser");
			newParserMethod.setAccessible(true);
			return (XmlResourceParser) newParserMethod.invoke(xmlBlock);
		} catch (ClassNotFoundException e) {
			PWLog.exception(e);
		} catch (NoSuchMethodException e) {
			PWLog.exception(e);
		} catch (IllegalAccessException e) {
			PWLog.exception(e);
		} catch (InvocationTargetException e) {
			PWLog.exception(e);
		} catch (InstantiationException e) {
			PWLog.exception(e);
		}

		return null;
	}

	public static void applyStyles(RichPageActivity activity, View parent, String actionsJson) {
		try {
			// Malformed text, or an element value that is not an object, throws JSONException. It
			// is caught outside the loop, so the remaining elements are skipped.
			JSONObject jsonObject = new JSONObject(actionsJson);

			Iterator<String> nameIterator = jsonObject.keys();
			while(nameIterator.hasNext()) {
				String elementName = nameIterator.next();
				JSONObject elementDescription = jsonObject.getJSONObject(elementName);
				applyElement(activity, parent, elementName, elementDescription);
			}

		} catch (JSONException e) {
			PWLog.exception(e);
		}
	}

	@SuppressLint("NewApi")
	private static void applyElement(final RichPageActivity activity, View root, String elementName, JSONObject element) {
		// optString returns "" for a missing type. Such an element matches no type branch but
		// still has its background applied below.
		String type = element.optString("type");
		if (type == null) {
			return;
		}

		if (type.equalsIgnoreCase("global")) {
			// The header color is applied only when the main container tag is found. A missing
			// container skips the header too.
			View containerView = root.findViewWithTag("rich_push_element_main_container");
			if (containerView == null) {
				return;
			}

			String color = element.optString("background");
			if (!TextUtils.isEmpty(color)) {
				containerView.setBackgroundColor(GeneralUtils.parseColor(color));
			}

			View headerView = root.findViewWithTag("rich_push_element_header_block");
			if (headerView == null) {
				return;
			}

			color = element.optString("headerBackground");
			if (!TextUtils.isEmpty(color)) {
				headerView.setBackgroundColor(GeneralUtils.parseColor(color));
			}

			return;
		}

		View view = root.findViewWithTag(elementName);
		if (view == null) {
			return;
		}

		final String background = element.optString("background");
		if (!TextUtils.isEmpty(background)) {
			view.setBackgroundColor(GeneralUtils.parseColor(background));
		}

		if (view instanceof TextView && (type.equalsIgnoreCase("lineText") || type.equalsIgnoreCase("blockText"))) {
			String content = element.optString("content");
			if (!TextUtils.isEmpty(content)) {
				TextView textView = (TextView)view;
				textView.setText(Html.fromHtml(content));
				// On API 16 and later, where getMaxLines exists, a single-line view has newlines
				// stripped: "a<br>b" shows as "ab". Setting plain text here drops the HTML
				// styling.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && textView.getMaxLines() == 1) {
					String text = textView.getText().toString();
					if (text.contains("\n")) {
						textView.setText(text.replace("\n", ""));
					}
				}
			}

			String color = element.optString("color");
			if (!TextUtils.isEmpty(color)) {
				((TextView) view).setTextColor(GeneralUtils.parseColor(color));
			}

			String fontSize = element.optString("fontSize");
			if (!TextUtils.isEmpty(fontSize)) {
				try {
					// fontSize must be a plain integer. "14px" throws NumberFormatException, which
					// is logged, and zero or negative sizes are ignored.
					Integer size = Integer.parseInt(fontSize);
					if (size > 0) {
						((TextView) view).setTextSize(RichPageUtils.toPixels(size, view.getContext()));
					}
				} catch (NumberFormatException e) {
					PWLog.exception(e);
				}
			}
		}

		if (view instanceof Button && type.equalsIgnoreCase("btn")) {
			Button button = (Button) view;
			final String url = element.optString("url");
			final String json = element.optString("json");

			PWLog.debug("RichPush", "element: " + element.toString());

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action gets json when it is non-empty, otherwise url. An empty url or
					// "false" then closes the page, for example url "false" with json "{}" runs
					// the action and finishes. Any other url is opened with ACTION_VIEW and the
					// page stays open.
					String jsonData = TextUtils.isEmpty(json) ? url : json;
					try {
						PushManagerImpl.performRichPageAction(jsonData);
					} catch (Exception e) {
						PWLog.error("RichPush", "Failed to perform action: ", e);
					}

					if (TextUtils.isEmpty(url) || "false".equalsIgnoreCase(url)) {
						activity.finish();
					} else {
						v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}
			});

			String content = element.optString("content");
			if (!TextUtils.isEmpty(content)) {
				button.setText(Html.fromHtml(content));
			}

			String color = element.optString("color");
			if (!TextUtils.isEmpty(color)) {
				button.setTextColor(GeneralUtils.parseColor(color));
			}

			String fontSize = element.optString("fontSize");
			if (!TextUtils.isEmpty(fontSize)) {
				try {
					Integer size = Integer.parseInt(fontSize);
					if (size > 0) {
						button.setTextSize(RichPageUtils.toPixels(size, view.getContext()));
					}
				} catch (NumberFormatException e) {
					PWLog.exception(e);
				}
			}

			String hoverBg = element.optString("backgroundHover");
			if (!TextUtils.isEmpty(hoverBg)) {
				final int hoverColor = GeneralUtils.parseColor(hoverBg);
				button.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Pressing down shows the hover color. Releasing, cancelling, touching
						// outside or dragging out of the visible rectangle restores the
						// "background" color. Returning false lets the click listener still get
						// the events.
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								applyHover(v, hoverColor);
								break;
							case MotionEvent.ACTION_OUTSIDE:
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								applyHover(v, null);
								break;
							case MotionEvent.ACTION_MOVE:
								Rect rect = new Rect();
								v.getLocalVisibleRect(rect);
								if (!rect.contains((int)event.getX(), (int)event.getY())) {
									applyHover(v, null);
								}
						}

						return false;
					}

					private void applyHover(View v, Integer hoverColor) {
						v.setBackgroundColor(null == hoverColor ? GeneralUtils.parseColor(background) : hoverColor);
						// Forces the drawable to redraw with the new color while the touch is
						// still in progress.
						v.getBackground().invalidateSelf();
					}
				});
			}
		}

		if (type.equalsIgnoreCase("img")) {
			String url = element.optString("url");
			if (view instanceof RemoteImageView) {
				if (!TextUtils.isEmpty(url)) {
					// A URL starting with "/" is made absolute with the base URL, so "/img/a.png"
					// becomes base + "/img/a.png". Views that are not RemoteImageView are ignored.
					if (url.startsWith("/")) {
						url = RichPushUtils.getBaseUrl(activity) + url;
					}

					((RemoteImageView) view).setImageUrl(url);
				}
			}
		}
	}
}
