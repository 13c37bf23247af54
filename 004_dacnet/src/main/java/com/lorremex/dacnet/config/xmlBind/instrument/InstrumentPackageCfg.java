/*
 * Wraps a SciencePackageCfg as the global InstrumentPackage element of the instrument namespace,
 * so it can be marshalled as a document root.
 */
package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class InstrumentPackageCfg extends JAXBElement<SciencePackageCfg> {
    protected final static QName NAME = new QName("http://www.lorremex.com/instrument", "InstrumentPackage");

    public InstrumentPackageCfg(SciencePackageCfg value) {
        super(InstrumentPackageCfg.NAME, SciencePackageCfg.class, null, value);
    }
}
