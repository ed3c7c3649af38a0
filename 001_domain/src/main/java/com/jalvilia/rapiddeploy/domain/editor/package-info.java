/**
 * Sets the package's default XML namespace and makes locally declared elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.jalvilia.com/rapiddeploy/domain", elementFormDefault = XmlNsForm.QUALIFIED)
package com.jalvilia.rapiddeploy.domain.editor;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
