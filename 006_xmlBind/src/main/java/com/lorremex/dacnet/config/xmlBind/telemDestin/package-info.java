/**
 * Puts this package's bound XML elements, nested ones included, in the telemDestin namespace.
 */
@XmlSchema(namespace = "http://www.instruments.example/telemDestin", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorremex.dacnet.config.xmlBind.telemDestin;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
