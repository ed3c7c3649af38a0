/*
 * Command-line entry point. The rapiddeploy.tool.run system property selects an encrypter tool.
 * Without that property, the name=value arguments give the orchestration name and log4j file for a
 * new JobRunner, which is then run with the full argument array through the inherited _main. The
 * default constructor uses the name mv-orchestration and log4j.properties.
 */
package com.jalvilia.rapiddeploy.domain.task.core;

import com.jalvilia.rapiddeploy.domain.tool.EnvironmentPropertyEncrypter;
import com.jalvilia.rapiddeploy.domain.tool.WebServiceEncrypter;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobRunner extends AbstractJobRunner {

    private static final Log log = LogFactory.getLog(JobRunner.class);

    public JobRunner() {
        super("mv-orchestration", "log4j.properties");
    }

    public JobRunner(String name, String log4jFile) {
        super(name, log4jFile);
    }

    public static void main(String[] args) {

        // Checking if the RapidDeploy's tool to execute
        String toolRunner = System.getProperty("rapiddeploy.tool.run");

        if (toolRunner != null && !toolRunner.trim().isEmpty()) {

            // Tool names match ignoring case; any other non-blank value only prints a message and
            // runs nothing.
            if (toolRunner.equalsIgnoreCase("property-encrypter")) {

                EnvironmentPropertyEncrypter.main(args);

            } else if (toolRunner.equalsIgnoreCase("webservice-encrypter")) {

                WebServiceEncrypter.main(args);

            } else {
                System.err.println("Nothing to execute!!");
            }

        } else {

            // If there is no a tool to execute the orchestration executes

            Map<String, String> commandArguments = getArguments(args);
            String orchestrationName = "mv-orchestration";
            if (commandArguments.containsKey(OrchestrationConstants.ARG_MVRD_NAME)) {
                orchestrationName = commandArguments.get(OrchestrationConstants.ARG_MVRD_NAME);
            }
            // Without a log4j argument the runner is built with a null file, unlike the default
            // constructor.
            String log4jFile = null;
            if (commandArguments.containsKey(OrchestrationConstants.ARG_MVRD_LOG4J)) {
                log4jFile = commandArguments.get(OrchestrationConstants.ARG_MVRD_LOG4J);
            }
            JobRunner orchestrationJob = new JobRunner(orchestrationName, log4jFile);
            orchestrationJob._main(args);

        }
    }

    private static Map<String, String> getArguments(String[] arguments) {
        Map<String, String> argumentList = new HashMap<String, String>(arguments.length);

        String[] argument;
        for (String element : arguments) {
            // Only the text between the first and second = is kept as the value, so a=b=c maps a
            // to b. Arguments with no = or an empty value, such as x=, are dropped, and a repeated
            // name keeps its last value.
            argument = element.split("=");
            if (argument != null && argument.length > 1)
                argumentList.put(argument[0], argument[1]);
        }

        return argumentList;
    }

    @Override
    protected Log getLog() {
        return log;
    }

    @Override
    public String toString() {
        try {
            return BeanAuditer.toText(this);
        } catch (Exception e) {
            return super.toString();
        }
    }

}
