/*
 * Runs and reports experiments for an app, handing almost every tracking and lookup call on to a
 * ReportUploader engine. Static helpers read and check entries of a Properties config; getValue
 * resolves a variable against the engine's experiment, and runTest and invokeTest use reflection
 * to run a method test's chosen variant or its baseline. The static initializer builds the message
 * table, the key set and the two alias maps before any static helper or instance method can run.
 * Instance state is fixed at construction and shared by every call.
 */
package com.apptimize;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ExperimentRunner {
	/**
	 * Log tag passed to every Log call in this class.
	 */
	private static final String TAG;
	/**
	 * Text pieces looked up by index for log lines, exception messages, format patterns and config
	 * property keys. The index comment on each entry in the static initializer lets the numbers in
	 * the methods be matched to their entries.
	 */
	private static final String[] messages;
	public static String configName;

	static {
        TAG = "";
        // Every entry goes through toChars and then decrypt; decrypt XORs a char array in place,
        // so each call gets its own fresh array from toCharArray.
        messages = new String[] {
            decrypt(toChars("")), //0
            decrypt(toChars("")), //1
            decrypt(toChars("")), //2
            decrypt(toChars("")), //3
            decrypt(toChars("")), //4
            decrypt(toChars("")), //5
            decrypt(toChars("")), //6
            decrypt(toChars("")), //7
            decrypt(toChars("")), //8
            decrypt(toChars("")), //9
            decrypt(toChars("")), //10
            decrypt(toChars("")), //11
            decrypt(toChars("")), //12
            decrypt(toChars("")), //13
            decrypt(toChars("")), //14
            decrypt(toChars("")), //15
            decrypt(toChars("")), //16
            decrypt(toChars("")), //17
            decrypt(toChars("")), //18
            decrypt(toChars("")), //19
            decrypt(toChars("")), //20
            decrypt(toChars("")), //21
            decrypt(toChars("")), //22
            decrypt(toChars("")), //23
            decrypt(toChars("")), //24
            decrypt(toChars("")), //25
            decrypt(toChars("")), //26
            decrypt(toChars("")), //27
            decrypt(toChars("")), //28
            decrypt(toChars("")), //29
            decrypt(toChars("")), //30
            decrypt(toChars("")), //31
            decrypt(toChars("")), //32
            decrypt(toChars("")), //33
            decrypt(toChars("")), //34
            decrypt(toChars("")), //35
            decrypt(toChars("")), //36
            decrypt(toChars("")), //37
            decrypt(toChars("")), //38
            decrypt(toChars("")), //39
            decrypt(toChars("")), //40
            decrypt(toChars("")), //41
            decrypt(toChars("")), //42
            decrypt(toChars("")), //43
            decrypt(toChars("")), //44
            decrypt(toChars("")), //45
            decrypt(toChars("")), //46
            decrypt(toChars("")), //47
            decrypt(toChars("")), //48
            decrypt(toChars("")), //49
            decrypt(toChars("")), //50
            decrypt(toChars("")), //51
            decrypt(toChars("")), //52
            decrypt(toChars("")), //53
            decrypt(toChars("")), //54
            decrypt(toChars("")), //55
            decrypt(toChars("")), //56
            decrypt(toChars("")), //57
            decrypt(toChars("")), //58
            decrypt(toChars("")), //59
            decrypt(toChars("")), //60
            decrypt(toChars("")), //61
            decrypt(toChars("")), //62
            decrypt(toChars("")), //63
            decrypt(toChars("")), //64
            decrypt(toChars(""))  //65
        };
        // Assigned once here, but the field is public and not final, so other code can replace it
        // after class initialization.
        configName = decrypt(toChars(""));
        //Maps for keys and values
        Set<String> keys = new HashSet<String>();
        // These are the only property names trimProperties accepts; if two entries decode to the
        // same text the HashSet keeps one copy.
        keys.add(decrypt(toChars("")));
        keys.add(decrypt(toChars("")));
        keys.add(decrypt(toChars("")));
        keys.add(decrypt(toChars("")));
        keys.add(decrypt(toChars("")));
        keys.add(decrypt(toChars("")));
        keys.add(decrypt(toChars("")));
        keys.add(decrypt(toChars("")));
        // Wrapped as unmodifiable so callers reading the static field cannot add keys that
        // trimProperties would then accept.
        allowedKeys = Collections.unmodifiableSet(keys);
        // Maps a raw config value to the value getAppKey returns; a value with no entry makes
        // getAliasedKey throw.
        Map<String, String> aliases = new HashMap<String, String>();
        aliases.put(decrypt(toChars("")), decrypt(toChars("")));
        aliases.put(decrypt(toChars("")), decrypt(toChars("")));
        aliases.put(decrypt(toChars("")), decrypt(toChars("")));
        aliases.put(decrypt(toChars("")), decrypt(toChars("")));
        keyAliases = Collections.unmodifiableMap(aliases);
        // Same role as the aliases map, but used by getMappedName.
        Map<String, String> legacy = new HashMap<String, String>();
        legacy.put(decrypt(toChars("")), decrypt(toChars("")));
        legacy.put(decrypt(toChars("")), decrypt(toChars("")));
        legacy.put(decrypt(toChars("")), decrypt(toChars("")));
        legacy.put(decrypt(toChars("")), decrypt(toChars("")));
        legacyKeys = Collections.unmodifiableMap(legacy);
	}

    /**
     * Declared after the static block; Java allows the block to assign these finals first because
     * it only writes them, never reads them before this point.
     */
    static final Set<String> allowedKeys;
    static final Map<String, String> keyAliases;
    static final Map<String, String> legacyKeys;

    /**
     * Target of nearly every instance method; getValue and runTest also use it to look up
     * experiments and record participation.
     */
    private final ReportUploader engine;
    private final RealtimeSession source;
    /**
     * Supplies the session info and the event recorder that getValue uses to record
     * INVALID_VARIABLE.
     */
    private final ConfigStore context;
    private final Context androidContext;
    private final String appId;
    private final Storage primaryStore;
    private final Storage secondaryStore;
    private final ApptimizeOptions options;

    /**
     * Returns null when key is absent. When present, the value is translated through map: with
     * value "a" and map {"a" to "b"} the result is "b". A value missing from map throws
     * ApptimizeException unchecked through sneakyThrow, so callers need no throws clause.
     */
    private static String getAliasedKey(Properties config, String key, Map<String, String> map) {
        String result = null;
        if (config.containsKey(key)) {
            result = config.getProperty(key);
            if (map.containsKey(result)) {
                result = map.get(result);
            } else {
                // The message holds both the key and the rejected value.
                throw sneakyThrow(new ApptimizeException(messages[54] + key + messages[55] + result));
            }
        }
        return result;
    }

    /**
     * A value read directly from the config takes precedence; only when that key is absent is the
     * aliased lookup through keyAliases used.
     */
    public static String getAppKey(Properties config) {
        if (config.containsKey(messages[0])) {
            return config.getProperty(messages[1]);
        }
        return getAliasedKey(config, messages[2], keyAliases);
    }

    /**
     * Same two-step lookup as getAppKey, but the fallback goes through legacyKeys.
     */
    public static String getMappedName(Properties config) {
        if (config.containsKey(messages[57])) {
            return config.getProperty(messages[56]);
        }
        return getAliasedKey(config, messages[58], legacyKeys);
    }

    /**
     * Null when the key is missing, so callers cannot tell a missing key apart from one that has
     * no string value.
     */
    public static String getSdkKey(Properties config) {
        return config.containsKey(messages[16]) ? config.getProperty(messages[15]) : null;
    }

    /**
     * Checks every entry and trims its value in place. It throws on the first entry whose key is
     * not in allowedKeys, or whose value getProperty returns as null, which includes values that
     * are not Strings. Entries handled before the failing one stay trimmed.
     */
    public static void trimProperties(Properties config) {
        for (Enumeration<?> it = config.propertyNames(); it.hasMoreElements();) {
            String key = (String) it.nextElement();
            String value = config.getProperty(key);
            if (value == null || !allowedKeys.contains(key)) {
                throw sneakyThrow(new ApptimizeException(messages[21] + key));
            }
            // Only replaces the value of a key that already exists, so the set of names being
            // enumerated does not change.
            config.setProperty(key, value.trim());
        }
    }

    /**
     * Stores the collaborators as given with no null checks; later calls on a null collaborator
     * fail when they use it.
     */
    public ExperimentRunner(ReportUploader engine,
                            RealtimeSession source,
                            ConfigStore context,
                            Context androidContext,
                            String appId,
                            Storage primaryStore,
                            Storage secondaryStore,
                            ApptimizeOptions options) {
        this.engine = engine;
        this.source = source;
        this.context = context;
        this.androidContext = androidContext;
        this.appId = appId;
        this.primaryStore = primaryStore;
        this.secondaryStore = secondaryStore;
        this.options = options;
    }

    public SessionInfo getSessionInfo() {
        return context.getSessionInfo();
    }

    public RealtimeSession getSource() {
        return source;
    }

    public ApptimizeOptions getOptions() {
        return options;
    }

    /**
     * Gets the value of the given {@link ApptimizeVar}.
     *
     * @param variable The {@code ApptimizeVar} to look up.
     *
     * @return The value from the matching experiment, or the variable's default value if there is
     * no matching experiment or its type does not match the variable.
     */
    public <T> T getValue(ApptimizeVar<T> variable) {
        // The variable's own default is the result on every early return and whenever the
        // experiment uses its default value.
        Object result = VariableValues.getDefaultValue(variable);
        String name = VariableValues.getName(variable);
        // Lookup is by the variable's name, so an experiment of another kind under the same name
        // is caught by the type check below.
        Experiment experiment = engine.getExperiment(name);
        if (experiment == null) {
            Log.debug(TAG, messages[14] + Strings.quote(name) + messages[8]);
            return (T) result;
        }
        // A type mismatch returns the default instead of casting, which keeps the unchecked (T)
        // casts below from yielding a value of the wrong type.
        if (!experiment.getType().equals(VariableValues.getType(variable))) {
            Log.error(TAG, messages[4]
                    + Strings.quote(name) + messages[12] + experiment.getType() + messages[7]);
            context.getEventRecorder().record(EventType.INVALID_VARIABLE);
            return (T) result;
        }
        String defaultString = VariableValues.getDefaultString(variable);
        // When the variable carries a default string, the experiment must be a StringExperiment
        // with an equal default string. Any other experiment is treated as invalid, logged and
        // recorded, and the default is returned.
        if (defaultString != null) {
            if (experiment instanceof StringExperiment) {
                String expString = ((StringExperiment) experiment).getDefaultString();
                if (!defaultString.equals(expString)) {
                    Log.error(TAG, messages[13]
                            + Strings.quote(name) + messages[6] + expString + messages[3]);
                    context.getEventRecorder().record(EventType.INVALID_VARIABLE);
                    return (T) result;
                }
            } else {
                Log.error(TAG, messages[10]
                        + Strings.quote(name) + messages[11]);
                context.getEventRecorder().record(EventType.INVALID_VARIABLE);
                return (T) result;
            }
        }
        // Reached only after every check passes, so participation is recorded for valid lookups,
        // including ones that end up returning the default value.
        engine.recordParticipation(name);
        if (!experiment.usesDefaultValue()) {
            result = experiment.getValue();
        }
        Log.info(TAG, messages[9] + Strings.quote(name) + messages[5] + result + "");
        return (T) result;
    }

    public void trackTest(String testName) {
        engine.trackTest(testName);
    }

    public void setOnExperimentRunListener(Apptimize.OnExperimentRunListener listener) {
        engine.setOnExperimentRunListener(listener);
    }

    /**
     * Runs the method test registered for the given name.
     *
     * @param methodName The name used to look up the test.
     * @return The {@link RuntimeException} thrown while running the test, or null. If looking up
     * the test fails, the baseline is run and its exception, if any, is returned.
     */
    public RuntimeException runTest(String methodName, ApptimizeTest test) {
        // Stays null when no experiment exists or it is not a MethodTest; invokeTest then runs the
        // method named by its default entry.
        MethodTest runner = null;
        try {
            // The engine stores method tests under a formatted name, not the bare methodName.
            String testName = Strings.format(messages[60], null, methodName);
            Experiment experiment = engine.getExperiment(testName);
            if (experiment != null && experiment instanceof MethodTest)
                runner = (MethodTest) experiment;
            else if (experiment == null) {
                Log.debug(TAG, messages[65] + methodName + messages[64]);
            } else {
                Log.info(TAG, messages[63] + methodName + messages[62]);
            }
        } catch (Exception exception) {
            String msg = messages[61];
            Log.info(TAG, msg, exception);
            try {
                test.baseline();
                return null;
            } catch (RuntimeException baselineException) {
                return baselineException;
            }
        }
        return invokeTest(test, runner, methodName, engine);
    }

    /**
     * Invokes the test method named by the given {@link MethodTest} on the given test object,
     * falling back to the baseline when the method cannot be found, declares checked exceptions
     * or cannot be accessed.
     * @param appTimizeTest The object whose test method is invoked.
     * @param test The test naming the method to invoke, or null for the default method.
     * @param testName The name of the test, used in log messages.
     * @param sessionMan The engine notified before the method is invoked, may be null.
     * @return a {@link RuntimeException}, if one is generated when running the test.
     */
    public static RuntimeException invokeTest(ApptimizeTest appTimizeTest,
                                              MethodTest test,
                                              String testName,
                                              ReportUploader sessionMan) {
        // Default method name, used when test is null.
        String methodName = messages[40];
        try {
            if (test != null) {
                methodName = test.getMethodName();
            }
            Method method;
            try {
                // Class.getMethod finds only public methods, including inherited ones, that take
                // no arguments.
                method = appTimizeTest.getClass().getMethod(methodName);
            } catch (NoSuchMethodException e) {
                // On a miss, one of two text replacements is tried to form another candidate name.
                // Names matching neither marker get no second try and go straight to the baseline.
                String originalMethodName, fixedMethodName;
                if (methodName.contains(messages[23])) {
                    fixedMethodName = methodName.replace(messages[50], messages[45]);
                    originalMethodName = methodName;
                } else if (methodName.contains(messages[24])) {
                    fixedMethodName = methodName.replace(messages[43], messages[42]);
                    originalMethodName = fixedMethodName;
                } else {
                    originalMethodName = methodName;
                    fixedMethodName = null;
                }
                if (fixedMethodName != null) {
                    try {
                        method = appTimizeTest.getClass().getMethod(fixedMethodName);
                        methodName = fixedMethodName;
                    } catch (NoSuchMethodException e2) {
                        method = null;
                    }
                } else {
                    method = null;
                }
                // Every name tried has failed; the baseline runs instead and null is returned.
                if (method == null) {
                    Log.error(TAG, messages[48] + originalMethodName + messages[41] + testName + messages[39]);
                    // Set before calling baseline so that, if the baseline throws, the outer catch
                    // logs this name instead of the missing one.
                    methodName = messages[44];
                    appTimizeTest.baseline();
                    return null;
                }
            }
            if (test != null) {
                Log.info(TAG,
                        messages[38] + testName + messages[25] + methodName + messages[53]);
            }

            // Method.invoke would wrap any checked exception, so methods that declare any
            // exception type other than a RuntimeException subtype are refused and the baseline
            // runs instead.
            for (Class<?> cls : method.getExceptionTypes()) {
                if (!RuntimeException.class.isAssignableFrom(cls)) {
                    Log.error(TAG, messages[30]
                            + methodName + messages[26] + testName + messages[32]);
                    methodName = messages[27];
                    appTimizeTest.baseline();
                    return null;
                }
            }

            // Recorded only after every check has passed and just before the call, so none of the
            // baseline fallbacks above record participation; a null test never records.
            if (test != null && sessionMan != null) {
                sessionMan.recordParticipation(Strings.format(messages[46], null, testName));
            }
            try {
                method.invoke(appTimizeTest);
                return null;
            } catch (IllegalAccessException e) {
                Log.error(TAG, messages[22]
                        + methodName + messages[33] + testName + messages[51], e);
                methodName = messages[47];
                appTimizeTest.baseline();
                return null;
            } catch (InvocationTargetException e) {
                // A RuntimeException thrown by the test method is unwrapped and returned for the
                // caller to handle. Any other cause, such as an Error, is logged and swallowed,
                // and null is returned.
                if (e.getCause() instanceof RuntimeException) {
                    Log.error(TAG, messages[49]
                            + methodName + messages[34] + testName + messages[52], e);
                    return (RuntimeException) e.getCause();
                } else {
                    Log.error(TAG, messages[37]
                            + methodName + messages[31] + testName + messages[29], e);
                    return null;
                }
            }
        } catch (RuntimeException re) {
            Log.error(TAG, messages[28]
                    + methodName + messages[35] + testName + messages[36], re);
            return re;
        }
    }

    /**
     * Always passes a non-null MethodTest, so participation is recorded whenever the engine is
     * non-null and the method runs.
     */
    public RuntimeException runTestMethod(ApptimizeTest test, String testName, String methodName) {
        return invokeTest(test, new MethodTest(testName, methodName, false, null, null), testName, engine);
    }

    public ReportUploader getEngine() {
        return engine;
    }

    public void setValue(String trackingId, Object value) {
        engine.setValue(trackingId, value);
    }

    public void putDoubleValue(String trackingId, double value) {
        engine.putDoubleValue(trackingId, value);
    }

    /**
     * Passes a copy of the given experiment data on to the engine.
     *
     * @param testLabel The label of the test the data belongs to.
     * @param trackType The {@link TrackType} of the data.
     * @param experimentData A {@code Map} of < String, Object > representing the experiment data.
     */
    public void addExperimentData(String testLabel,
                                  TrackType trackType,
                                  Map<String, Object> experimentData) {
        Map<String, Object> data;
        // A shallow copy, so later changes the caller makes to its map do not reach the engine;
        // the values themselves are shared. A null map throws NullPointerException here.
        data = new HashMap<String, Object>(experimentData);
        engine.addExperimentData(testLabel, trackType, data);
    }

    public void trackWithProperties(Category key, Map<String, Object> metricData) {
        engine.trackWithProperties(key, metricData);
    }

    public Map<String, Object> getTrackedData(Category t) {
        return engine.getTrackedData(t);
    }

    public void setTrackedValue(Category key, String clazz, Object metricData) {
        engine.setTrackedValue(key, clazz, metricData);
    }

    public void track(Category sign) {
        engine.track(sign);
    }

    /**
     * @param properties A {@link Properties} object corresponding to the Apptimize config file.
     * @return The value of the property, or null if it is not set.
     */
    public static String getBaseUrl(Properties properties) {
        // Returned exactly as stored, with no trimming or checking.
        return properties.getProperty(messages[59]);
    }

    /**
     * @param properties A {@link Properties} object corresponding to the Apptimize config file.
     * @return The property parsed as a number, or null if it is not set.
     * @throws ApptimizeException if the property is not a number.
     */
    public static Long getLongProperty(Properties properties) throws ApptimizeException {
        // Long.parseLong does not trim whitespace, so " 42" throws unless trimProperties has run
        // first; "42" gives 42L and "4.2" throws.
        Long l = null;
        String s = properties.getProperty(messages[19]);
        if (s != null) {
            try {
                l = Long.parseLong(s);
            } catch(NumberFormatException e) {
                // This checked exception is declared and thrown directly, unlike the sneakyThrow
                // paths elsewhere.
                throw new ApptimizeException(messages[20]);
            }
        }
        return l;
    }

    /**
     * @param properties The app's Apptimize configuration.
     * @return The property parsed as a boolean, or false if it is not set.
     */
    public static boolean isEnabled(Properties properties) {
        String enabled = properties.getProperty(messages[18]);
        // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" gives false,
        // the same result as a missing key.
        return enabled == null ? false : Boolean.valueOf(enabled);
    }

    /**
     * @param properties A {@link Properties} object corresponding to the Apptimize config file.
     * @return The property parsed as a boolean, or null if it is not set.
     */
    public static Boolean getBooleanProperty(Properties properties) {
        // Unlike isEnabled, a missing key gives null instead of false, so callers can tell it
        // apart from an explicit false.
        Boolean b = null;
        String s = properties.getProperty(messages[17]);
        if (s != null) {
            b = Boolean.valueOf(s);
        }
        return b;
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, ApptimizeTestInfo> getTestInfos() {
        return this.engine.getTestInfos();
    }

    public Context getContext() {
        return androidContext;
    }

    public void addDoubleValue(String trackingId, double value) {
        engine.addDoubleValue(trackingId, value);
    }

    public void clearStores() {
        // Primary is cleared first; if its clear throws, the secondary cache is left untouched.
        primaryStore.getCache().clear();
        secondaryStore.getCache().clear();
    }

    public Map<Long, Map<String, Object>> getExperimentSnapshots() {
        return engine.getExperimentSnapshots();
    }

    public String getUserId() {
        return engine.getUserId();
    }

    // Reverses the XOR applied to the string constants.
    private static String decrypt(char[] chars) {
        // XORs each char in place with one of five keys chosen by its position modulo 5, so
        // positions 0, 5, 10 and so on share a key. The result is interned, so equal decoded
        // strings share a single instance.
        int length = chars.length;
        int i = 0;
        if (length <= 1 || length > i) {
            do {
                int index = i;
                while (true) {
                    char c = chars[i];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 115;
                            break;
                        case 1:
                            key = 100;
                            break;
                        case 2:
                            key = 7;
                            break;
                        case 3:
                            key = 120;
                            break;
                        default:
                            key = 80;
                            break;
                    }
                    // XOR is its own inverse: applying the same key at the same position twice
                    // gives back the original char.
                    chars[i] = (char) (c ^ key);
                    index++;
                    if (length != 0) {
                        break;
                    }
                    i = length;
                }
                i = index;
            } while (length > i);
        }
        return new String(chars).intern();
    }

    /**
     * Arrays of two or more chars are returned unchanged; a single char is first XORed with 0x50.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x50;
        return chars;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write "throw sneakyThrow(...)" and
        // the compiler sees a throw. T is inferred as a RuntimeException type at those calls, so
        // no throws clause is needed even for a checked exception.
        throw (T) thrown;
    }
}
