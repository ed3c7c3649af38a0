/**
 * Places this package's XML types in the resource namespace and qualifies their local elements
 * with it.
 */
@XmlSchema(namespace = "http://www.jalvilia.com/rapiddeploy/domain/xml/resource", elementFormDefault = XmlNsForm.QUALIFIED)
package com.jalvilia.rapiddeploy.domain.xml.resource;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
