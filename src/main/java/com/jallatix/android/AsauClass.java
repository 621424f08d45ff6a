/*
 * Lazily created singleton that, when the external jar exists, builds a DexClassLoader over the
 * jar path reported by JallaTixEntryService. It hands out DexClass wrappers loaded either from
 * that loader (getExternalClass) or from this class's own loader (getCoreClass). A DexClass loads
 * its named class once and caches it. It can hold one instance, and its field reads and method
 * calls act on that instance, or statically when it is null. getNewInstance replaces the cached
 * singleton, so a new loader is built from the jar's current state.
 */
package com.jallatix.android;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class loader for the external jar and the core classes.
 */
class AsauClass
{
    private static AsauClass instance = null;
    
    public static synchronized AsauClass getInstance(Context context) {
        if (instance == null)
            instance = new AsauClass(context);
        
        return instance;
    }
    
    public static synchronized AsauClass getNewInstance(Context context) {
        // Unlike getInstance, this always rebuilds, so the previous loader is dropped.
        instance = new AsauClass(context);
        return instance;
    }
    
    private DexClassLoader mDexClassLoader;
    
    private AsauClass(Context context)
    {
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // by the static field.
        mContext = context.getApplicationContext();
        
        AsauLoadConfiguer loadConfiguer = AsauLoadConfiguer.getInstance(context);
        if (loadConfiguer.checkExternalJar()) {
            // Arguments are the jar path, the app files directory as the optimized-dex output
            // directory, no native library path, and the parent of the system class loader as
            // parent, so lookups bypass the app's own loader.
            mDexClassLoader = new DexClassLoader(JallaTixEntryService.getInstace(context).getJarPath(), context.getFilesDir().getAbsolutePath(), null, ClassLoader.getSystemClassLoader().getParent());
        }
    }
    
    /**
     * Static and set by each constructor call, so it always reflects the most recent instance.
     */
    private static Context mContext = null;
    
    public DexClass getExternalClass(String className) throws Exception
    {
        AsauLoadConfiguer loadConfiguer = AsauLoadConfiguer.getInstance(mContext);
        // Jar existence is checked again on every call, not only at construction.
        if (loadConfiguer.checkExternalJar()) {
            return new DexClass(className, mDexClassLoader);
        } else {
            throw new Exception("External Jar File not exists!");
        }
    }
    
    public DexClass getCoreClass(String className) throws Exception
    {
        // Loads through the loader that loaded AsauClass, i.e. the classes bundled with the app.
        return new DexClass(className, getClass().getClassLoader());
    }
    
public class DexClass
{

    private String mName = null;
    private Class<?> mClazz = null;
    private Object mInstance = null;
    private ClassLoader mClassLoader = null;
    
    /**
     * Loads the class eagerly, so a wrong name fails here with ClassNotFoundException and not on
     * first use.
     */
    public DexClass(String clzName, ClassLoader classLoader) throws ClassNotFoundException
    {
        this.mName = clzName;
        this.mClassLoader = classLoader;
        getDexClass();
    }
    
    public Class<?> getDexClass() throws ClassNotFoundException
    {
        if (this.mClazz == null) {
            this.mClazz = mClassLoader.loadClass(mName);
        }
        
        return this.mClazz;
    }
    
    public void setInstance(Object o)
    {
        this.mInstance = o;
    }
    
    public boolean hasInstance()
    {
        if (this.mInstance != null)
            return true;
        else
            return false;
    }

    /**
     * Any previous instance is cleared first, so if the constructor rejects the arguments or
     * throws, the exception is printed, null is returned and the wrapper holds no instance.
     */
    public Object newInstance(Class<?>[] parameterTypes, Object[] arg)
            throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, ClassNotFoundException
    {
        this.mInstance = null;
        try
        {
            Constructor constructor = getDexClass().getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);

            this.mInstance = constructor.newInstance(arg);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        return this.mInstance;
    }

    /**
     * Looks only at fields declared by this exact class, not inherited ones, and any lookup
     * failure counts as absent.
     */
    public boolean hasField(String fieldName)
    {
        boolean has = true;
        try
        {
            getDexClass().getDeclaredField(fieldName);
        }
        catch (NoSuchFieldException e)
        {
            has = false;
        }
        catch (SecurityException e)
        {
            has = false;
        }
        catch (ClassNotFoundException e)
        {
            has = false;
        }
        
        return has;
    }
    
    /**
     * Like hasField, only methods declared directly on this class count, and an exact parameter
     * type match is needed.
     */
    public boolean hasMethod(String methodName, Class<?>[] parameterTypes)
    {
        Method method = null;
        try
        {
           method = getDexClass().getDeclaredMethod(methodName, parameterTypes);
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchMethodException e)
        {
        }
        
        if (method != null)
            return true;
        else
            return false;
    }

    /**
     * With no instance held, field.get gets a null receiver, which only works for static fields.
     */
    public Object getDeclaredFieldValue(String fieldName) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException
    {
        Field field = getDexClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(this.mInstance);
    }
    
    /**
     * The null receiver means this reads static int fields only.
     */
    public int getStaticFieldValueInt(String fieldName) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException
    {
        Field field = getDexClass().getDeclaredField(fieldName);
        field.setAccessible(true);        
        return field.getInt(null);
    }
    
    public int getFieldValueInt(String fieldName) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException
    {
        // Instance fields need a receiver, so this fails early with a message naming the class and
        // field.
        if(mInstance == null)
            throw new IllegalAccessException("No [" + this.mName  + "] instance for field [" + fieldName + "].");
        
        Field field = getDexClass().getDeclaredField(fieldName);
        field.setAccessible(true);        
        return field.getInt(mInstance);
    }
    
    /**
     * For example, a method declared only on the direct superclass misses on mClazz, prints that
     * NoSuchMethodException, and is found on the second pass. After Object's superclass (null) the
     * loop ends and NoSuchMethodError is thrown.
     */
    public Method getDeclaredMethod(String methodName, Class<?>... argTypes) throws NoSuchMethodError
    {
        // Walk up the class hierarchy until the method is found
        for (Class clz = mClazz; clz != null; clz = clz.getSuperclass())
        {
            try
            {
               Method method = clz.getDeclaredMethod(methodName, argTypes);
               
                method.setAccessible(true);
                return method;
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchMethodException e)
            {
               e.printStackTrace();
           }
       }

       throw new NoSuchMethodError(this.mClazz.getName() + "No Such " + methodName + " Method");
   }

/**
 * A null method yields null instead of an exception, and the call runs on the held instance, or
 * statically when there is none.
 */
public Object invoke(Method method, Object... args)
throws IllegalAccessException,
InvocationTargetException
 {
     if (method == null)
         return null;
         
     method.setAccessible(true);      
     return method.invoke(mInstance, args);
}

    public Object invoke(String methodName, Class<?>[] parameterTypes, Object... args)
            throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, ClassNotFoundException
    {
        Method method = getDeclaredMethod(methodName,
                parameterTypes);
        if (method == null)
            return null;
        method.setAccessible(true);

        return invoke(method, args);
    }
}
}
