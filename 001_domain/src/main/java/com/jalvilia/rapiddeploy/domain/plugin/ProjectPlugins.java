/*
 * JAXB root wrapper holding the list of ProjectPlugin entries, with @XmlSeeAlso making
 * ProjectPlugin known to the JAXB context, and rendering itself as XML in toString.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlRootElement
@XmlSeeAlso({ ProjectPlugin.class })
public class ProjectPlugins implements Serializable {

    private static final Log log = LogFactory.getLog(ProjectPlugins.class);

    private static final long serialVersionUID = -1664882279070158431L;
    // Null until set; no empty list is created here, so callers must handle null.
    protected List<ProjectPlugin> projectPlugins;

    public List<ProjectPlugin> getProjectPlugins() {
        return projectPlugins;
    }

    public void setProjectPlugins(List<ProjectPlugin> projectPlugins) {
        this.projectPlugins = projectPlugins;
    }

    // Marshals this object through ObjectToXMLFileWriter with the flag set to true; any failure is
    // logged and Object's default string is returned instead.
    @Override
    public String toString() {
        try {
            return ObjectToXMLFileWriter.objectToXml(this, true, null);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return super.toString();
        }
    }
}
