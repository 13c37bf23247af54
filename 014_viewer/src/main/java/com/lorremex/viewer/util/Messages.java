package com.lorremex.viewer.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts of the library component, read from messages.properties beside this class.
 *
 */
public class Messages {

   private static final String BUNDLE_NAME = "com.lorremex.viewer.util.messages"; //$NON-NLS-1$

   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle( BUNDLE_NAME );

   private Messages() {
   }

   /**
    * A key missing from the bundle gives the key between exclamation marks, e.g. "!LogMessage.1!".
    */
   public static String getString( String key ) {
      try {
         return RESOURCE_BUNDLE.getString( key );
      } catch ( MissingResourceException e ) {
         return '!' + key + '!';
      }
   }
}
