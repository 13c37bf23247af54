/**
 * Puts this package's types in one schema namespace, with local elements namespace-qualified.
 */
@XmlSchema(namespace = "http://www.lorremex.com/instrument", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lorremex.dacnet.config.xmlBind.instrument;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
