package com.lorremex.dacnet.config.xmlBind.instrument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "virtualGroupListType", propOrder = {
    "virtualSensorGroup"
})
public class VirtualGroupListType
    implements Serializable
{

    private final static long serialVersionUID = 12343L;
    // Marked required, but an empty or unset list marshals as no VirtualSensorGroup elements, and
    // unmarshalling does not reject that without a schema.
    @XmlElement(name = "VirtualSensorGroup", required = true)
    protected List<VirtualSensorGroupCfg> virtualSensorGroup;

    /**
     * Gets the value of the virtualSensorGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the virtualSensorGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVirtualSensorGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VirtualSensorGroupCfg }
     * 
     * 
     */
    public List<VirtualSensorGroupCfg> getVirtualSensorGroup() {
        // Created on first access and returned live. Callers add groups through this list, since
        // there is no setter.
        if (virtualSensorGroup == null) {
            virtualSensorGroup = new ArrayList<VirtualSensorGroupCfg>();
        }
        return this.virtualSensorGroup;
    }

    /**
     * Returns true if the virtualSensorGroup property is not null and is not empty.
     * 
     * @return
     *     returns true if the virtualSensorGroup property is not null and is not empty.
     */
    public boolean isSetVirtualSensorGroup() {
        return ((this.virtualSensorGroup!= null)&&(!this.virtualSensorGroup.isEmpty()));
    }

    // Detaches the current list, and getVirtualSensorGroup afterward returns a new empty one.
    public void unsetVirtualSensorGroup() {
        this.virtualSensorGroup = null;
    }

}
