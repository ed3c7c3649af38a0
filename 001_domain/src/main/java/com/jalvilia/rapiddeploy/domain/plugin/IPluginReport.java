package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;

import jakarta.persistence.EntityManager;

import java.util.Map;

/**
 * Report plugin contract. Formats and templates come from the plugin, and selections may be null
 * when they are unset.
 */
public interface IPluginReport extends IPluginFunction {

	/**
	 * Retrieve the report output format types.
	 * 
	 * @return The array of report formats that the plugin supports.
	 */
	String[] getAllSupportedReportFormats();

	/**
	 * Retrieves the currently user, selected output format.
	 * 
	 * @return The currently selected report format, or null if it hasn't
	 *         been set.
	 */
	String getSelectedReportFormat();

	/**
	 * Retrieves the name of the templates the plugin supports.
	 * 
	 * @return The array of templates the plugin supports.
	 */
	String[] getAllReportTemplateNames();

	/**
	 * Retrieve the currently selected template name.
	 * 
	 * @return A string, or null if the value isn't set.
	 */
	String getSelectedReportTemplateName();

	/**
	 * Retrieve the currently set report parameters to pass along to the report
	 * processor.
	 * 
	 * @return The map of all parameters for a given report.
	 */
	Map<String, Object> getSelectedReportParameters();

	/**
	 * Processes the report and returns a byte array defining the content.
	 *
	 * @param em The entity manager to use.
	 * @param pluginData Data to help expose to the report (beyond what may be encapsulated in the template). 
	 * 
	 * @return
	 */
	byte[] generateReport(EntityManager em, PluginData pluginData)
			throws RapidDeployException;


}
