/*
 * Catalogue of numbered viewer log messages, each holding a numeric code, a severity and text
 * looked up by key through Messages.getString when the constants are created. getCodeString builds
 * a code tag from code and severity, and format joins node, entity, that tag and the text into one
 * log line. Two node name constants name the core library and GUI sources.
 */
package com.lorremex.viewer.util;

import com.lorremex.dacnet.util.Message;

/**
 * Event log messages for the library component.
 *
 */
public enum LogMessage implements Message {

   /**
    * Each text is read once at class initialisation and kept in a final field, so later lookups
    * are never repeated.
    */
   M1100( 1100, MsgType.ERR, Messages.getString("LogMessage.1100") ), //$NON-NLS-1$
   M1102( 1102, MsgType.ERR, Messages.getString("LogMessage.1102") ), //$NON-NLS-1$
   M1104( 1104, MsgType.INF, Messages.getString("LogMessage.1104") ), //$NON-NLS-1$
   M1106( 1106, MsgType.ERR, Messages.getString("LogMessage.1106") ), //$NON-NLS-1$
   M1108( 1108, MsgType.ERR, Messages.getString("LogMessage.1108") ), //$NON-NLS-1$
   M1110( 1110, MsgType.ERR, Messages.getString("LogMessage.1110") ), //$NON-NLS-1$
   M1112( 1112, MsgType.ERR, Messages.getString("LogMessage.1112") ), //$NON-NLS-1$
   M1114( 1114, MsgType.ERR, Messages.getString("LogMessage.1114") ), //$NON-NLS-1$
   M1116( 1116, MsgType.ERR, Messages.getString("LogMessage.1116") ), //$NON-NLS-1$
   M1118( 1118, MsgType.ERR, Messages.getString("LogMessage.1118") ), //$NON-NLS-1$
   M1120( 1120, MsgType.ERR, Messages.getString("LogMessage.1120") ), //$NON-NLS-1$

   M6600( 6600, MsgType.ERR, Messages.getString("LogMessage.6600") ), //$NON-NLS-1$
   M6601( 6601, MsgType.ERR, Messages.getString("LogMessage.6601") ), //$NON-NLS-1$
   M6634( 6634, MsgType.ERR, Messages.getString("LogMessage.6634") ), //$NON-NLS-1$
   M6635( 6635, MsgType.ERR, Messages.getString("LogMessage.6635") ), //$NON-NLS-1$
   M6640( 6640, MsgType.WRN, Messages.getString("LogMessage.6640") ); //$NON-NLS-1$

   /**
    * The severity's constant name becomes the last part of the code string.
    */
   private enum MsgType {
      INF, WRN, ERR
   }

   private final int code;
   private final MsgType type;
   private final String text;

   /**
    * Node names passed to EventLog calls, as the frame consumers do with the core node.
    */
   public static final String SATVIEW_CORE_NODE = "SatViewLib"; //$NON-NLS-1$
   public static final String SATVIEW_GUI_NODE = "SatView"; //$NON-NLS-1$


   private LogMessage( int code, MsgType type, String text ) {
      this.code = code;
      this.type = type;
      this.text = text;
   }


   public String getType() {
      return type.toString();
   }

   @Override
   public String getText() {
      return text;
   }

   @Override
   public int getCode() {
      return code;
   }

   /**
    * Example: code 1104, entity "Acq", node null, extraInfo "x" gives "Internal AcqSVW-1104-INF ~
    * text x"; entity is joined to the code with no space, and a null entity appears as "null".
    */
   public String format( String extraInfo, String node, String entity ) {
      String msgText = getText();
      if ( extraInfo != null ) {
         msgText += " " + extraInfo; //$NON-NLS-1$
      }
      if ( node == null ) {
         node = "Internal"; //$NON-NLS-1$
      }
      return node + " " + entity + getCodeString() + " ~ " + msgText; //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getCodeString() {
      // %04d pads to four digits, so code 6640 with WRN gives SVW-6640-WRN; codes above 9999 keep
      // all their digits.
      String codeStr = "SVW-" + String.format( "%04d", getCode() ) + "-" + getType(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      return codeStr;
   }
}
