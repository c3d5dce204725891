package minezo.binding;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a binding statement of a layout into the observable it names.
 * <ul>
 * <li>{@code name} or {@code name.sub.field}: a public field (or getter) of the view model; an
 * observable met along a path is followed to its current value;</li>
 * <li>{@code @id/viewId.attribute}: the attribute of another view of the same window;</li>
 * <li>{@code !statement}: the negation of a Boolean statement;</li>
 * <li>{@code command(arg, ...)}: the Command, invoked with these arguments (constants or
 * statements, taken when it runs) before the event's own;</li>
 * <li>{@code 'text'}, {@code true}, {@code false}, {@code null}, numbers: constants.</li>
 * </ul>
 * A value that is not an observable (a Command, a plain field) is wrapped in a constant one.
 */
public class BindingSyntaxResolver {

	public static class SyntaxResolveException extends Exception {
		private static final long serialVersionUID = 1L;

		public SyntaxResolveException(String message) {
			super(message);
		}
	}

	public static IObservable<?> constructObservableFromStatement(Context context, String statement, Object model,
			IReferenceObservableProvider refProvider) throws SyntaxResolveException {
		if (statement == null) {
			throw new SyntaxResolveException("no statement");
		}
		String s = statement.trim();
		if (s.length() == 0) {
			throw new SyntaxResolveException("empty statement");
		}
		if (s.startsWith("!")) {
			final IObservable<?> inner = constructObservableFromStatement(context, s.substring(1), model, refProvider);
			return new DependentObservable<Boolean>(Boolean.class, inner) {
				@Override
				public Boolean calculateValue(Object... args) throws Exception {
					return !isTrue(args[0]);
				}
			};
		}
		if (s.startsWith("@")) {
			int dot = s.lastIndexOf('.');
			if (dot < 0 || refProvider == null) {
				throw new SyntaxResolveException("bad view reference: " + s);
			}
			int id = Utility.resolveResourceId(s.substring(0, dot), context, "id");
			IObservable<?> ref = id == 0 ? null : refProvider.getReferenceObservable(id, s.substring(dot + 1));
			if (ref == null) {
				throw new SyntaxResolveException("no such view attribute: " + s);
			}
			return ref;
		}
		if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
			return constant(s.substring(1, s.length() - 1));
		}
		if (s.equals("true") || s.equals("false")) {
			return constant(Boolean.valueOf(s));
		}
		if (s.equals("null")) {
			return constant(null);
		}
		char first = s.charAt(0);
		if (Character.isDigit(first) || first == '-') {
			try {
				return constant(s.indexOf('.') >= 0 ? (Object) Float.valueOf(s) : (Object) Integer.valueOf(s));
			} catch (NumberFormatException e) {
				throw new SyntaxResolveException("bad number: " + s);
			}
		}
		if (s.endsWith(")") && s.indexOf('(') > 0) {
			return commandWithArguments(context, s, model, refProvider);
		}
		Object current = model;
		String[] parts = s.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			if (current instanceof IObservable<?>) {
				current = ((IObservable<?>) current).get();
			}
			if (current == null) {
				throw new SyntaxResolveException("null value on the path of " + s);
			}
			current = member(current, parts[i].trim());
		}
		if (current instanceof IObservable<?>) {
			return (IObservable<?>) current;
		}
		return constant(current);
	}

	private static IObservable<?> commandWithArguments(Context context, String s, Object model,
			IReferenceObservableProvider refProvider) throws SyntaxResolveException {
		int open = s.indexOf('(');
		Object target = constructObservableFromStatement(context, s.substring(0, open), model, refProvider).get();
		if (!(target instanceof Command)) {
			throw new SyntaxResolveException("not a command: " + s);
		}
		final Command command = (Command) target;
		String inner = s.substring(open + 1, s.length() - 1).trim();
		final List<IObservable<?>> arguments = new ArrayList<IObservable<?>>();
		if (inner.length() > 0) {
			for (String argument : inner.split(",")) {
				arguments.add(constructObservableFromStatement(context, argument, model, refProvider));
			}
		}
		return constant(new Command() {
			@Override
			public void Invoke(View view, Object... args) {
				Object[] all = new Object[arguments.size() + (args == null ? 0 : args.length)];
				for (int i = 0; i < arguments.size(); i++) {
					all[i] = arguments.get(i).get();
				}
				if (args != null) {
					System.arraycopy(args, 0, all, arguments.size(), args.length);
				}
				command.Invoke(view, all);
			}
		});
	}

	static boolean isTrue(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() > 0;
		}
		return value != null;
	}

	private static IObservable<?> constant(Object value) {
		return new Observable<Object>(Object.class, value);
	}

	private static Object member(Object target, String name) throws SyntaxResolveException {
		Class<?> cls = target.getClass();
		try {
			Field field = cls.getField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (NoSuchFieldException e) {
			// fall through to a getter
		} catch (IllegalAccessException e) {
			throw new SyntaxResolveException("field not accessible: " + name);
		}
		String cap = name.length() == 0 ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String getter : new String[] { "get" + cap, "is" + cap }) {
			try {
				Method method = cls.getMethod(getter);
				method.setAccessible(true);
				return method.invoke(target);
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (Exception e) {
				throw new SyntaxResolveException("getter failed: " + getter + ": " + e);
			}
		}
		throw new SyntaxResolveException("no field " + name + " in " + cls.getName());
	}
}
