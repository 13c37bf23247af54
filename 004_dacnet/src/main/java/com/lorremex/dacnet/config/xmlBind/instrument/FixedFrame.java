package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for fixedFrame.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="fixedFrame">
 *   &lt;complexContent>
 *     &lt;extension base="baseFixedFrame">
 *       &lt;sequence>
 *         &lt;element ref="AsciiTimeStamp" minOccurs="0"/>
 *         &lt;element ref="BinaryTimeStamp" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fixedFrame", propOrder = { "asciiTimeStamp", "binaryTimeStamp", })
public class FixedFrame extends BaseFixedFrame implements Serializable {

   private final static long serialVersionUID = 12343L;

   // Both time stamps are optional. They are written after the BaseFixedFrame content, ASCII
   // before binary, as propOrder lists them.
   @XmlElement(name = "AsciiTimeStamp")
   protected AsciiTimeStampField asciiTimeStamp;

   @XmlElement(name = "BinaryTimeStamp")
   protected BinaryTimeStampField binaryTimeStamp;

   // Null when the frame has no AsciiTimeStamp element.
   public AsciiTimeStampField getAsciiTimeStamp() {
      return asciiTimeStamp;
   }

   public void setAsciiTimeStamp(AsciiTimeStampField value) {
      this.asciiTimeStamp = value;
   }

   /**
    * Returns true if asciiTimeStamp is set.
    * 
    * @return return true if asciiTimeStamp is set.
    */
   public boolean isSetAsciiTimeStamp() {
      return null != this.asciiTimeStamp;
   }

   // Null when the frame has no BinaryTimeStamp element. Both stamps may be present at once.
   public BinaryTimeStampField getBinaryTimeStamp() {
      return binaryTimeStamp;
   }

   public void setBinaryTimeStamp(BinaryTimeStampField value) {
      this.binaryTimeStamp = value;
   }

   /**
    * Returns true if binaryTimeStamp is set.
    * 
    * @return return true if binaryTimeStamp is set.
    */
   public boolean isSetBinaryTimeStamp() {
      return null != this.binaryTimeStamp;
   }

}

//  End of file
