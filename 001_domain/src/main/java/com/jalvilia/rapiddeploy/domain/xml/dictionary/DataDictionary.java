/*
 * Keeps a key/value dictionary in data-dictionary.xml: the project and target names it knows, and
 * a key-sorted set of DictionaryEntry records that can hold values per target. Loading and saving
 * use the inherited readFile and writeFile; the path is kept out of the XML and copied onto each
 * instance read back. getEntries sets every entry's parent dictionary before returning the set,
 * and most methods reach the entries through it. Lookups go by key, adding refuses a key that
 * already exists, and removing a known target also clears its values from every entry.
 */
package com.jalvilia.rapiddeploy.domain.xml.dictionary;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlFileObject;
import com.jalvilia.rapiddeploy.utilities.log.LogMasker;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"projects", "targets", "entries"})
@XmlRootElement(name = "dataDictionary")
public class DataDictionary extends AbstractXmlFileObject<DataDictionary> {

	public static final String DICTIONARY_XML_FILENAME = "data-dictionary.xml";
	
	private static final long serialVersionUID = 7708841685683512502L;
	
	// TreeSets keep project and target names sorted and without duplicates.
	@XmlElement(name = "project")
	private Set<String> projects = new TreeSet<String>();
	
	@XmlElement(name = "target")
	private Set<String> targets = new TreeSet<String>();

	// The TreeSet compares entries only by key, so two entries with the same key count as one
	// member.
	@XmlElement(name = "entry")
	private SortedSet<DictionaryEntry> entries = new TreeSet<DictionaryEntry>(new EntryComparator());

	@XmlTransient
	private String pathName;
	
	// A null entry or null key is treated as the empty string. The comparator is Serializable so
	// that the set holding it can be serialized along with the dictionary.
	private final class EntryComparator implements Comparator<DictionaryEntry>, Serializable {
		private static final long serialVersionUID = -2334958516257739678L;
		public int compare(DictionaryEntry left, DictionaryEntry right) {
			String lKey = left != null && left.getKey() != null ? left.getKey() : "";
			String rKey = right != null && right.getKey() != null ? right.getKey() : "";
			return lKey.compareTo(rKey);
		}
	}

	public DataDictionary() {
	}
	
	public DataDictionary(String pathName) {
		this.pathName = pathName;
	}
	
	public static DataDictionary load(final String pathName) {
		return new DataDictionary(pathName).readFile();
	}
	
	protected DataDictionary readFile() {
		DataDictionary dataDictionary = super.readFile();
		// The parent may return null, so the path is copied only onto an instance that was
		// actually read.
		if (dataDictionary != null) {
			dataDictionary.pathName = pathName;
		}
		return dataDictionary;
	}
	
	public static DataDictionary createNew(String pathName) {
		DataDictionary dataDictionary = new DataDictionary(pathName);
		dataDictionary.writeFile();
		return dataDictionary;
	}

	// An existing directory gets the file name appended: "/conf" becomes
	// "/conf/data-dictionary.xml". Any other path, including a directory not yet created, is used
	// as the file path itself, so "/conf/my.xml" is returned unchanged.
	public String getFilePath() {
		if (StringUtils.isNotBlank(pathName)) {
			File path = new File(pathName);
			if (path.isDirectory()) {
				return pathName + OsUtils.getFileSep() + DICTIONARY_XML_FILENAME;
			}
			return pathName;
		}
		return null;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public void writeAllFiles() {
		writeFile();
	}

	// Links each entry back to this dictionary on every call. Entries read from XML get their
	// parent this way, so callers should use this method rather than the field.
	public SortedSet<DictionaryEntry> getEntries() {
		for (DictionaryEntry entry : entries) {
			entry.setParentDictionary(this);
		}
		return entries;
	}

	// Returns a copy, so changes to it do not reach the dictionary. A null or empty set gives an
	// empty result.
	public Set<String> getTargets() {
		Set<String> list = new TreeSet<String>();
		if (CollectionUtils.isNotEmpty(targets)) {
			list.addAll(targets);
		}
		return list;
	}

	public boolean addTarget(String target) {
		if (targets != null) {
			return targets.add(target);
		}
		return false;
	}
	
	// Returns true only when the target was a known target; in that case its value is removed from
	// each entry. Otherwise each entry drops its resource for that name and false is returned.
	// With no targets at all, nothing happens.
	public boolean removeTarget(String target) {
		if (hasTargets()) {
			if (targets.remove(target)) {
				// The getEntries call also sets the parent links before the loop reads the field
				// directly.
				if (CollectionUtils.isNotEmpty(getEntries())) {
					for (DictionaryEntry entry : entries) {
						entry.removeValue(target);
					}
				}
				return true;
			} else {
				for (DictionaryEntry entry : getEntries()) {
					entry.removeResource(target);
				}
			}
		}
		return false;
	}

	public boolean hasTarget(String target) {
		return (targets != null) && targets.contains(target);
	}

	public boolean hasNotTarget(String value) {
		return !hasTarget(value);
	}
	
	public boolean hasTargets() {
		return CollectionUtils.isNotEmpty(targets);
	}

	public Set<String> getProjects() {
		return projects;
	}
	
	public boolean addProject(String project) {
		if (projects != null) {
			return projects.add(project);
		}
		return false;
	}

	public boolean removeProject(String project) {
		if (projects != null) {
			return projects.remove(project);
		}
		return false;
	}
	
	public boolean hasProject(String value) {
		return (getProjects() != null) && getProjects().contains(value);
	}

	public boolean hasNotProject(String value) {
		return !hasProject(value);
	}
	
	public List<EnvironmentProperty> getProperties() {
		return getProperties(null);
	}
	
	public List<EnvironmentProperty> getProperties(String scheme) {
		List<EnvironmentProperty> properties = new ArrayList<EnvironmentProperty>();
		if (CollectionUtils.isNotEmpty(getEntries())) {
			for (DictionaryEntry entry : getEntries()) {
				properties.add(entry.toProperty(scheme));
			}
		}
		return properties;
	}
	
	// Each masked entry with a non-blank value for the target adds two strings: the raw value and
	// the value with environment variables replaced. This lets log masking catch either form.
	public List<String> getMaskedValues(String targetScheme) {
		List<String> maskedValues = new ArrayList<String>();
		if (CollectionUtils.isNotEmpty(getEntries())) {
			for (DictionaryEntry entry : getEntries()) {
				if (entry.isMasked()) {
					String value = entry.getPopulatedValue(targetScheme);
					if (StringUtils.isNotBlank(value)) {
						maskedValues.add(value);
						maskedValues.add(OsUtils.replaceEnvironmentVariables(value, false));
					}
				}
			}
		}
		return maskedValues;
	}
	
	public void registerMaskedValues(String targetScheme) {
		for (String value : getMaskedValues(targetScheme)) {
			LogMasker.register(value);
		}
	}

	// Linear scan with a case-sensitive key match; a null key finds nothing.
	public DictionaryEntry getEntry(String key) {
		if (CollectionUtils.isNotEmpty(getEntries())) {
			for (DictionaryEntry entry : getEntries()) {
				if (entry.getKey().equals(key)) {
					return entry;	
				}
			}
		}
		return null;
	}

	public DictionaryEntry addEntry(String key, String value, EntryType type, boolean encrypted, String description) {
		// Short form with no external value, not external, and no per-target resources.
		return addEntry(key, value, null, type, encrypted, false, description, null);
	}
	
	public DictionaryEntry addEntry(String key, String defaultValue, String externalValue, EntryType type, boolean encrypted, boolean external, 
			String description, Collection<EntryResource> resources) {
		// Returns null when the key already exists or the set refuses the entry. Otherwise each
		// resource's base value, external value and external flag are copied in under the
		// resource's id.
		if (getEntry(key) == null) {
			DictionaryEntry entry = new DictionaryEntry(key, defaultValue, externalValue, type, encrypted, external, description);
			if ((getEntries() != null) && (!getEntries().contains(entry))
					&& getEntries().add(entry)) {
				if (CollectionUtils.isNotEmpty(resources)) {
					for (EntryResource resource : resources) {
						String targetScheme = resource.getId();
						entry.setValue(resource.getBaseValue(), targetScheme);
						entry.setExternalValue(resource.getExternalValue(), targetScheme);
						entry.setExternal(resource.isExternal(), targetScheme);
					}
				}
				return entry;
			}
		}
		return null;
	}

	// Creates the entry when the key is missing and then sets the target's value if it differs.
	// Returns true if the entry was created or its value changed.
	public boolean importProperty(String key, String value, String targetScheme) {
		DictionaryEntry entry = getEntry(key);
		boolean updated = false;
		if (entry == null) {
			entry = addEntry(new EnvironmentProperty(key, value));
			updated = true;
		}
		if (!entry.getValue(targetScheme).equals(value)) {
			entry.setValue(value, targetScheme);
			updated = true;
		}
		return updated;
	}
	
	// A password-format property becomes a PASSWORD entry that is not marked encrypted. Any other
	// property becomes a STRING entry whose encrypted flag follows the property's encrypted
	// format. The description is empty.
	private DictionaryEntry addEntry(EnvironmentProperty envProp) {
		if (envProp != null) {
			boolean encrypted = false;
			EntryType type = EntryType.STRING;
			if (envProp.isPasswordFormat()) {
				type = EntryType.PASSWORD;
			} else {
				encrypted = envProp.isEncryptedFormat();
			}
			return addEntry(envProp.getKey(), envProp.getValue(), type, encrypted, StringUtils.EMPTY);
		}
		return null;
	}
	
	// The override is applied only to a newly created entry; if the key already exists, null is
	// returned and nothing changes.
	public DictionaryEntry addEntry(EnvironmentProperty envProp, String overrideValue) {
		if (envProp != null) {
			DictionaryEntry entry = addEntry(envProp);
			if (entry != null) {
				entry.setValue(overrideValue);
			}
			return entry;
		}
		return null;
	}
	
	// Returns false for an unknown key. A null resource collection leaves the resources untouched.
	// Otherwise resources not in the new collection are dropped by retainAll, and the values of
	// each new resource are written under its id.
	public boolean updateEntry(String key, String value, String externalValue, EntryType type, boolean encrypted, boolean external,
			String description, Collection<EntryResource> newResources) {
		DictionaryEntry entry = getEntry(key);
		if (entry != null) {
			entry.update(key, value, externalValue, type, encrypted, external, description);
			if (newResources != null) {
				entry.getResources().retainAll(newResources);
				for (EntryResource resource : newResources) {
					String targetScheme = resource.getId();
					entry.setValue(resource.getBaseValue(), targetScheme);
					entry.setExternalValue(resource.getExternalValue(), targetScheme);
					entry.setExternal(resource.isExternal(), targetScheme);
				}
			}
			return true;
		}
		return false;
	}

	public boolean removeEntry(String key) {
		DictionaryEntry entry = getEntry(key);
		if (entry != null) {
			if (getEntries() != null) {
				// The set removes by the comparator, so any entry with the same key is removed.
				return getEntries().remove(entry);
			}
		}
		return false;
	}
}
