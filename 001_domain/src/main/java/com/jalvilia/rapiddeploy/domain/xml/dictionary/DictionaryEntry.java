/*
 * Models one data dictionary entry, bound to XML as <entry>: a key, a base value, an external
 * value with a flag that picks which of the two is read, a type, and a set of per-id resources
 * that override the value. Values are never stored as given. Every setter stores them through
 * encryptValue, which builds an EnvironmentProperty from the key and a format taken from the type
 * and the encrypted flag, and every getter reverses this through decryptValue. So any change of
 * key or format must re-encode the stored values, as setKey and update do. EntryResource objects
 * call back into their parent entry for the same encoding, and the parent DataDictionary lets
 * getPopulatedValue expand the keys of other entries found inside a value.
 */
package com.jalvilia.rapiddeploy.domain.xml.dictionary;

import com.jalvilia.rapiddeploy.domain.constants.SecurityConstants;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty.ValueFormat;
import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlObject;
import com.jalvilia.rapiddeploy.utilities.bean.annotation.MaskedMethod;
import com.jalvilia.rapiddeploy.utilities.log.LogMasker;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "key", "value", "externalValue", "helpText", "type", "encrypted", "external",
        "resources" })
@XmlRootElement(name = "entry")
public class DictionaryEntry extends AbstractXmlObject<DictionaryEntry> {

    private static final long serialVersionUID = -573259289247642111L;

    // Orders resources by id, comparing a null resource or null id as the empty string. The
    // TreeSet uses this order to decide identity, so two resources with equal ids (or a null and
    // an empty id) count as one and the second add is dropped.
    private final class ResourceComparator implements Comparator<EntryResource>, Serializable {

        private static final long serialVersionUID = -5267681831035576869L;

        @Override
        public int compare(EntryResource o1, EntryResource o2) {
            String value0 = o1 != null && o1.getId() != null ? o1.getId() : "";
            String value1 = o2 != null && o2.getId() != null ? o2.getId() : "";
            return value0.compareTo(value1);
        }

    }

    // Identifies the entry in its dictionary and is also the key passed to EnvironmentProperty
    // when encoding, so stored values are tied to it.
    private String key;
    // Stored (encoded) form of the base value; read it through getBaseValue or getValue, never the
    // field itself.
    private String value;
    private String helpText;
    // Stored form of the alternative value, which getValue() returns instead of the base value
    // when external is true.
    private String externalValue;
    private EntryType type = EntryType.STRING;
    private boolean encrypted = false;
    // Chooses externalValue over value in getValue(); each resource has its own flag.
    private boolean external = false;
    // Kept out of XML. getPopulatedValue, isMaskedPopulated and toSafeLog need it to reach sibling
    // entries, and they skip that step while it is null.
    @XmlTransient
    private DataDictionary parentDictionary = null;

    // Per-id overrides, written as repeated <resource> elements and kept sorted by
    // ResourceComparator, so iteration follows id order.
    @XmlElement(name = "resource")
    private SortedSet<EntryResource> resources = new TreeSet<>(new ResourceComparator());

    // No-argument constructor for XML binding; the fields keep their defaults of STRING, not
    // encrypted and not external.
    public DictionaryEntry() {
    }

    public DictionaryEntry(String key, String value, EntryType type, boolean encrypted, String helpText) {
        this(key, value, null, type, encrypted, false, helpText);
    }

    // Sets the key, flags and type before the values, because setValue and setExternalValue encode
    // with the current type and encrypted flag. setKey runs while the defaults are unmasked and
    // nothing is stored yet, so it re-encodes nothing. Null values are skipped and stay null.
    public DictionaryEntry(String key, String value, String externalValue, EntryType type, boolean encrypted,
            boolean external, String helpText) {
        setKey(key);
        setEncrypted(encrypted);
        setExternal(external);
        setType(type);
        if (value != null) {
            setValue(value);
        }
        if (externalValue != null) {
            setExternalValue(externalValue);
        }
        setHelpText(helpText);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        // masked values are stored encrypted against the key, so re-encrypt them with the new one
        if ((this.isEncrypted() || this.isPassword()) && !Strings.CS.equals(this.getKey(), key)) {
            // Decoding here still uses the old key, because this.key is only replaced at the end
            // of the method; assigning it first would decode with the new key.
            externalValue = encryptValue(key, getExternalValue());
            value = encryptValue(key, getBaseValue());
            // Resources hold text encoded with the same key, so each one is re-encoded too, with
            // this entry passed as parent.
            SortedSet<EntryResource> resources = getResources();
            if (CollectionUtils.isNotEmpty(resources)) {
                for (EntryResource resource : resources) {
                    if (resource != null) {
                        resource.updateKey(key, this);
                    }
                }
            }
        }
        this.key = key;
    }

    public String getValue() {
        return getValue(null);
    }

    // Always the base value, ignoring both the external flag and the resources.
    public String getBaseValue() {
        return this.decryptValue(this.value);
    }

    public String getExternalValue() {
        return this.decryptValue(this.externalValue);
    }

    // Looks only at the resource with this id and returns null for a blank id or no match, with no
    // fallback to the entry's own external value.
    public String getExternalValue(String id) {
        if (StringUtils.isNotBlank(id)) {
            SortedSet<EntryResource> resources = getResources();
            if (CollectionUtils.isNotEmpty(resources)) {
                for (EntryResource resource : resources) {
                    if (resource != null && resource.getId() != null && resource.getId().equals(id)) {
                        return resource.getExternalValue();
                    }
                }
            }
        }
        return null;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getPopulatedValue() {
        return getPopulatedValue(null);
    }

    // Starts the substitution with an empty skip set that the whole recursion shares.
    public String getPopulatedValue(String id) {
        Collection<String> keysToSkip = new HashSet<String>();
        return getPopulatedValue(keysToSkip, id);
    }

    // Replaces each sibling key found in this value with that sibling's own populated value,
    // recursively. Keys on the current path sit in keysToSkip, so a cycle stops instead of
    // looping. For example, if A is "x-B" and B is "A1", A yields "x-A1", because A is skipped
    // while B is expanded. The key is removed on return so other branches can expand it again.
    private String getPopulatedValue(Collection<String> keysToSkip, String id) {
        keysToSkip.add(getKey());
        String value = getValue(id);
        if (getParentDictionary() != null) {
            for (DictionaryEntry e : getParentDictionary().getEntries()) {
                if (!keysToSkip.contains(e.getKey()) && Strings.CS.contains(value, e.getKey())) {
                    value = Strings.CS.replace(value, e.getKey(), e.getPopulatedValue(keysToSkip, id));
                }
            }
        }
        keysToSkip.remove(getKey());
        return value;
    }

    public boolean isMaskedPopulated(String id) {
        Collection<String> keysToSkip = new HashSet<String>();
        return isMaskedPopulated(keysToSkip, id);
    }

    // True if this entry is masked or its value refers, directly or through other entries, to a
    // masked one; the skip set stops cycles as in getPopulatedValue.
    private boolean isMaskedPopulated(Collection<String> keysToSkip, String id) {
        if (isMasked()) {
            return true;
        }
        keysToSkip.add(getKey());
        String value = getValue(id);
        if (getParentDictionary() != null) {
            for (DictionaryEntry e : getParentDictionary().getEntries()) {
                if (!keysToSkip.contains(e.getKey()) && Strings.CS.contains(value, e.getKey())) {
                    if (e.isMaskedPopulated(keysToSkip, id)) {
                        return true;
                    }
                }
            }
        }
        keysToSkip.remove(getKey());
        return false;
    }

    // With a non-blank id and a matching resource, returns that resource's value even when it is
    // null. Otherwise returns the entry's external or base value according to the external flag.
    public String getValue(String id) {
        if (StringUtils.isNotBlank(id)) {
            SortedSet<EntryResource> resources = getResources();
            if (CollectionUtils.isNotEmpty(resources)) {
                for (EntryResource resource : resources) {
                    if (resource != null && resource.getId() != null && resource.getId().equals(id)) {
                        return resource.getValue();
                    }
                }
            }
        }
        return decryptValue(isExternal() ? this.externalValue : this.value);
    }

    // A new unordered set of the resource ids; changing it does not touch the entry.
    public Set<String> getResourceIds() {
        Set<String> ids = new HashSet<>();
        SortedSet<EntryResource> resources = getResources();
        if (CollectionUtils.isNotEmpty(resources)) {
            for (EntryResource resource : resources) {
                ids.add(resource.getId());
            }
        }
        return ids;
    }

    // Same lookup as getValue(id), but returns null instead of falling back to the entry's own
    // value.
    public String getResourceValue(String id) {
        String value = null;
        if (StringUtils.isNotBlank(id)) {
            SortedSet<EntryResource> resources = getResources();
            if (CollectionUtils.isNotEmpty(resources)) {
                for (EntryResource resource : resources) {
                    if (resource != null && resource.getId() != null && resource.getId().equals(id)) {
                        return resource.getValue();
                    }
                }
            }
        }
        return value;
    }

    // Order matters. setKey re-encodes the existing values with the new key under the old format.
    // Then encrypted and type are set so that setValue and setExternalValue encode with the new
    // format. Last, updateValue re-encodes each resource under the new key and format. Both values
    // are overwritten even when null.
    public void update(String key, String value, String externalValue, EntryType type, boolean encrypted,
            boolean external, String helpText) {
        setKey(key);
        setEncrypted(encrypted);
        setType(type);
        setValue(value);
        setExternal(external);
        setExternalValue(externalValue);
        SortedSet<EntryResource> resources = getResources();
        if (CollectionUtils.isNotEmpty(resources)) {
            for (EntryResource resource : resources) {
                if (resource != null) {
                    resource.updateValue(this);
                }
            }
        }
        setHelpText(helpText);
    }

    @MaskedMethod
    public String getMaskedBaseValue() {
        // Returns the NOT_A_PASSWORD placeholder for any non-empty base value and passes null or
        // empty through, so callers can tell set from unset without seeing the value.
        String value = this.decryptValue(this.value);
        if (StringUtils.isNotEmpty(value)) {
            return SecurityConstants.NOT_A_PASSWORD;
        }
        return value;
    }

    @MaskedMethod
    public String getMaskedValue() {
        return getMaskedValue(null);
    }

    @MaskedMethod
    public String getMaskedValue(String id) {
        // Same rule as getMaskedBaseValue, applied to whatever getValue(id) resolves.
        String value = getValue(id);
        if (StringUtils.isNotEmpty(value)) {
            return SecurityConstants.NOT_A_PASSWORD;
        }
        return value;
    }

    // With a non-blank id, updates the matching resource or adds a new non-external one; a blank
    // id sets the entry's own base value. The labelled block lets one break leave both the loop
    // and the emptiness check.
    public void setValue(String value, String id) {
        if (StringUtils.isNotBlank(id)) {
            boolean found = false;
            SortedSet<EntryResource> resources = getResources();
            find: {
                if (CollectionUtils.isNotEmpty(resources)) {
                    for (EntryResource resource : resources) {
                        if (resource != null && resource.getId() != null && resource.getId().equals(id)) {
                            resource.setValue(value);
                            found = true;
                            break find;
                        }
                    }
                }
            }
            if (!found) {
                addResource(id, value, null, false);
            }
        } else {
            setValue(value);
        }
    }

    public void setValue(String value) {
        this.value = encryptValue(value);
    }

    public void setExternalValue(String externalValue) {
        this.externalValue = encryptValue(externalValue);
    }

    // Like setValue(value, id), but a new resource is created with external true, so its external
    // value is the one read.
    public void setExternalValue(String externalValue, String id) {
        if (StringUtils.isNotBlank(id)) {
            boolean found = false;
            SortedSet<EntryResource> resources = getResources();
            find: {
                if (CollectionUtils.isNotEmpty(resources)) {
                    for (EntryResource resource : resources) {
                        if (resource != null && resource.getId() != null && resource.getId().equals(id)) {
                            resource.setExternalValue(externalValue);
                            found = true;
                            break find;
                        }
                    }
                }
            }
            if (!found) {
                addResource(id, null, externalValue, true);
            }
        } else {
            setExternalValue(externalValue);
        }
    }

    @MaskedMethod
    public void setMaskedValue(String value) {
        if (!SecurityConstants.NOT_A_PASSWORD.equals(value)) {
            setValue(value);
        }
    }

    @MaskedMethod
    public void setMaskedValue(String value, String id) {
        if (!SecurityConstants.NOT_A_PASSWORD.equals(value)) {
            setValue(value, id);
        }
    }

    public EntryType getType() {
        return type;
    }

    public void setType(EntryType type) {
        this.type = type;
    }

    // Attaches this entry as parent to any resource that lacks one, such as resources built by XML
    // binding, which skips the transient parentEntry. Resources need the parent to decode, so the
    // code here reads the set through this getter rather than the field.
    public SortedSet<EntryResource> getResources() {
        if (CollectionUtils.isNotEmpty(resources)) {
            for (EntryResource resource : resources) {
                if (resource != null && resource.getParentEntry() == null) {
                    resource.setParentEntry(this);
                }
            }
        }
        return resources;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    // Does nothing when no resource has this id; it never creates one.
    public void setExternal(boolean external, String id) {
        EntryResource resource = getResource(id);
        if (resource != null) {
            resource.setExternal(external);
        }
    }

    public boolean isExternal() {
        return external;
    }

    // False for a blank id or an unknown resource.
    public boolean isExternal(String id) {
        EntryResource resource = getResource(id);
        if (resource != null) {
            return resource.isExternal();
        }
        return false;
    }

    public DataDictionary getParentDictionary() {
        return parentDictionary;
    }

    public void setParentDictionary(DataDictionary parentDictionary) {
        this.parentDictionary = parentDictionary;
    }

    @Override
    public int hashCode() {
        try {
            return getKey().hashCode();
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
            // Accepts obj only when its class is this class or a subclass of it.
            if (!getClass().isAssignableFrom(obj.getClass())) {
                return false;
            }
            DictionaryEntry other = (DictionaryEntry) obj;
            if (key == null) {
                if (other.key != null) {
                    return false;
                }
            } else {
                if (key.equals(other.key)) {
                    return true;
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            return super.equals(obj);
        }
    }

    // Linear scan for an exact id match, returning null for a blank id or no match.
    public EntryResource getResource(String id) {
        SortedSet<EntryResource> resources = getResources();
        if (StringUtils.isNotBlank(id) && CollectionUtils.isNotEmpty(resources)) {
            for (EntryResource resource : resources) {
                if (resource != null && resource.getId() != null && resource.getId().equals(id)) {
                    return resource;
                }
            }
        }
        return null;
    }

    // Returns null and adds nothing when a resource with the same id already exists, since equals
    // and the comparator both go by id.
    private EntryResource addResource(String id, String value, String externalValue, boolean external) {
        EntryResource resource = new EntryResource(id, value, externalValue, external, this);
        SortedSet<EntryResource> resources = getResources();
        if (resources != null && !resources.contains(resource) && resources.add(resource)) {
            return resource;
        }
        return null;
    }

    // Clears the base value. The entry then reads as external only if an external value is left;
    // otherwise it reads the now null base value.
    public void removeValue() {
        setValue(null);
        setExternal(getExternalValue() != null);
    }

    // If the resource still has an external value, only its base value is cleared and it switches
    // to external; this returns false because the resource stays. Otherwise the resource is
    // removed and the result of the removal is returned.
    public boolean removeValue(String id) {
        if (StringUtils.isNotBlank(id)) {
            SortedSet<EntryResource> resources = getResources();
            if (CollectionUtils.isNotEmpty(resources)) {
                EntryResource found = null;
                for (EntryResource resource : resources) {
                    if (resource != null && resource.getId() != null && resource.getId().equals(id)) {
                        found = resource;
                        break;
                    }
                }
                if (found != null) {
                    if (StringUtils.isNotEmpty(found.getExternalValue())) {
                        found.setValue(null);
                        found.setExternal(true);
                        return false;
                    }
                    return resources.remove(found);
                }
            }
        }
        return false;
    }

    public void removeExternalValue() {
        setExternalValue(null);
        setExternal(false);
    }

    // An external resource with no base value is removed. An external one with a base value goes
    // back to base and loses its external value. A non-external one just loses a non-empty
    // external value. Returns true on any of these changes, and false if nothing matched or there
    // was nothing to clear.
    public boolean removeExternalValue(String id) {
        if (StringUtils.isNotBlank(id)) {
            SortedSet<EntryResource> resources = getResources();
            if (CollectionUtils.isNotEmpty(resources)) {
                EntryResource found = null;
                for (EntryResource resource : resources) {
                    if (resource != null && resource.getId() != null && resource.getId().equals(id)) {
                        found = resource;
                        break;
                    }
                }
                if (found != null) {
                    if (found.isExternal()) {
                        if (StringUtils.isEmpty(found.getBaseValue())) {
                            return resources.remove(found);
                        }
                        found.setExternal(false);
                        found.setExternalValue(null);
                        return true;
                    } else {
                        if (StringUtils.isNotEmpty(found.getExternalValue())) {
                            found.setExternalValue(null);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Removes the resource whatever its values; returns false for blank or unknown ids.
    public boolean removeResource(String id) {
        if (StringUtils.isNotBlank(id)) {
            SortedSet<EntryResource> resources = getResources();
            if (CollectionUtils.isNotEmpty(resources)) {
                EntryResource found = null;
                for (EntryResource resource : resources) {
                    if (resource != null && resource.getId() != null && resource.getId().equals(id)) {
                        found = resource;
                        break;
                    }
                }
                if (found != null) {
                    return resources.remove(found);
                }
            }
        }
        return false;
    }

    // Used together with isEncrypted to decide masking, and in the re-encoding check of setKey.
    public boolean isPassword() {
        return getType().equals(EntryType.PASSWORD);
    }

    String encryptValue(String value) {
        return encryptValue(this.key, value);
    }

    // The format is chosen in this order: PASSWORD type wins over the encrypted flag, which wins
    // over plain text, so a PASSWORD entry with encrypted false still uses ValueFormat.PASSWORD.
    // The key argument lets setKey and updateKey encode with a key that is not stored yet. Null
    // stays null.
    String encryptValue(String key, String value) {
        if (value != null) {
            ValueFormat valueFormat = ValueFormat.PLAIN_TEXT;
            if (this.type.equals(EntryType.PASSWORD)) {
                valueFormat = ValueFormat.PASSWORD;
            } else {
                if (this.encrypted) {
                    valueFormat = ValueFormat.ENCRYPTED;
                }
            }
            return new EnvironmentProperty(key, value, valueFormat).getRawValue();
        }
        return null;
    }

    String decryptValue(String value) {
        return decryptValue(this.key, value);
    }

    // Builds the EnvironmentProperty from the key and the stored text without a format, so
    // decoding does not depend on the current type or encrypted flag. Null stays null.
    String decryptValue(String key, String value) {
        if (value != null) {
            return new EnvironmentProperty(key, value).getValue();
        }
        return null;
    }

    // Passes the resolved plain value for the id, with the format chosen by the same
    // type-then-flag rule as encryptValue, plus the help text.
    public EnvironmentProperty toProperty(String id) {
        ValueFormat valueFormat = ValueFormat.PLAIN_TEXT;
        if (this.type.equals(EntryType.PASSWORD)) {
            valueFormat = ValueFormat.PASSWORD;
        } else {
            if (this.encrypted) {
                valueFormat = ValueFormat.ENCRYPTED;
            }
        }
        return new EnvironmentProperty(getKey(), getValue(id), valueFormat, getHelpText());
    }

    // Hides the whole value when the entry is masked; otherwise returns the value as given, which
    // includes the case of a null entry.
    public static String toSafeLog(DictionaryEntry entry, String value) {
        if (entry != null && entry.isMasked()) {
            return "ValueMasked";
        }
        return value;
    }

    // For an unmasked entry in a dictionary, also passes the value through LogMasker.mask with the
    // dictionary's masked values for this id.
    public static String toSafeLog(DictionaryEntry entry, String value, String id) {
        if (entry != null) {
            if (entry.isMasked()) {
                return "ValueMasked";
            }
            if (entry.getParentDictionary() != null) {
                return LogMasker.mask(value, entry.getParentDictionary().getMaskedValues(id));
            }
        }
        return value;
    }

    public boolean isMasked() {
        return isPassword() || isEncrypted();
    }

    // The entry's own resolved value first, then each resource's value in id order; nulls are
    // kept.
    public Collection<String> getAllValues() {
        List<String> values = new ArrayList<>();
        values.add(getValue());
        values.addAll(getResourceValues(getResources()));
        return values;
    }

    private Collection<String> getResourceValues(Collection<EntryResource> resources) {
        List<String> values = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(resources)) {
            for (EntryResource resource : resources) {
                values.add(resource.getValue());
            }
        }
        return values;
    }

}
