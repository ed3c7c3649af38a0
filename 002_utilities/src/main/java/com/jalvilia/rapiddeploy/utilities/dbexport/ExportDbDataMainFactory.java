/*
 * Supplies database export actions by lazily creating a single ExportDbDataFactoryContext from
 * this factory's configuration and itself. Action requests are cast to that context type and
 * delegated to it.
 */
package com.jalvilia.rapiddeploy.utilities.dbexport;

import com.jalvilia.rapiddeploy.utilities.config.FactoryContext;
import com.jalvilia.rapiddeploy.utilities.config.MainFactory;

import java.util.Properties;

/**
 * Sub class of the main factory for the database export objects.
 *
 */
public class ExportDbDataMainFactory extends MainFactory {

    public ExportDbDataMainFactory(Properties configuration) {
        super(configuration);
    }

    @Override
    protected synchronized FactoryContext getFactoryContext() {
        // The method is synchronized so concurrent first calls still create only one context.
        if (factoryContext == null) {
            factoryContext = new ExportDbDataFactoryContext(configuration, this);
        }
        return factoryContext;
    }

    public ExportDbDataAction createExportDBAction() {
        return ((ExportDbDataFactoryContext) getFactoryContext()).createExportDbDataAction();

    }
}
