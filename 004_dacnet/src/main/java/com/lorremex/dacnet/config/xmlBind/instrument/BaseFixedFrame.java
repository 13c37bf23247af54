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
 * Java class for baseFixedFrame complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="baseFixedFrame">
 *   &lt;complexContent>
 *     &lt;extension base="baseFrame">
 *       &lt;sequence>
 *         &lt;element name="SensorFieldGroup" type="fixedSensorGroup" maxOccurs="unbounded" minOccurs="0"/>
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
@XmlType(name = "baseFixedFrame", propOrder = { "sensorList",
		"virtualGroupList" })
@XmlSeeAlso({ FixedFrame.class })
public class BaseFixedFrame extends BaseFrame implements Serializable {
	// Changing this value makes instances serialized earlier fail to deserialize. The BaseFrame
	// elements are written before the elements declared here.
	private static final long serialVersionUID = 12343L;

	// Same element name as in BaseAsciiFrame, but bound to FixedSensorGroupCfg in this frame type.
	@XmlElement(name = "SensorFieldGroup")
	protected List<FixedSensorGroupCfg> sensorList;
	@XmlElement(name = "VirtualGroupList")
	protected VirtualGroupListType virtualGroupList;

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
	 * {@link FixedSensorGroupCfg }
	 */
	public List<FixedSensorGroupCfg> getSensorList() {
		// Created lazily so callers can add entries without a null check. A read with no
		// SensorFieldGroup leaves the field null until this runs.
		if (sensorList == null) {
			sensorList = new ArrayList<FixedSensorGroupCfg>();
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
		// Lists returned earlier become detached from this object.
		this.sensorList = null;
	}

	/**
	 * Gets the value of the virtualGroupList property.
	 * 
	 * @return possible object is {@link VirtualGroupListType }
	 * 
	 */
	public VirtualGroupListType getVirtualGroupList() {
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
