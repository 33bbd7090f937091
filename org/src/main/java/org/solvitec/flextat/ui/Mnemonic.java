package org.solvitec.flextat.ui;

import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The Mnemonic class is responsible for reading the <b>mnemonic.properties</b>
 * resource bundle and providing method to modify the access to mnemonic
 * keys.
 */
public class Mnemonic {
    /**
     * Logging
     */
    protected static final Logger logger = Logger.getLogger(Mnemonic.class.getPackage().getName());

    private static final String BUNDLE_NAME = "org.solvitec.flextat.ui.mnemonic";
    /**
     * Loaded when the class is initialised, so a missing bundle makes the class unusable.
     */
    private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    private static Class keyEvent ;
    
    private Mnemonic() {}
    
    /**
     * Select/modify the ResourceBundle file based on the locale specified
     * @param language value
     * @param country value
     */
    public static void setMnemonic(String language, String country) {
        // Locale's constructor throws NullPointerException on a null language or country, so both
        // must be non-null.
        Locale locale = new Locale(language, country);
        logger.debug("locale " + locale.getLanguage() + "/" + locale.getCountry() );
        // Empty language and country both mean the bundle is loaded for the default locale, not
        // for an empty Locale.
        if (language.equals("") && country.equals(""))
            RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
        else
            RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
    
    /**
     * Returns the key code of the key identified by the specified key for accessing a component
     * @param key a valid key identifying one of the menu items
     * @return the key code of the corresponding key, 0 if it cannot be resolved
     */
    public static int getInt(String key) {
        try {
            // The bundle value must name a static int field of KeyEvent. For example, "VK_F"
            // returns KeyEvent.VK_F. The null receiver works because the field is static.
            return keyEvent.getField(RESOURCE_BUNDLE.getString(key)).getInt(null);
        } catch (MissingResourceException e) {
            // A missing key, an unknown field name or an inaccessible field all give 0, meaning no
            // mnemonic.
            return 0;
        } catch (NoSuchFieldException nsfe) {
            return 0;
        } catch (IllegalAccessException iae) {
            return 0;
        } 
    }
    
    /**
     * The key codes are looked up by field name in the KeyEvent class
     */
    static {
        keyEvent = KeyEvent.class;
}
}
