/*
 * JPA entity, cacheable and mapped to table PLUGIN_DATA, holding one plugin's stored data as text
 * together with the plugin's name and version. The id comes from a database sequence, and
 * getPluginData trims on read, so the value handed back may differ from what was set or stored.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Persisted plugin data set
 *
 */
@Entity
@Cacheable
@Table(name = "PLUGIN_DATA")
public class PluginDataSet implements Serializable {

    /**
     * Used only when toString fails.
     */
    private static final Log log = LogFactory.getLog(PluginDataSet.class);

    private static final long serialVersionUID = -8036016649117013165L;
    /**
     * Ids come from the generator plugindata_Gen, backed by the database sequence
     * plugindata_sequence.
     */
    @SequenceGenerator(name = "plugindata_Gen", sequenceName = "plugindata_sequence")
    @Id
    @GeneratedValue(generator = "plugindata_Gen", strategy = GenerationType.AUTO)
    @Column(name = "ID")
    private Integer id;
    /**
     * Mapped as a large object column, so the data is not held to an ordinary string column
     * length.
     */
    @Column(name = "PLUGIN_DATA")
    @Lob
    private String pluginData;
    @Column(name = "PLUGIN_NAME")
    private String pluginName;
    @Column(name = "PLUGIN_VERSION")
    private String pluginVersion;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Trims leading and trailing whitespace and leaves null as null; for example "  x " set here
     * reads back as "x".
     */
    public String getPluginData() {
        return pluginData != null ? pluginData.trim() : pluginData;
    }

    public void setPluginData(String pluginData) {
        this.pluginData = pluginData;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    /**
     * Renders the fields through BeanAuditer; if that throws, the error is logged and Object's
     * default string is returned, so the failure does not reach the caller.
     */
    @Override
    public String toString() {
        try {
            return BeanAuditer.toText(this);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return super.toString();
        }
    }
}
