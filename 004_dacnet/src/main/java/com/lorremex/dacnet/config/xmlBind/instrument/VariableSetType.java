package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variableSetType", propOrder = {
    "variableList"
})
public class VariableSetType
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // ConstantVariable binds to ConstantVariableType and SensorVariable to SensorVariableType. On
    // marshal, the runtime class picks the element name, and both kinds share one list in document
    // order.
    @XmlElements({
        @XmlElement(name = "ConstantVariable", type = ConstantVariableType.class),
        @XmlElement(name = "SensorVariable", type = SensorVariableType.class)
    })
    protected List<BaseVariableType> variableList;

    /**
     * Gets the value of the variableList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the variableList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVariableList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConstantVariableType }
     * {@link SensorVariableType }
     * 
     * 
     */
    public List<BaseVariableType> getVariableList() {
        // Created lazily and returned live: this object owns the list, so adding to it changes
        // what gets marshalled.
        if (variableList == null) {
            variableList = new ArrayList<BaseVariableType>();
        }
        return this.variableList;
    }

    /**
     * Returns true if the variableList property is not null and is not empty.
     * 
     * @return
     *     returns true if the variableList property is not null and is not empty.
     */
    public boolean isSetVariableList() {
        return ((this.variableList!= null)&&(!this.variableList.isEmpty()));
    }

    // After this call, getVariableList returns a new empty list, and any list held from before is
    // detached.
    public void unsetVariableList() {
        this.variableList = null;
    }

}
