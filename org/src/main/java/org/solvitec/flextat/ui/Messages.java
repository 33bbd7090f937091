/*
 * Looks up localised UI strings from one shared resource bundle that setMessages can swap for
 * another locale. A missing key never throws: it comes back wrapped in '!'. Components copy their
 * text when built, so a locale change affects only strings fetched afterwards.
 */
package org.solvitec.flextat.ui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class Messages
{
    protected final static Logger logger = Logger.getLogger(Messages.class.getPackage().getName());
    
    private static final String BUNDLE_NAME = "org.solvitec.flextat.ui.messages"; //$NON-NLS-1$

    private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages()
    {
    }
    
    public static void setMessages(String language, String country)
    {
        Locale locale = new Locale(language,country);
        
        logger.debug("locale " + locale.getLanguage() + "/" + locale.getCountry());
        
        // An empty language and country falls back to the default-locale lookup instead of
        // requesting an empty locale.
        if (language.equals("") && country.equals(""))
        {
            RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
        }
        else
        {
            RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, locale);    
        }
    }

    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key "X" yields "!X!", which shows up visibly in the UI.
            return '!' + key + '!';
        }
    }
}
