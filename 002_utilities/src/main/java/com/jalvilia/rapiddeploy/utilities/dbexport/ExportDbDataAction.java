package com.jalvilia.rapiddeploy.utilities.dbexport;

/**
 * Defines the method that should be implemented to export database data.
 * 
 */
public interface ExportDbDataAction {
    /**
     * Exports setup data based to the supplied output file.
     * 
     * @param xmlFilePath
     *            The filename to write the dataset to.
     * @param dtdFilePath
     *            The name of where to write the DTD of the dataset to.
     */
    void exportData(String xmlFilePath, String dtdFilePath);
}
