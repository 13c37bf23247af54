/**
 * Qualifies the package's bound elements, nested ones included, with the telemSource namespace.
 */
@XmlSchema(namespace = "http://www.instruments.example/telemSource", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorremex.dacnet.config.xmlBind.telemSource;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
