/*
 * Holds one static DexClassLoader, built from a jar path and parented to the context's class
 * loader, and resolves classes by name through it. readAllDexClass must run first; isNoLoader
 * reports whether it has.
 */
package com.dravitia.card;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import dalvik.system.DexClassLoader;

public class ClassManager {
	public static Application app=null;
    private static DexClassLoader loader = null;
    
    public static void readAllDexClass(Context context,String dexfileName,String outdexfileName){
    	loader=new DexClassLoader(dexfileName, outdexfileName, null, context.getClassLoader());
    }
    @SuppressLint("NewApi")
	public static Class<?> getClassByClassName(String classname){
    	Class<?> clazz=null;
    	try {
        	// Returns null when the class is missing. It throws NullPointerException if no loader
        	// was built yet.
        	clazz = loader.loadClass(classname);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    	return clazz;
    }
    public static boolean isNoLoader(){
    	return loader==null;
    }
}
