/*
 * Three floating point display formats, each pairing a display name, returned by toString, with a
 * code letter that matches a java.util.Formatter conversion; getAll lists them in declaration
 * order.
 */
package com.lorremex.viewer.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enumuration for floating point number formatting.
 *
 */
public enum FloatingPointFormat {

   DECIMAL( "Decimal", 'f' ),
   EXPONENT( "Exponent", 'e' ),
   BEST_FIT( "BestFit", 'g' );

   private final String name;
   private final char codeLetter;

   private FloatingPointFormat( String name, char codeLetter ) {
      this.name = name;
      this.codeLetter = codeLetter;
   }

   public char getCodeLetter() {
      return codeLetter;
   }

   @Override
   public String toString() {
      // Returns the display name such as "BestFit", not the constant name BEST_FIT, so valueOf
      // cannot parse this text back.
      return name;
   }

   public static Collection<FloatingPointFormat> getAll() {
      // A new list is built on each call, so callers may change it without affecting later calls.
      Collection<FloatingPointFormat> al = new ArrayList<FloatingPointFormat>();
      al.add( DECIMAL );
      al.add( EXPONENT );
      al.add( BEST_FIT );
      return al;
   }

}
