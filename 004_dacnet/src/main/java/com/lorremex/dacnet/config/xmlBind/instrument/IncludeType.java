package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>
 * Java class for includeType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="includeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.w3.org/2001/XInclude}fallback" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="href" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *       &lt;attribute name="parse" type="{http://www.w3.org/2001/XInclude}parseType" default="xml" />
 *       &lt;attribute name="xpointer" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="encoding" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="accept" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="accept-language" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;anyAttribute processContents='lax' namespace='##other'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "includeType", namespace = "http://www.w3.org/2001/XInclude", propOrder = { "content" })
public class IncludeType implements Serializable {

   private final static long serialVersionUID = 12343L;
   // Mixed content. The list interleaves String text chunks with JAXBElement entries for fallback
   // and other elements, which are read laxly. Elements with no known binding arrive as DOM nodes.
   // Order follows the document.
   @XmlElementRef(name = "fallback", namespace = "http://www.w3.org/2001/XInclude", type = JAXBElement.class)
   @XmlMixed
   @XmlAnyElement(lax = true)
   protected List<Object> content;
   // Kept as a plain String. Nothing here checks that it parses as a URI, and it stays null when
   // the attribute is absent.
   @XmlAttribute
   @XmlSchemaType(name = "anyURI")
   protected String href;
   // Null when the attribute is absent. getParse hides that by returning the schema default.
   @XmlAttribute
   protected ParseType parse;
   @XmlAttribute
   protected String xpointer;
   @XmlAttribute
   protected String encoding;
   @XmlAttribute
   protected String accept;
   // The Java name cannot contain a hyphen, so the XML attribute name accept-language is given
   // explicitly.
   @XmlAttribute(name = "accept-language")
   protected String acceptLanguage;
   // Created eagerly, so it is never null. It collects the unbound attributes from namespaces
   // other than XInclude, which the schema's anyAttribute ##other allows.
   @XmlAnyAttribute
   private Map<QName, String> otherAttributes = new HashMap<QName, String>();

   /**
    * Gets the value of the content property.
    * <p>
    * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the content property.
    * <p>
    * For example, to add a new item, do as follows:
    * 
    * <pre>
    * getContent().add(newItem);
    * </pre>
    * 
    * <p>
    * Objects of the following type(s) are allowed in the list {@link JAXBElement }{@code <}{@link Object }{@code >} {@link JAXBElement }{@code <}{@link Object }{@code >} {@link Object }
    * 
    * 
    * @return
    */
   public List<Object> getContent() {
      // The list is created lazily, so callers never see null and can add to the live list
      // directly.
      if (content == null) {
         content = new ArrayList<Object>();
      }
      return content;
   }

   /**
    * Returns true if content is set.
    * 
    * @return return true if content is set.
    */
   public boolean isSetContent() {
      // An empty list counts as unset, so an include with no fallback or text reports false.
      return ((this.content != null) && (!this.content.isEmpty()));
   }

   // After this, the next getContent call starts a new empty list. Lists returned earlier are
   // detached.
   public void unsetContent() {
      this.content = null;
   }

   /**
    * Gets the value of the href property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getHref() {
      return href;
   }

   /**
    * Sets the value of the href property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setHref(String value) {
      this.href = value;
   }

   /**
    * Returns true if href is set.
    * 
    * @return return true if href is set.
    */
   public boolean isSetHref() {
      return null != this.href;
   }

   /**
    * Gets the value of the parse property.
    * 
    * @return possible object is {@link ParseType }
    * 
    */
   public ParseType getParse() {
      // Falls back to the schema default XML when the attribute is absent, so this never returns
      // null. Use isSetParse to tell an explicit parse from a default one.
      if (parse == null) {
         return ParseType.XML;
      } else {
         return parse;
      }
   }

   /**
    * Sets the value of the parse property.
    * 
    * @param value allowed object is {@link ParseType }
    * 
    */
   public void setParse(ParseType value) {
      this.parse = value;
   }

   /**
    * Returns true if parse is set.
    * 
    * @return return true if parse is set.
    */
   public boolean isSetParse() {
      // Unlike getParse, this shows whether parse was actually given in the XML.
      return null != this.parse;
   }

   /**
    * Gets the value of the xpointer property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getXpointer() {
      return xpointer;
   }

   /**
    * Sets the value of the xpointer property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setXpointer(String value) {
      this.xpointer = value;
   }

   /**
    * Returns true if xpointer is set.
    * 
    * @return return true if xpointer is set.
    */
   public boolean isSetXpointer() {
      return null != this.xpointer;
   }

   /**
    * Gets the value of the encoding property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getEncoding() {
      return encoding;
   }

   /**
    * Sets the value of the encoding property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setEncoding(String value) {
      this.encoding = value;
   }

   /**
    * Returns true if encoding is set.
    * 
    * @return return true if encoding is set.
    */
   public boolean isSetEncoding() {
      return null != this.encoding;
   }

   /**
    * Gets the value of the accept property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getAccept() {
      return accept;
   }

   /**
    * Sets the value of the accept property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setAccept(String value) {
      this.accept = value;
   }

   /**
    * Returns true if accept is set.
    * 
    * @return return true if accept is set.
    */
   public boolean isSetAccept() {
      return null != this.accept;
   }

   /**
    * Gets the value of the acceptLanguage property.
    * 
    * @return possible object is {@link String }
    * 
    */
   public String getAcceptLanguage() {
      return acceptLanguage;
   }

   /**
    * Sets the value of the acceptLanguage property.
    * 
    * @param value allowed object is {@link String }
    * 
    */
   public void setAcceptLanguage(String value) {
      this.acceptLanguage = value;
   }

   /**
    * Returns true if acceptLanguage is set.
    * 
    * @return return true if acceptLanguage is set.
    */
   public boolean isSetAcceptLanguage() {
      return null != this.acceptLanguage;
   }

   /**
    * Gets a map that contains attributes that aren't bound to any typed property on this class.
    * <p>
    * the map is keyed by the name of the attribute and the value is the string value of the attribute.
    * 
    * <pre>
    * returns [&#64;{@link javax.xml.namespace.QName QName} {@code ->} {@link java.lang.String String}
    * {@code }
    * </pre>
    * 
    * @return always non-null
    */
   public Map<QName, String> getOtherAttributes() {
      // Returns the live map. Entries put into it are marshalled as attributes, keyed by QName
      // with string values.
      return otherAttributes;
   }

}

//  End of file
