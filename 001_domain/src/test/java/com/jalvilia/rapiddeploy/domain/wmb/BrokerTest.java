/*
 * Exercises Broker, BrokerRepository and the objects under a broker: execution groups, bar files,
 * deployable objects and flow nodes. The broker helper builds a broker named BRK1 through the long
 * constructor and varies only the connection string, the deployment mode and three property lists.
 * keys() reduces override properties to their keys, so selection and order can be compared as
 * plain lists. The tests cover parsing of the connection string, matching of the deployment mode,
 * filtering of override, HTTP listener and configurable service properties by broker, group and
 * bar file, and the ordering of the sorted sets.
 */
package com.jalvilia.rapiddeploy.domain.wmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Test;

public class BrokerTest {

    /**
     * Every other constructor argument is a fixed value or null, and the argument positions follow
     * the constructor order, so a change to that constructor must be mirrored here.
     */
    private static Broker broker(String connection, String mode, List<OverrideProperty> overrides,
            List<HTTPListenerProperty> listeners, List<ConfigurableServiceProperty> services) {
        return new Broker("BRK1", "BRK1_PHYS", "8.0", connection, null, overrides, listeners, services, "Linux", "/opt",
                mode, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Keeps list order, so the assertions check both which override properties were chosen and the
     * order Broker returns them in.
     */
    private static List<String> keys(List<OverrideProperty> properties) {
        List<String> keys = new ArrayList<String>();
        for (OverrideProperty property : properties) {
            keys.add(property.getKey());
        }
        return keys;
    }

    @Test
    public void brokerSelectsItsPropertiesForAnExecutionGroupAndBarFile() {
        // Entries scoped "*" apply to every broker, group and bar file, while the EG2 and BRK2
        // entries must be dropped for group EG1 on BRK1.
        List<OverrideProperty> overrides = Arrays.asList(
                new OverrideProperty("global", "1", "*", "*", "*"),
                new OverrideProperty("local", "2", "BRK1", "EG1", "orders"),
                new OverrideProperty("Flow#*.url", "3", "BRK1", "EG1", "orders"),
                new OverrideProperty("otherGroup", "4", "BRK1", "EG2", "orders"),
                new OverrideProperty("otherBroker", "5", "BRK2", "*", "*"));
        // The connection string is queue manager, host and port separated by colons, which the
        // test expects to read back as QM1, brokerhost and 2414.
        Broker broker = broker("QM1:brokerhost:2414", "Recreate", overrides,
                Arrays.asList(new HTTPListenerProperty("port", "7080", "*"), new HTTPListenerProperty("port", "7081", "BRK2")),
                Arrays.asList(new ConfigurableServiceProperty("JDBC.url", "jdbc:x", "BRK1")));
        SortedSet<BarFile> barFiles = new TreeSet<BarFile>();
        ExecutionGroup group = new ExecutionGroup("EG1", "BRK1", barFiles);
        BarFile orders = new BarFile(new File("/bars/orders.bar"), broker, group);
        // payments is added before orders, yet first() returns orders, so the set is not in
        // insertion order.
        barFiles.add(new BarFile(new File("/bars/payments.bar"), broker, group));
        barFiles.add(orders);
        broker.addExecutionGroup(group);
        BrokerRepository repository = new BrokerRepository();
        repository.addBroker(broker);

        Broker first = repository.getFirstBroker();
        assertEquals("QM1", first.getBrokerQmgrName());
        assertEquals("brokerhost", first.getBrokerHostName());
        assertEquals(2414, first.getBrokerPort());
        assertTrue(first.isRecreateMode());
        assertEquals(orders, first.getExecutionGroups().get(0).getBarFiles().first());
        // Only entries whose bar field is "*" or the bar name without ".bar" survive, in input
        // order. The key containing '#' and '*' is the one reported as a regular-expression
        // override, and the rest count as plain.
        assertEquals(Arrays.asList("global", "local", "Flow#*.url"),
                keys(first.getOverridePropertiesForExecutionGroupBarFile(group, orders)));
        assertEquals(Arrays.asList("Flow#*.url"),
                keys(first.getRegularExpressionOverridePropertiesForExecutionGroupBarFile(group, orders)));
        assertEquals(Arrays.asList("global", "local"),
                keys(first.getNonRegularExpressionOverridePropertiesForExecutionGroupBarFile(group, orders)));
        // Of the two listeners, only the one scoped "*" applies to BRK1, and the BRK2 listener is
        // dropped.
        assertEquals(1, first.getHTTPListenerPropertiesForBroker(first).size());
        assertEquals("jdbc:x", first.getConfigurableServicePropertiesForBroker(first).get(0).getValue());
    }

    @Test
    public void deploymentModeIsMatchedWithoutCaseAndFallsBackToAppend() {
        // Mode matching ignores case, and an unknown or empty mode counts as append and as not
        // recreate.
        assertTrue(broker(null, "clearDOWN", null, null, null).isClearDownMode());
        Broker unknown = broker(null, "rebuild", null, null, null);
        assertTrue(unknown.isAppendMode());
        assertTrue(unknown.isNotRecreateMode());
        assertTrue(broker(null, "", null, null, null).isAppendMode());
    }

    /**
     * A connection string with no port part fails inside the constructor with
     * ArrayIndexOutOfBoundsException, not with a validation error.
     */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void connectionWithoutPortIsRejected() {
        broker("QM1:brokerhost", "append", null, null, null);
    }

    @Test
    public void barFileOnlyLookupsUseTheFullFileNameAndGroupLookupsTheNameWithoutExtension() {
        // The two overrides differ only in the bar field: one holds the full file name and the
        // other the name without its extension.
        Broker broker = broker(null, "append", Arrays.asList(new OverrideProperty("full", "1", "BRK1", "EG1", "orders.bar"),
                new OverrideProperty("short", "2", "BRK1", "EG1", "orders")), null, null);
        ExecutionGroup group = new ExecutionGroup("EG1", "BRK1");
        BarFile orders = new BarFile(new File("orders.bar"), broker, group);

        // The bar-only lookup matches "orders.bar", the group lookup matches "orders", and the
        // non-regular-expression lookup returns both in input order.
        assertEquals(Arrays.asList("full"), keys(broker.getLocalOverridePropertiesForBarFile(orders)));
        assertEquals(Arrays.asList("short"), keys(broker.getOverridePropertiesForExecutionGroupBarFile(group, orders)));
        assertEquals(Arrays.asList("full", "short"),
                keys(broker.getNonRegularExpressionOverridePropertiesForExecutionGroupBarFile(group, orders)));
        // With no wildcard entries, the global lookup returns an empty list rather than null.
        assertTrue(broker.getGlobalOverridePropertiesForBarFile(orders).isEmpty());
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void groupLookupNeedsAnExtensionOnTheBarFile() {
        Broker broker = broker(null, "append", Arrays.asList(new OverrideProperty("k", "1", "BRK1", "EG1", "orders")), null, null);
        ExecutionGroup group = new ExecutionGroup("EG1", "BRK1");
        // The group lookup needs a dot in the bar file name, and without one it throws
        // StringIndexOutOfBoundsException.
        broker.getOverridePropertiesForExecutionGroupBarFile(group, new BarFile(new File("orders"), broker, group));
    }

    @Test
    public void addedListenerWithoutBrokerNameCountsForAnyBrokerAndAliasFallsBackToPhysicalName() {
        // With the no-argument constructor no alias is set, so getBrokerAliasName falls back to
        // the physical name.
        Broker broker = new Broker();
        broker.setBrokerPhysicalName("PHYS");
        // A listener with a null broker name applies to any broker, so it is counted along with
        // the PHYS one. Asking for a null broker gives an empty list, not null.
        broker.addHTTPListenerProperty(new HTTPListenerProperty("port", "1", null));
        broker.addHTTPListenerProperty(new HTTPListenerProperty("port", "2", "PHYS"));
        broker.addHTTPListenerProperty(new HTTPListenerProperty("port", "3", "OTHER"));

        assertEquals("PHYS", broker.getBrokerAliasName());
        assertEquals(2, broker.getHTTPListenerPropertiesForBroker(broker).size());
        assertTrue(broker.getHTTPListenerPropertiesForBroker(null).isEmpty());
    }

    @Test
    public void deployableObjectsAndFlowNodesSortByName() {
        // Nodes are given as Out then In, and objects as Orders then Audit. The assertions read
        // Audit first and In as the first node of the last object, which shows both sets sort by
        // name.
        SortedSet<FlowNode> nodes = new TreeSet<FlowNode>(Arrays.asList(new FlowNode("Out", "MQOutput", "u2", null, null),
                new FlowNode("In", "MQInput", "u1", null, null)));
        SortedSet<DeployableObject> objects = new TreeSet<DeployableObject>(Arrays.asList(
                new DeployableObject("Orders.cmf", "Orders", "cmf", "orders.bar", "1", null, null, null, null, null, null, nodes),
                new DeployableObject("Audit.cmf", "Audit", "cmf", "orders.bar", "1", null, null, null, null, null, null, null)));
        ExecutionGroup group = new ExecutionGroup("EG1", "BRK1", null, objects);

        assertEquals("Audit.cmf", group.getDeployableObjects().first().getFileName());
        assertEquals("In", group.getDeployableObjects().last().getFlowNodes().first().getNodeName());
    }
}
