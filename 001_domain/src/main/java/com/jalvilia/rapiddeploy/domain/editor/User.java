/*
 * Bean bound by JAXB under the user root element. Name and enabled are attributes and email is a
 * child element, in propOrder order. Its toString prints the user as formatted XML.
 */
package com.jalvilia.rapiddeploy.domain.editor;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * A user to be notified, see {@link NotificationSettings}.
 */
@XmlRootElement(name = "user")
@XmlType(namespace = "http://www.jalvilia.com/rapiddeploy/domain/user", propOrder =
{"name", "enabled", "email"} )
public class User extends AbstractXmlObject<User> implements Serializable {

    private String name;

    /**
     * If false the user is not notified
     */
    private Boolean enabled;

    // Has no XmlAttribute, so JAXB writes it as an element. The setter stores it as given and does
    // not check its format.
    private String email;

    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
