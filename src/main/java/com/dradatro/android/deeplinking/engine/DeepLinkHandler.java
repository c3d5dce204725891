/*
 * Routes an incoming Uri to an annotated method on a target object through reflection. Each handle
 * call rescans the target's class hierarchy for @DeepLinkUrl methods and tries them in order,
 * subclass first. The first method whose schemes include the Uri's scheme and whose url regex
 * matches the host plus path wins. Its url placeholders and query parameters are converted into
 * the annotated parameters, the optional listener may veto the call or demand a login, and the
 * method is invoked with the values in parameter order. setSchemes and setDefaultLoginType supply
 * defaults that are read during each rescan.
 */
package com.dradatro.android.deeplinking.engine;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.dradatro.android.deeplinking.annotation.DeepLinkLoginRequirement;
import com.dradatro.android.deeplinking.annotation.DeepLinkPath;
import com.dradatro.android.deeplinking.annotation.DeepLinkSchemes;
import com.dradatro.android.deeplinking.annotation.DeepLinkUrl;
import com.dradatro.android.deeplinking.annotation.QueryParam;
import com.dradatro.android.deeplinking.annotation.UrlParam;
import com.dradatro.android.deeplinking.engine.data.DeepLinkLoginType;
import com.dradatro.android.deeplinking.engine.data.DeepLinkMethod;
import com.dradatro.android.deeplinking.engine.data.DeepLinkParam;
import com.dradatro.android.deeplinking.engine.data.DeepLinkParamPlaceHolder;
import com.dradatro.android.deeplinking.engine.data.DeepLinkScheme;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkHandler
{
	private Object target;
	private Context context;
	private DeepLinkLoginType defaultLoginType;
	private List<DeepLinkScheme> schemes;
	/**
	 * Optional; when null, handle skips the veto and login checks and invokes the first match
	 * directly.
	 */
	private DeepLinkListener listener;

	public DeepLinkHandler(Context context, Object target, DeepLinkListener listener)
	{
		super();
		this.context = context;
		this.target = target;
		this.listener = listener;
	}

	/**
	 * Rebuilt on every call, so each DeepLinkMethod and its parameter values start fresh for each
	 * handle.
	 */
	private List<DeepLinkMethod> getDeepLinkMethods()
	{
		return collectDeepLinkMethods(target.getClass());
	}

	/**
	 * Collects the annotated methods of the class and its superclasses, stopping at {@link Activity}.
	 */
	private List<DeepLinkMethod> collectDeepLinkMethods(Class<?> clazz)
	{
		List<DeepLinkMethod> result = new ArrayList<DeepLinkMethod>();

		// Returning here stops the recursion, so Activity and its superclasses are never scanned;
		// for other targets the recursion ends at Object, whose superclass is null.
		if (clazz.equals(Activity.class)) return result;

		for (Method method : clazz.getDeclaredMethods())
		{
			DeepLinkUrl urlAnnotation = method.getAnnotation(DeepLinkUrl.class);
			DeepLinkPath pathAnnotation = method.getAnnotation(DeepLinkPath.class);
			if (urlAnnotation != null)
			{
				// Read at scan time, so the list in effect at this handle call is the one the
				// method captures.
				List<DeepLinkScheme> schemes = this.schemes;
				DeepLinkSchemes schemesAnnotation = method.getAnnotation(DeepLinkSchemes.class);
				if (schemesAnnotation != null)
				{
					schemes = Arrays.asList(schemesAnnotation.schemes());
				}

				DeepLinkLoginType loginType = this.defaultLoginType;
				DeepLinkLoginRequirement loginAnnotation = method.getAnnotation(DeepLinkLoginRequirement.class);
				if(loginAnnotation != null)
				{
					loginType = loginAnnotation.loginType();
				}
				
				String url = urlAnnotation.url();
				if (pathAnnotation != null)
				{
					// Example: url "example.com" with path "items/{id}" gives
					// "example.com/items/{id}".
					url += "/" + pathAnnotation.path();
				}

				DeepLinkMethod deepLinkMethod = new DeepLinkMethod(method, url, schemes, loginType);

				Class<?>[] parameterTypes = method.getParameterTypes();
				Annotation[][] parameterAnnotations = method.getParameterAnnotations();
				// Index i is the Java parameter position, later used to order the arguments; a
				// parameter with neither annotation gets no entry.
				for (int i = 0; i < parameterAnnotations.length; i++)
				{
					for (Annotation annotation : parameterAnnotations[i])
					{
						int type = -1;
						String name = "";

						if (annotation instanceof UrlParam)
						{
							type = DeepLinkParam.TYPE_URL_PARAM;
							name = ((UrlParam) annotation).name();
						}
						else if (annotation instanceof QueryParam)
						{
							type = DeepLinkParam.TYPE_QUERY_PARAM;
							name = ((QueryParam) annotation).name();
						}

						// Any other annotation on the parameter is ignored.
						if (type != -1)
						{
							deepLinkMethod.params.add(new DeepLinkParam(type, parameterTypes[i], name, i));
						}
					}
				}

				result.add(deepLinkMethod);
			}
		}

		Class<?> superClass = clazz.getSuperclass();
		if (superClass != null)
		{
			// Superclass methods go after the subclass's methods, so handle tries the subclass
			// methods first.
			result.addAll(collectDeepLinkMethods(superClass));
		}

		return result;
	}

	public boolean handle(Uri uri) throws ParseException
	{
		// With a listener, a null Uri is reported through onUnhandled(null) and true is returned;
		// without one, handle returns false.
		if (uri == null)
		{
			if (listener != null)
			{
				listener.onUnhandled(uri);
				return true;
			}

			return false;
		}

		List<DeepLinkMethod> methods = getDeepLinkMethods();
		// Parsed once; a method whose scheme list lacks this value, for example HTTPS, is skipped.
		DeepLinkScheme scheme = DeepLinkScheme.parse(context, uri.getScheme());

		for (DeepLinkMethod method : methods)
		{
			if (!method.schemes.contains(scheme)) continue;

			// A null pattern means a placeholder has no matching @UrlParam, so that method is
			// passed over.
			Pattern pattern = method.generateUrlMatchPattern();
			if (pattern == null) continue;

			// host and path joined, with a trailing and without a leading slash
			String uriPath = "";

			if (uri.getHost() != null)
			{
				uriPath = uri.getHost();
			}
			if (uri.getPath() != null)
			{
				uriPath += uri.getPath();
			}

			if (!uriPath.endsWith("/"))
			{
				uriPath += "/";
			}

			// After the trailing slash the string is never empty, so charAt(0) is in range; a
			// leading slash appears when there is no host and only the path is used.
			if (uriPath.charAt(0) == '/')
			{
				uriPath = uriPath.substring(1);
			}

			Matcher matcher = pattern.matcher(uriPath);
			if (matcher.matches())
			{
				// Capture groups start at 1 and follow placeholder order, because literal segments
				// are quoted and add no groups.
				int i = 1;
				for (Object object : method.getUrlParts())
				{
					if (object instanceof DeepLinkParamPlaceHolder)
					{
						DeepLinkParam param = method.findDeepLinkParam(((DeepLinkParamPlaceHolder) object).name, DeepLinkParam.TYPE_URL_PARAM);
						// A failed conversion aborts with ParseException; for example "items//"
						// matches the empty number group, and Integer.parseInt("") fails, as does
						// "99999999999" for an Integer.
						if (!convertParamValue(param, matcher.group(i)))
						{
							throw new ParseException("Couldn't convert parameter '" + param.name + "'", 0);
						}

						i++;
					}
				}

				for (DeepLinkParam param : method.getQueryParams())
				{
					// The result is ignored: a missing or unparsable query parameter leaves its
					// value null, and the method receives null.
					convertParamValue(param, uri.getQueryParameter(param.name));
				}

				if (listener != null)
				{
					// A veto returns false without calling onUnhandled or onHandled.
					if (!listener.shouldHandle(uri, method))
					{
						return false;
					}

					if(method.loginType != null && method.loginType != DeepLinkLoginType.NOT_REQUIRED)
					{
						// REQUIRED asks for a login whenever the user is logged out; TRY asks only
						// when shouldRequireLogin also returns true.
						if(!listener.isLoggedIn() && (method.loginType == DeepLinkLoginType.REQUIRED || listener.shouldRequireLogin()))
						{
							listener.onLoginRequired(uri.toString());
							return false;
						}
					}
				}

				// Only the first matching method gets here; later methods are not tried, even if
				// the invocation fails.
				boolean success = invokeMethod(method);

				if(listener != null)
				{
					listener.onHandled(uri, method, success);
				}

				return success;
			}
		}

		// No method matched, including the case where the Uri's scheme appears in no method's
		// list.
		if (listener != null)
		{
			listener.onUnhandled(uri);
		}

		return false;
	}

	private boolean invokeMethod(DeepLinkMethod deepLinkMethod)
	{
		try
		{
			// Sorting by position lines the values up with the declared order; the array holds
			// only annotated parameters, so a method with an unannotated parameter fails to invoke
			// and false is returned.
			Collections.sort(deepLinkMethod.params);

			Object[] params = new Object[deepLinkMethod.params.size()];
			for (int i = 0; i < params.length; i++)
			{
				params[i] = deepLinkMethod.params.get(i).value;
			}

			deepLinkMethod.method.invoke(target, params);
			return true;
		}
		catch (Exception e)
		{
			// Any reflection failure, including an exception thrown by the target method and
			// wrapped by invoke, is printed and reported as false.
			e.printStackTrace();
		}

		return false;
	}

	private boolean convertParamValue(DeepLinkParam descriptor, String value)
	{
		// Null means the value is absent; the descriptor keeps its current value.
		if (value == null)
		{
			return false;
		}

		try
		{
			// Only String, Integer, Long and Boolean are converted; parseBoolean gives false for
			// anything but a case-insensitive "true".
			if (descriptor.methodParameterClass.equals(String.class))
			{
				descriptor.value = value;
			}
			else if (descriptor.methodParameterClass.equals(Integer.class))
			{
				descriptor.value = Integer.parseInt(value);
			}
			else if (descriptor.methodParameterClass.equals(Long.class))
			{
				descriptor.value = Long.parseLong(value);
			}
			else if (descriptor.methodParameterClass.equals(Boolean.class))
			{
				descriptor.value = Boolean.parseBoolean(value);
			}

			return true;
		}
		catch (Exception e)
		{
			// A NumberFormatException, for example on "abc" or on a value past the type's range,
			// lands here.
			return false;
		}
	}

	public void setDefaultLoginType(DeepLinkLoginType loginType)
	{
		this.defaultLoginType = loginType;
	}
	
	public void setSchemes(DeepLinkScheme[] schemes)
	{
		// Arrays.asList wraps the caller's array, so later writes to that array show through.
		this.schemes = Arrays.asList(schemes);
	}
}
