package com.ralrorex.score;

import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.util.regex.Pattern;

public class SCoreClassLoader extends DexClassLoader
{
    public SCoreClassLoader(String dexFile, String outputPath, String libraryPath, ClassLoader parent)
    {
        super(dexFile, outputPath, libraryPath, parent);
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException
    {
        Class clazz = null;
        // Names under com.ralrorex, other than those isResourceClass accepts, go through this loader's
        // own lookup; all others go straight to the parent.
        if(name.startsWith("com.ralrorex") && !isResourceClass(name))
        {
            try
            {
                clazz = this.loadClass(name, false);
            }
            catch (Exception e){ throw new ClassNotFoundException(name, e); }
        }
        else
        {
            try
            {
                clazz = this.getParent().loadClass(name);
            }
            catch (Exception e){ throw new ClassNotFoundException(name, e); }
        }
        // Throws ClassNotFoundException when the class is not found.
        return clazz;
    }

    private boolean isResourceClass(String name)
    {
        // Null or empty names are never resource classes.
        if(TextUtils.isEmpty(name))
        {
            return false;
        }

        String regex = "(R|R\\$(.*))$";
        return Pattern.matches(regex, name);
    }
}
