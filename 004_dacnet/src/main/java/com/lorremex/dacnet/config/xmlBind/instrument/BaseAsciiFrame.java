package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for baseAsciiFrame complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="baseAsciiFrame">
 *   &lt;complexContent>
 *     &lt;extension base="variableFrame">
 *       &lt;sequence>
 *         &lt;element name="FieldDelimiter" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SensorFieldGroup" type="varAsciiSensorGroup" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="VirtualGroupList" type="virtualGroupListType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "baseAsciiFrame", propOrder = { "fieldDelimiter",
		"sensorList", "virtualGroupList" })
@XmlSeeAlso({ VarAsciiFrame.class })
public class BaseAsciiFrame extends VariableFrame implements Serializable {
	// Changing this value makes instances serialized earlier fail to deserialize.
	private static final long serialVersionUID = 12343L;

	// Not collapsed, so a whitespace-only delimiter such as a tab is kept as written.
	@XmlElement(name = "FieldDelimiter", required = true)
	protected String fieldDelimiter;
	// Each repeated SensorFieldGroup element is added to this list in document order. With none
	// present, the field stays null until the getter runs.
	@XmlElement(name = "SensorFieldGroup")
	protected List<VarAsciiSensorGroupCfg> sensorList;
	// Optional, and null when absent.
	@XmlElement(name = "VirtualGroupList")
	protected VirtualGroupListType virtualGroupList;

	/**
	 * Gets the value of the fieldDelimiter property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFieldDelimiter() {
		return fieldDelimiter;
	}

	/**
	 * Sets the value of the fieldDelimiter property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFieldDelimiter(String value) {
		this.fieldDelimiter = value;
	}

	/**
	 * Returns true if fieldDelimiter is not null.
	 */
	public boolean isSetFieldDelimiter() {
		return (this.fieldDelimiter != null);
	}

	/**
	 * Gets the value of the sensorList property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the sensorList property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSensorList().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link VarAsciiSensorGroupCfg }
	 */
	public List<VarAsciiSensorGroupCfg> getSensorList() {
		// Created lazily so callers can add entries without a null check. This call alone turns a
		// null field into an empty list.
		if (sensorList == null) {
			sensorList = new ArrayList<VarAsciiSensorGroupCfg>();
		}
		return this.sensorList;
	}

	/**
	 * Returns true if sensorList is not null and not empty.
	 */
	public boolean isSetSensorList() {
		// An empty list made by getSensorList still reports false here.
		return ((this.sensorList != null) && (!this.sensorList.isEmpty()));
	}

	/**
	 * Set the sensorList to null so that the getter will create a new List for
	 * the sensorList.
	 */
	public void unsetSensorList() {
		// References obtained earlier become detached, so later edits to them no longer reach this
		// object.
		this.sensorList = null;
	}

	/**
	 * Gets the value of the virtualGroupList property.
	 * 
	 * @return possible object is {@link VirtualGroupListType }
	 * 
	 */
	public VirtualGroupListType getVirtualGroupList() {
		// Null when no VirtualGroupList element was read.
		return virtualGroupList;
	}

	/**
	 * Sets the value of the virtualGroupList property.
	 * 
	 * @param value
	 *            allowed object is {@link VirtualGroupListType }
	 * 
	 */
	public void setVirtualGroupList(VirtualGroupListType value) {
		this.virtualGroupList = value;
	}

	/**
	 * Returns true if virtualGroupList is not null.
	 */
	public boolean isSetVirtualGroupList() {
		return (this.virtualGroupList != null);
	}

}
