/*
 * Keeps the PackageInfo records in packages-info.xml inside a directory, using the inherited
 * readFile and writeFile. Records sit in a TreeSet ordered by project name, package name and live
 * flag, so those three alone decide whether two records are the same set member; archive type and
 * job state play no part. setPackageInfo and removePackageInfo work with the record a
 * DeploymentPackage gives for a scheme. lookUpInfo attaches a stored record back onto a package.
 * cleanUpInfo fills in missing project names and drops records whose package is no longer listed.
 */
package com.jalvilia.rapiddeploy.domain.xml.deploy;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.DeploymentPackage;
import com.jalvilia.rapiddeploy.domain.xml.AbstractXmlFileObject;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "packagesInfo" })
@XmlRootElement(name = "packageInfoList")
public class PackageInfoList extends AbstractXmlFileObject<PackageInfoList> {

	public static final String PACKAGES_INFO_XML_FILENAME = "packages-info.xml";

	private static final long serialVersionUID = 2689029136647891720L;
	
	@XmlElement(name = "packageInfo", required = false)
	private Set<PackageInfo> packagesInfo = new TreeSet<PackageInfo>(new Comparator<PackageInfo>() {
		public int compare(PackageInfo o1, PackageInfo o2) {
			int res = compare(o1.getProjectName(), o2.getProjectName());
			if (res == 0) { 
				res = compare(o1.getPackageName(), o2.getPackageName());
			}
			if (res == 0) {
				res = Boolean.compare(o1.isLive(), o2.isLive());
			}
			return res;
		}

		private int compare(String s1, String s2) {
			if (s1 == null && s2 == null) {
				return 0;
			} else if (s1 != null && s2 == null) {
				return 1;
			} else if (s1 == null && s2 != null){
				return -1;
			}
			return s1.compareTo(s2);
		}
		
	});
	
	// Holds the directory, not the file, and is kept out of the XML; getFilePath appends the file
	// name.
	@XmlTransient
	private String filePath;
	
	public PackageInfoList() {
	}
	
	public PackageInfoList(String filePath) {
		this.filePath = filePath;
	}
	
	public static PackageInfoList load(final String filePath) {
		return new PackageInfoList(filePath).readFile();
	}
	
	// The parent returns a freshly unmarshalled instance, which lacks the transient directory, so
	// it is copied across.
	protected PackageInfoList readFile() {
		PackageInfoList packageInfoList = super.readFile();
		packageInfoList.filePath = filePath;
		return packageInfoList;
	}
	
	// Writes the empty list to disk at once, so the file exists before anything is added.
	public static PackageInfoList createNew(String filePath) {
		PackageInfoList pkgInfoList = new PackageInfoList(filePath);
		pkgInfoList.writeFile();
		return pkgInfoList;
	}

	// For example, "/data/app" becomes "/data/app" followed by the separator and
	// "packages-info.xml". A blank directory gives null.
	public String getFilePath() {
		if (StringUtils.isNotBlank(filePath)) {
			return filePath + OsUtils.getFileSep() + PACKAGES_INFO_XML_FILENAME;
		}
		return null;
	}

	public void writeAllFiles() {
		writeFile();
	}
	
	public void setPackagesInfo(Set<PackageInfo> packageInfos) {
		this.packagesInfo = packageInfos;
	}

	public Set<PackageInfo> getPackagesInfo() {
		if (this.packagesInfo == null) {
			// If the set was replaced by null, a new one is taken from a fresh instance, so it
			// keeps the same comparator and ordering.
			this.packagesInfo = new PackageInfoList().packagesInfo;
		}
		return this.packagesInfo;
	}
	
	public boolean setPackageInfo(DeploymentPackage deploymentPackage, String targetScheme) {
		if (deploymentPackage != null) {
			PackageInfo packageInfo = deploymentPackage.getPackageInfo(targetScheme);
			if (packageInfo != null) {
				// A TreeSet's add leaves an existing element that compares equal in place. The old
				// record is therefore removed first, so that the record with the current job state
				// is the one stored. contains and remove match by the comparator's three keys.
				if (this.getPackagesInfo().contains(packageInfo)) {
					this.getPackagesInfo().remove(packageInfo);
				}
				return this.getPackagesInfo().add(packageInfo);
			}
		}
		return false;
	}
	
	public boolean removePackageInfo(DeploymentPackage deploymentPackage, String targetScheme) {
		if (deploymentPackage != null) {
			PackageInfo packageInfo = deploymentPackage.getPackageInfo(targetScheme);
			if (packageInfo != null) {
				return this.getPackagesInfo().remove(packageInfo);
			}
		}
		return false;
	}
	
	// Returns the first match in set order. The project must equal the scheme and the package name
	// must match (both case-sensitive). The stored record and the package must both have the given
	// live flag. On a match the stored record is set on the package.
	public boolean lookUpInfo(DeploymentPackage deploymentPackage, String targetScheme, boolean live) {
		for (PackageInfo packageInfo : getPackagesInfo()) {
			if (Strings.CS.equals(packageInfo.getProjectName(), targetScheme)
					&& (packageInfo.isLive() == live)
					&& Strings.CS.equals(packageInfo.getPackageName(), deploymentPackage.getPackagename())
					&& (deploymentPackage.isLive() == live)) {
				deploymentPackage.setPackageInfo(packageInfo);
				return true;
			}
		}
		return false;
	}
	
	// Returns true if any project name was filled in or any record was removed. If the package
	// list is null or empty, every record for this scheme and live flag is removed.
	public boolean cleanUpInfo(List<DeploymentPackage> deploymentPackages, String targetScheme, boolean live) {
		boolean changed = false;
		boolean renamed = false;
		List<PackageInfo> deprecatedPackageInfos = new ArrayList<PackageInfo>();
		for (PackageInfo packageInfo : getPackagesInfo()) {
			// A record without a project name is taken to belong to the current scheme and is then
			// checked like the others.
			if (packageInfo.getProjectName() == null) {
				packageInfo.setProjectName(targetScheme);
				changed = true;
				renamed = true;
			}
			if (Strings.CS.equals(packageInfo.getProjectName(), targetScheme)
					&& (packageInfo.isLive() == live)) {
				boolean found = false;
				if (CollectionUtils.isNotEmpty(deploymentPackages)) {
					for (DeploymentPackage deploymentPackage : deploymentPackages) {
						if (Strings.CS.equals(packageInfo.getPackageName(), deploymentPackage.getPackagename())
								&& (deploymentPackage.isLive() == live)) {
							found = true;
							break;
						}
					}
				}
				if (!found) {
					deprecatedPackageInfos.add(packageInfo);
				}
			}
		}
		// The project name is a sort key, so changing it in place leaves the tree out of order.
		// Copying the entries out and adding them back restores the order, so that removeAll and
		// later lookups find them. Records that now compare equal collapse into one.
		if (renamed) {
			List<PackageInfo> entries = new ArrayList<PackageInfo>(getPackagesInfo());
			getPackagesInfo().clear();
			getPackagesInfo().addAll(entries);
		}
		if (CollectionUtils.isNotEmpty(deprecatedPackageInfos)) {
			getPackagesInfo().removeAll(deprecatedPackageInfos);
			changed = true;
		}
		return changed;
	}

}
