/*
 * Holds one per-id override of a dictionary entry, bound to XML as <customValue>, with a base
 * value, an external value and a flag that picks between them. Values are encoded and decoded by
 * the parent DictionaryEntry, so the stored text follows the parent's key and format; without a
 * parent they are kept as given. The parent is not part of XML and is attached by
 * DictionaryEntry.getResources. DictionaryEntry calls updateKey and updateValue to re-encode the
 * stored text when its key or format changes.
 */
package com.jalvilia.rapiddeploy.domain.xml.dictionary;

import com.jalvilia.rapiddeploy.domain.constants.SecurityConstants;
import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlObject;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.MaskedMethod;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "value", "externalValue", "external" })
@XmlRootElement(name = "customValue")
public class EntryResource extends AbstractXmlObject<EntryResource> {

    private static final long serialVersionUID = -1343782754326114355L;

    private String id;
    private String value;
    private String externalValue;
    private boolean external = false;
    // Source of the key and format for encoding; while null, values are stored as plain strings.
    @XmlTransient
    private DictionaryEntry parentEntry;

    public EntryResource() {}

    // The parent is set first so that the setters after it encode through it.
    public EntryResource(String id, String value, String externalValue, boolean external, DictionaryEntry parentEntry) {

        setParentEntry(parentEntry);
        setId(id);
        setValue(value);
        setExternalValue(externalValue);
        setExternal(external);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // Reads the external value when external is true and the base value otherwise, with no
    // fallback between the two.
    public String getValue() {
        if (this.isExternal()) {
            return this.getExternalValue();
        }
        return this.getBaseValue();
    }

    public void setParentEntry(DictionaryEntry parentEntry) {
        this.parentEntry = parentEntry;
    }

    public DictionaryEntry getParentEntry() {
        return parentEntry;
    }

    @MaskedMethod
    public String getMaskedValue() {
        String value = this.getValue();
        if(value != null && !value.isEmpty()) {
            return SecurityConstants.NOT_A_PASSWORD;
        }
        return value;
    }

    // With a parent, the stored text is the parent's encoding under its current key and format.
    public void setValue(String value) {
        if (this.getParentEntry() != null) {
            this.value = getParentEntry().encryptValue(value);
        } else {
            this.value = value;
        }
    }

    @MaskedMethod
    public void setMaskedValue(String value) {
        if(!SecurityConstants.NOT_A_PASSWORD.equals(value)) {
            setValue(value);
        }
    }

    // Decodes with the current parent, which still holds the old key, then encodes under the new
    // key given. A null parent leaves the stored text unchanged.
    public void updateKey(String key, DictionaryEntry parentEntry) {
        if (parentEntry != null) {
            String externalValue = this.getExternalValue();
            String value = this.getBaseValue();
            this.setParentEntry(parentEntry);
            this.externalValue = getParentEntry().encryptValue(key, externalValue);
            this.value = getParentEntry().encryptValue(key, value);
        }
    }

    // Decodes with the current parent and re-encodes through the given one, so the stored text
    // picks up the parent's current key and format after DictionaryEntry.update changes them.
    public void updateValue(DictionaryEntry parentEntry) {
        String externalValue = this.getExternalValue();
        String value = this.getBaseValue();
        this.setParentEntry(parentEntry);
        setExternalValue(externalValue);
        setValue(value);
    }

    public String getBaseValue() {
        if (this.getParentEntry() != null) {
            return getParentEntry().decryptValue(this.value);
        }
        return this.value;
    }

    public String getExternalValue() {
        if (this.getParentEntry() != null) {
            return getParentEntry().decryptValue(this.externalValue);
        }
        return this.externalValue;
    }

    public void setExternalValue(String externalValue) {
        if (this.getParentEntry() != null) {
            this.externalValue = getParentEntry().encryptValue(externalValue);
        } else {
            this.externalValue = externalValue;
        }
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isExternal() {
        return external;
    }

    @Override
    public int hashCode() {
        try {
            return getId().hashCode();
        } catch (Exception e) {
            return super.hashCode();
        }
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!getClass().isAssignableFrom(obj.getClass())) {
                return false;
            }
            EntryResource other = (EntryResource) obj;
            if (id == null) {
                if (other.id != null) {
                    return false;
                }
            } else {
                if (id.equals(other.id)) {
                    return true;
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            return super.equals(obj);
        }
    }

}
