package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Sensor groups are written before the time stamp. Inherited elements from VariableFrame, such as
 * Terminator, precede both.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varBinaryFrame", propOrder = {
    "sensorList",
    "binaryTimeStamp"
})
public class VarBinaryFrame
    extends VariableFrame
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // The element name picks the class: SensorArrayGroup binds to ArraySensorGroupCfg and
    // SensorFieldGroup to FixedSensorGroupCfg. Both kinds share one list in document order, so
    // callers must test each entry with instanceof.
    @XmlElements({
        @XmlElement(name = "SensorArrayGroup", type = ArraySensorGroupCfg.class),
        @XmlElement(name = "SensorFieldGroup", type = FixedSensorGroupCfg.class)
    })
    protected List<Object> sensorList;
    @XmlElement(name = "BinaryTimeStamp")
    protected BinaryTimeStampField binaryTimeStamp;

    /**
     * Gets the value of the sensorList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sensorList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSensorList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ArraySensorGroupCfg }
     * {@link FixedSensorGroupCfg }
     * 
     * 
     */
    public List<Object> getSensorList() {
        // Created lazily, so the first call on a frame without groups returns a new empty list.
        // isSetSensorList stays false until an entry is added.
        if (sensorList == null) {
            sensorList = new ArrayList<Object>();
        }
        return this.sensorList;
    }

    /**
     * Returns true if the sensorList property is not null and is not empty.
     * 
     * @return
     *     returns true if the sensorList property is not null and is not empty.
     */
    public boolean isSetSensorList() {
        return ((this.sensorList!= null)&&(!this.sensorList.isEmpty()));
    }

    // Detaches any list returned earlier, so later edits to that list are not marshalled.
    public void unsetSensorList() {
        this.sensorList = null;
    }

    /**
     * Gets the value of the binaryTimeStamp property.
     * 
     * @return
     *     possible object is
     *     {@link BinaryTimeStampField }
     *     
     */
    public BinaryTimeStampField getBinaryTimeStamp() {
        return binaryTimeStamp;
    }

    /**
     * Sets the value of the binaryTimeStamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link BinaryTimeStampField }
     *     
     */
    public void setBinaryTimeStamp(BinaryTimeStampField value) {
        this.binaryTimeStamp = value;
    }

    /**
     * Returns true if the binaryTimeStamp property is not null
     * 
     * @return
     *     returns true if the binaryTimeStamp property is not null
     */
    public boolean isSetBinaryTimeStamp() {
        return (this.binaryTimeStamp!= null);
    }

}
