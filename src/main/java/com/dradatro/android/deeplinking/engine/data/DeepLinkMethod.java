/*
 * Pairs a reflected method with its joined url, accepted schemes, login type and annotated
 * parameters, and turns the url into a regex for matching. getUrlParts splits the url into literal
 * segments and placeholders. generateUrlMatchPattern emits one capture group per placeholder, so
 * the handler can read the groups in getUrlParts order. For url "example.com/items/{id}" with an
 * Integer id, the regex is quoted "example.com", a slash, quoted "items", a slash, then
 * "([0-9]*)/". That matches "example.com/items/42/" with group 1 equal to "42".
 */
package com.dradatro.android.deeplinking.engine.data;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DeepLinkMethod
{
	/**
	 * Both groups accept the empty string, so an empty segment still matches; for numbers the
	 * later conversion then fails.
	 */
	private static final String REGEX_STRING = "([a-zA-Z0-9_-]*)";
	private static final String REGEX_NUMBER = "([0-9]*)";

	public Method method;
	public String url;
	public List<DeepLinkScheme> schemes;
	public DeepLinkLoginType loginType;
	public List<DeepLinkParam> params;

	public DeepLinkMethod(Method method, String url, List<DeepLinkScheme> schemes, DeepLinkLoginType loginType)
	{
		super();
		this.method = method;
		this.url = url;
		this.schemes = schemes;
		this.loginType = loginType;
		this.params = new ArrayList<DeepLinkParam>(2);
	}

	public List<DeepLinkParam> getUrlParams()
	{
		return getParams(DeepLinkParam.TYPE_URL_PARAM);
	}

	public List<DeepLinkParam> getParams(int type)
	{
		List<DeepLinkParam> result = new ArrayList<DeepLinkParam>(params.size());

		for (DeepLinkParam param : params)
		{
			if (param.type == type)
			{
				result.add(param);
			}
		}

		return result;
	}

	public List<DeepLinkParam> getQueryParams()
	{
		return getParams(DeepLinkParam.TYPE_QUERY_PARAM);
	}

	/**
	 * Splits the url at slashes; parts in curly braces become {@link DeepLinkParamPlaceHolder}s.
	 */
	public List<Object> getUrlParts()
	{
		String[] urlParts = url.split("/");
		List<Object> results = new ArrayList<Object>(urlParts.length);
		for (String urlPart : urlParts)
		{
			if (urlPart.startsWith("{") && urlPart.endsWith("}"))
			{
				// Strips the braces, so "{id}" becomes a placeholder named "id".
				results.add(new DeepLinkParamPlaceHolder(urlPart.substring(1, urlPart.length() - 1)));
			}
			else
			{
				results.add(urlPart);
			}
		}

		return results;
	}

	/**
	 * Builds the regex for the url, or returns null if a placeholder has no matching url parameter.
	 */
	public Pattern generateUrlMatchPattern()
	{
		StringBuilder regex = new StringBuilder();
		for (Object urlPart : getUrlParts())
		{
			if (urlPart instanceof String)
			{
				// Literal parts are quoted, so a dot matches only a dot.
				regex.append(Pattern.quote((String) urlPart)).append("/");
			}
			else if (urlPart instanceof DeepLinkParamPlaceHolder)
			{
				DeepLinkParam param = findDeepLinkParam(((DeepLinkParamPlaceHolder) urlPart).name, DeepLinkParam.TYPE_URL_PARAM);
				// Null means the url names a placeholder that no @UrlParam parameter carries, and
				// the handler then skips this method.
				if (param == null)
				{
					return null;
				}

				// Compares against boxed classes, so a primitive int or long parameter, or a
				// Boolean one, reaches the exception.
				if (param.methodParameterClass.equals(String.class))
				{
					regex.append(REGEX_STRING);
				}
				else if (param.methodParameterClass.equals(Integer.class) || param.methodParameterClass.equals(Long.class))
				{
					regex.append(REGEX_NUMBER);
				}
				else
				{
					throw new IllegalArgumentException("Only String, Integer and Long are supported for method parameters!");
				}

				regex.append("/");
			}
		}

		// Every segment, placeholders included, is followed by a slash, which is why the handler
		// appends a trailing slash to the URI path before matching.
		return Pattern.compile(regex.toString());
	}

	public DeepLinkParam findDeepLinkParam(String name, int type)
	{
		for (DeepLinkParam param : params)
		{
			// The name match ignores case, so placeholder {ID} binds a parameter named id.
			if (param.type == type && param.name.equalsIgnoreCase(name)) return param;
		}

		return null;
	}
}
