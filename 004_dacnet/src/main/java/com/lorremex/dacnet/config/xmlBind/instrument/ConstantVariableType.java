package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for constantVariableType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="constantVariableType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.lorremex.com/instrument}baseVariableType">
 *       &lt;sequence>
 *         &lt;element name="Value" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "constantVariableType", propOrder = { "value" })
public class ConstantVariableType extends BaseVariableType implements Serializable {
	private static final long serialVersionUID = 12343L;

	// Written after the BaseVariableType Name element.
	@XmlElement(name = "Value")
	protected double value;

	/**
	 * Gets the value of the value property.
	 */
	public double getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 */
	public void setValue(double value) {
		this.value = value;
	}

}
