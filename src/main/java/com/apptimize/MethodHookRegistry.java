/*
 * Keeps a process-wide registry of hooked methods, each with either one replacing handler or a
 * list of listeners, and tells a hook table the first time any method is registered. initialize
 * runs its setup once: it loads a bridge class, then asks that class through reflection whether
 * hooking can be used, and stores the answer. dispatch is the entry for a hooked call: it counts
 * the call as active and passes it to SafeRunner.run inside a HookInvocation, while runHandlers
 * picks the handler's result or runs the listeners. The maps are read and written under the class
 * lock, and the suspend flag and call counter are read without it.
 */
package com.apptimize;

import android.content.Context;
import android.os.Build;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

public class MethodHookRegistry
{
    /**
     * Assumed non-null by checkBridge, which calls one of its static methods by reflection.
     */
    private static Class<?> bridgeClass;
    private static ActivityHook hookTable;
    /**
     * Set at the start of initialize, whether or not setup then succeeds.
     */
    private static boolean ready;
    private static boolean enabled;
    private static boolean attempted;
    private static boolean usableFromCache;
    /**
     * Volatile because dispatch reads it without taking the class lock.
     */
    private static volatile boolean hookSuspended;
    /**
     * The key set decides whether a method is already hooked for listeners, and the lists allow
     * adding handlers while dispatch threads iterate them.
     */
    private static Map<Method, CopyOnWriteArrayList<BaseInvocationHandler>> listenersByMethod;
    private static Map<Method, StringArgumentHandler> handlersByMethod;
    /**
     * Number of dispatch calls still in progress across all threads.
     */
    private final static AtomicInteger activeCalls;
    public static final String logTag;
    private static final String[] lookupStrings;

    /**
     * Returns true from API level 20 (KITKAT_WATCH) upward, so a level 20 device counts as well as
     * 21.
     */
    static boolean isLollipop()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    // Writes the bytes into a jar in the cache directory and loads a class from it
    // through a class loader created by reflection.
    private static Class<?> loadBridgeClass( Context context, String libPath )
    {
        try
        {
            byte[] bytes = Encoder.decode( libPath );
            // The jar name comes from the decoded bytes, so the same input reuses the same cached
            // jar and skips writing it again.
            String fileName = StringEncoder.encode( bytes );
            File generatedJar = new File( context.getCacheDir(), lookupStrings[29] + fileName + lookupStrings[32] );

            if ( !generatedJar.exists() )
            {
                // The entry is written to a temporary file and renamed afterwards, so the final
                // name refers only to a jar whose stream was closed.
                File tempFile = File.createTempFile( lookupStrings[27], lookupStrings[26], context.getCacheDir() );
                JarOutputStream jarStream = new JarOutputStream( new FileOutputStream( tempFile ) );
                try
                {
                    jarStream.putNextEntry( new JarEntry( lookupStrings[30] ) );
                    jarStream.write( bytes );
                    jarStream.closeEntry();
                }
                finally
                {
                    jarStream.close();
                }
                tempFile.renameTo( generatedJar );
            }

            // The loader is built from the jar path, the cache directory, null and this class's
            // loader as parent, so the loaded class can resolve this package's types.
            Object loader = Class.forName( lookupStrings[25] )
                .getConstructor( String.class, String.class, String.class, ClassLoader.class )
                .newInstance( generatedJar.getPath(), context.getCacheDir().getAbsolutePath(), null, MethodHookRegistry.class.getClassLoader() );

            Class<?> loadedClass = (Class<?>)loader.getClass().getMethod( lookupStrings[31], String.class )
                .invoke( loader, lookupStrings[28] );

            return loadedClass;
        }
        catch ( ClassNotFoundException e ) { return null; }
        catch ( InvocationTargetException e ) { return null; }
        catch ( InstantiationException e ) { return null; }
        catch ( NoSuchMethodException e ) { return null; }
        catch ( IllegalAccessException e ) { return null; }
        catch ( IOException e ) { return null; }
    }

    public static synchronized void initialize( ConfigStore config, Context context )
    {
        if ( ready ) return;
        // Setting the flag before any work means a failed setup is never retried in this process.
        ready = true;

        // Below Gingerbread, or when bridge preparation fails, usableFromCache keeps its default
        // of false.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || !prepareBridge( context, config ) )
            return;

        usableFromCache = checkBridge( config, StorageCompat.getStorageDir( context ).getAbsolutePath() );
    }

    // Registers a handler whose result replaces the hooked method's result.
    static synchronized void setHandler( Method method, StringArgumentHandler handler )
    {
        // The hook table is told only on a method's first registration in either map. A second
        // setHandler just replaces the earlier handler.
        if ( !handlersByMethod.containsKey( method ) &&
             !listenersByMethod.containsKey( method ) )
        {
            hookTable.onHook( method, 0, false );
        }
        handlersByMethod.put( method, handler );
    }

    /**
     * Both lookups happen under the class lock and the callbacks run outside it. A handler wins:
     * its return value becomes the result and listeners are skipped. Listeners see the arguments
     * but cannot change the result.
     */
    private static Object runHandlers( Object httpOp, Method method, Object originalResult, final Object[] httpData )
    {
        final CopyOnWriteArrayList<BaseInvocationHandler> handlerArray;
        final StringArgumentHandler customHandler;
        synchronized ( MethodHookRegistry.class )
        {
            customHandler = handlersByMethod.get( method );
            handlerArray = listenersByMethod.get( method );
        }
        if ( null != customHandler )
        {
            return customHandler.handle( method, httpOp, originalResult );
        }
        if ( null != handlerArray )
        {
            for ( final BaseInvocationHandler baseHandler : handlerArray )
            {
                baseHandler.onInvoke( method, httpOp, httpData, originalResult );
            }
            return originalResult;
        }
        return originalResult;
    }

    /**
     * Above M always true, below M false. At M it reads a static int field of Build.VERSION by
     * name: nonzero or unreadable gives true, and 0 gives false.
     */
    static boolean needsReflectionFallback()
    {
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.M ) return true;
        if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.M )
        {
            int value;
            try
            {
                value = Build.VERSION.class.getField( lookupStrings[24] ).getInt( null );
            }
            catch ( Exception e )
            {
                return true;
            }
            if ( value != 0 ) return true;
        }
        return false;
    }

    private static boolean checkBridge( ConfigStore config, String dir )
    {
        try
        {
            // Expects a public static method taking one String and returning Boolean. Each
            // reflection failure is logged with its own message and yields false.
            final Method checkMethod = bridgeClass.getMethod( lookupStrings[0], String.class );
            final Boolean usable = (Boolean)checkMethod.invoke( null, dir );
            return usable;
        }
        catch ( NoSuchMethodException e )
        {
            config.getLogger().log( logTag, lookupStrings[2], DebugFlags.describe( e ) );
        }
        catch ( IllegalAccessException e )
        {
            config.getLogger().log( logTag, lookupStrings[1], DebugFlags.describe( e ) );
        }
        catch ( InvocationTargetException e )
        {
            config.getLogger().log( logTag, lookupStrings[3], DebugFlags.describe( e ) );
        }
        return false;
    }

    /**
     * A null context does nothing. Names that cannot be found are skipped, so the loop always runs
     * through the whole list.
     */
    private static void preloadClasses( Context context )
    {
        if ( null == context ) return;
        final ClassLoader loader = context.getClassLoader();
        final String[] names =
        {
            lookupStrings[4], lookupStrings[21], lookupStrings[16],
            lookupStrings[9], lookupStrings[6], lookupStrings[10],
            lookupStrings[11], lookupStrings[5], lookupStrings[20],
            lookupStrings[7], lookupStrings[13], lookupStrings[19],
            lookupStrings[12], lookupStrings[8], lookupStrings[18],
            lookupStrings[15], lookupStrings[17], lookupStrings[14],
        };
        for ( final String className : names )
        {
            try { loader.loadClass( className ); } catch ( ClassNotFoundException e ) {}
        }
    }

    // Hooks two known methods, calls them, and reports whether both listeners fired.
    private static boolean verifyHooks()
    {
        try
        {
            // The argument count is 1 because the probe method takes a single String. The calendar
            // method below is registered with 0.
            addListenerEntry(
               HookProbe.class.getDeclaredMethod( "a", String.class ),
               new ProbeListener(), 1, false );
            HookProbe.invokeProbe( lookupStrings[22] );
            addListenerEntry(
               GregorianCalendar.class.getDeclaredMethod( lookupStrings[23] ),
               new CalendarProbeListener(), 0, false );
            new GregorianCalendar().setGregorianChange( new Date() );

            // Both flags must be set by the time the two probe calls return. A missing method
            // gives false.
            return gcRequested && sanityPassed;
        }
        catch ( NoSuchMethodException e ) { return false; }
    }

    /**
     * No-op while disabled. The parameter count becomes the hook's argument count, so a
     * two-parameter method is registered with 2, and a six-parameter one throws.
     */
    public static synchronized void hookMethod( Method method, BaseInvocationHandler handler )
    {
        if ( !isEnabled() ) return;
        final int paramCount = method.getParameterTypes().length;
        if ( paramCount > 5 ) throw new IllegalArgumentException( lookupStrings[33] );
        addListenerEntry( method, handler, paramCount, false );
    }

    public static boolean hasActiveCalls()
    {
        return activeCalls.get() > 0;
    }

    public static void suspendHooks()
    {
        // In dispatch this only affects calls whose target is a View. Other calls go on as usual.
        hookSuspended = true;
    }

    public static void resumeHooks()
    {
        hookSuspended = false;
    }

    static boolean gcRequested;
    static boolean sanityPassed;

    /**
     * Walks from cls up through each superclass until getSuperclass returns null, covering every
     * overload with that name. A method that already has listeners is left unchanged.
     */
    public static void hookMethodsNamed( Class<?> cls, String methodName, BaseInvocationHandler handler )
    {
        if (null == cls) return;
        for ( Method method : cls.getDeclaredMethods() )
        {
            if ( method.getName().equals( methodName ) )
            {
                listenIfAbsent( method, handler );
            }
        }
        hookMethodsNamed( cls.getSuperclass(), methodName, handler );
    }

    public static synchronized void addListener( Method method, BaseInvocationHandler handler )
    {
        if ( !isEnabled() ) return;
        // Unlike hookMethod, this always registers with an argument count of 0 and has no
        // parameter limit.
        addListenerEntry( method, handler, 0, false );
    }

    static synchronized void addListenerEntry( Method method, BaseInvocationHandler handler, int argCount, boolean lifecycle )
    {
        // The hook table is skipped when a handler already hooked the method. The same handler
        // object can be added twice and will then run twice.
        if ( !listenersByMethod.containsKey( method ) )
        {
            if ( !handlersByMethod.containsKey( method ) )
            {
                hookTable.onHook( method, argCount, lifecycle );
            }
            listenersByMethod.put( method, new CopyOnWriteArrayList<BaseInvocationHandler>() );
        }
        listenersByMethod.get( method ).add( handler );

    }

    public static synchronized void hookIfAbsent( Method method, BaseInvocationHandler handler )
    {
        // Checks only the listener map, so a method that has only a handler still gets this
        // listener.
        if ( !listenersByMethod.containsKey( method ) )
        {
            hookMethod( method, handler );
        }
    }

    public static synchronized void listenIfAbsent( Method method, BaseInvocationHandler handler )
    {
        if ( !listenersByMethod.containsKey( method ) )
        {
            addListener( method, handler );
        }
    }

    public static synchronized boolean isEnabled()
    {
        return enabled;
    }

    public static void hookNamedMethod( BaseInvocationHandler handler, Class<?> cls, String methodName, Class<?>... paramTypes )
    {
        try
        {
            Method method = ReflectionUtils.getMethod( cls, methodName, paramTypes );
            MethodHookRegistry.hookMethod( method, handler );
        }
        catch ( NoSuchMethodException e ) {}
    }
    public static boolean getUsableFromCache()
    {
        return usableFromCache;
    }
    public static Object dispatch( Object httpOp, Method restCall, Object responseObject, Object... httpData )
    {
        // This early return bypasses the counter, so suspended View calls never count as active.
        if ( hookSuspended && httpOp instanceof View ) return responseObject;
        try
        {
            activeCalls.incrementAndGet();
            // The counter goes up before the call and comes down in finally, so it recovers even
            // if SafeRunner.run throws.
            return SafeRunner.run( logTag, responseObject,
                new HookInvocation( httpOp, restCall, responseObject, httpData ) );
        }
        finally
        {
            activeCalls.decrementAndGet();
        }
    }
}
