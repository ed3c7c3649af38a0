package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.domain.plugin.template.PluginTemplateSection;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.Strings;

/**
 * Static helpers for finding fields by key across plugin data.
 */
public class DynamicFieldHelper {
	
	/**
	 * Finds the distinct list of {@link DynamicField} based upon the field key.
	 * 
	 * @param pluginData
	 * @param searchStr
	 * @return
	 */
	public static Collection<DynamicField> findDynamicFields(PluginData pluginData, String searchStr) {
		HashSet<DynamicField> result = new HashSet<DynamicField>();
		result.addAll(findDynamicFields(pluginData.getFields(), searchStr));
		
		if (CollectionUtils.isNotEmpty(pluginData.getSections())) {
			for (PluginTemplateSection section : pluginData.getSections()) {
				result.addAll(findDynamicFields(section.getFields(), searchStr));
			}
		}

		return result;
	}

	/**
	 * Finds the distinct list of {@link DynamicField} based upon the field key.
	 * 
	 * @param fields
	 * @param searchStr
	 * @return
	 */
	public static Collection<DynamicField> findDynamicFields(List<DynamicField> fields, String searchStr) {
		HashSet<DynamicField> result = new HashSet<DynamicField>();
		
		if (CollectionUtils.isNotEmpty(fields)) {
			
			for (DynamicField df : fields) {
				
				if (Strings.CI.contains(df.getFieldKey(), searchStr)) {
					result.add(df);
				}
			}
		}

		return result;
	}
	
}
