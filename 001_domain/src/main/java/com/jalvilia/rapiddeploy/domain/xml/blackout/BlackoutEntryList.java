/*
 * Keeps the blackout entries that are read from and written to a single XML file, with each entry
 * identified by name. The file path comes from the blackout.file.location property when the object
 * is created. getFilePath falls back to a default path under the resources directory when that
 * property cannot be used. load creates a list and reads it; add, update and remove change the
 * list in memory, and writeAllFiles writes it back.
 */
package com.jalvilia.rapiddeploy.domain.xml.blackout;

import com.jalvilia.rapiddeploy.domain.file.File;
import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlFileObject;
import com.jalvilia.rapiddeploy.domain.xml.resource.Resource;
import com.jalvilia.rapiddeploy.domain.xml.resource.ResourceList;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"blackoutEntries"})
@XmlRootElement(name = "blackoutEntryList")
public class BlackoutEntryList
extends AbstractXmlFileObject<BlackoutEntryList>
{
    private static final long serialVersionUID = 4620416638353472588L;

    private static final Log log = LogFactory.getLog(ResourceList.class);

    public static final String BLACKOUT_FILE_LOCATION_KEY = "blackout.file.location";

    // Fallback that getFilePath returns whenever the configured path cannot be used.
    private static final String DEFAULT_FILE_LOCATION = Resource.DEFAULT_RESOURCES_PATH + OsUtils.getFileSep() +"blackout_periods.xml";

    
    @XmlElement(name = "blackoutEntry", required = false)
    private List<BlackoutEntry> blackoutEntries = new ArrayList<>();

    // Read once from PropertyCache when the object is created and kept out of the XML, so a later
    // change to the property does not reach an existing instance.
    @XmlTransient
    private String filePath = PropertyCache.getProperty(BLACKOUT_FILE_LOCATION_KEY);

    

    public void setBlackoutEntries(List<BlackoutEntry> blackoutEntries) {
        this.blackoutEntries = blackoutEntries;
    }

    public List<BlackoutEntry> getBlackoutEntries() {
        // Replaces a null list, such as one passed to setBlackoutEntries, with an empty one so
        // that callers can iterate and add without null checks.
        if (blackoutEntries == null) {
            blackoutEntries = new ArrayList<>();
        }
        return blackoutEntries;
    }
    
    @Override
    public String getFilePath() {
        // The configured path is returned only when it is non-blank and File reports an existing,
        // readable regular file; every other case logs the reason and returns
        // DEFAULT_FILE_LOCATION.
        if (StringUtils.isNotBlank(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                // A missing custom file gets a warning, while a missing default file is only
                // logged at debug level.
                if (!DEFAULT_FILE_LOCATION.equals(filePath)) {
                    log.warn("File [" + filePath + "] does not exist.  Defaulting to: " + DEFAULT_FILE_LOCATION);
                } else if (log.isDebugEnabled()) {
                    log.debug("File [" + filePath + "] does not exist yet.");
                }
            } else if (!file.isFile()) {
                log.error("File [" + filePath + "] is a directory and not a file.  Defaulting to: " + DEFAULT_FILE_LOCATION);
            } else if (file.canRead()) {
                return filePath;
            } else {
                log.error("File [" + filePath + "] is not readable by the current user.  Defaulting to: " + DEFAULT_FILE_LOCATION);
            }
        } else {
            log.error("RapidDeploy Property [" + BLACKOUT_FILE_LOCATION_KEY + "] is not set.  Defaulting to: " + DEFAULT_FILE_LOCATION);
        }
        return DEFAULT_FILE_LOCATION;
    }

    @Override
    public void writeAllFiles() {
        writeFile();
    }

    public static BlackoutEntryList load() {
        // The new instance picks up the configured path, and readFile reads from it.
        return new BlackoutEntryList().readFile();
    }

    


    // object Functions

    public BlackoutEntry add(
            String name, Date startDate, Date endDate, String recurrenceValue, Date recurrenceEndDate, String projectGroup, String envType, boolean enabled) {
        // Returns null instead of adding when an entry with this name exists, or when an entry
        // equal in every field is already in the list.
        if (getBlackoutEntry(name) == null) {
            BlackoutEntry entry = new BlackoutEntry(name, startDate, endDate, recurrenceValue, recurrenceEndDate, projectGroup, envType, enabled);
            if (getBlackoutEntries() != null && !getBlackoutEntries().contains(entry) && getBlackoutEntries().add(entry)) {
                return entry;
            }
        }
        return null;
    }

    public boolean update(
    		String name, Date startDate, Date endDate, String recurrenceValue, Date recurrenceEndDate, String projectGroup, String envType, boolean enabled) {
        // Lookup is by exact name; the entry keeps its name and takes every other value, and false
        // means that no entry matched.
        BlackoutEntry entry = getBlackoutEntry(name);
        if (entry != null) {
        	entry.update(startDate, endDate, recurrenceValue, recurrenceEndDate, projectGroup, envType, enabled);
            return true;
        }
        return false;
    }

    public boolean remove(String name) {
        BlackoutEntry entry = getBlackoutEntry(name);
        if (entry != null) {
            return getBlackoutEntries().remove(entry);
        }
        return false;
    }

    public BlackoutEntry getBlackoutEntry(String name) {
        // A null name or an empty list gives null; otherwise the first entry whose name matches
        // the argument exactly, case included, is returned.
        if (name != null && CollectionUtils.isNotEmpty(getBlackoutEntries())) {
            for (BlackoutEntry entry : getBlackoutEntries()) {
                if (entry.getName().equals(name)) {
                    return entry;
                }
            }
        }
        return null;
    }


    
}
