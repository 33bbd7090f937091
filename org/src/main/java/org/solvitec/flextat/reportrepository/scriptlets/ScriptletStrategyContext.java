package org.solvitec.flextat.reportrepository.scriptlets;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.solvitec.flextat.main.FXAppSettings;

/**
 * Singleton class holding a class loader for the scriptlets found in the reports directory
 * @see org.solvitec.flextat.reportrepository.scriptlets.ScriptletStrategy
 * @see org.solvitec.flextat.main.FXAppSettings
 *
 */
public class ScriptletStrategyContext {
	
	private ScriptletStrategy strategy;
	private URLClassLoader scriptletLoader;
	private static ScriptletStrategyContext instance;
	
	/**
	 * Default Constructor
	 * This constructor tries to load the classes enlisted in the report directory as set in FXAppSettings
	 */
	private ScriptletStrategyContext(){
		try {
			// If this fails, the error is only printed and the instance is still created, with
			// scriptletLoader left null.
			loadScriptlets();
		} catch (MalformedURLException e) {
			System.out.println("Error : module import failed.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the singleton instance of this class and builds one if there is none
	 *
	 */
	public static ScriptletStrategyContext getInstance(){
		// The instance is created on the first call, and later calls return that same instance.
		if (instance == null){
			instance = new ScriptletStrategyContext();
		}
		return instance;
	}
	
	/**
	 * Loads the class with the given name through the scriptlet class loader
	 */
	public void getObject(String className){
		try {
			// The class is only loaded. Nothing is returned or instantiated, and a missing class
			// is printed rather than thrown.
			scriptletLoader.loadClass(className);
		} catch (ClassNotFoundException e) {
			System.out.println(e);
		}
	}

	/**
	 * Returns the scriptlet class loader, null if it could not be built
	 */
	public ClassLoader getClassLoader(){
		return scriptletLoader;
	}

	/**
	 * Builds the scriptlet class loader from the files in the reports directory
	 */
	private void loadScriptlets()throws MalformedURLException{
	    String dir = FXAppSettings.getReference().getReportsDir();
	    File moduleDirectory = new File(dir);
	    // listFiles returns null when the reports directory does not exist or is not a directory:
	    // the loader then has no files.
	    File [] moduleFiles = moduleDirectory.listFiles();
	    if (moduleFiles == null) moduleFiles = new File[0];
	    URL[] moduleFileURLs = new URL[moduleFiles.length];
	    for(int i=0; i < moduleFiles.length; i++){
	    	// Every file in the directory is put on the loader's path, whatever its type.
	    	moduleFileURLs[i] = moduleFiles[i].toURL();
	    }
	    scriptletLoader = URLClassLoader.newInstance(moduleFileURLs);
	}
	
}
