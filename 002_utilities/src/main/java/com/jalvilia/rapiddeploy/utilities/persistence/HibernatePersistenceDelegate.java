/*
 * Builds java.beans persistence delegates that XMLEncoder consults when it meets a Hibernate
 * collection wrapper. instantiate writes a no-argument construction of the matching java.util
 * class. initialize then replays each entry as an add or put statement, returning early for a
 * wrapper that was never initialized so encoding does not iterate it. mutatesTo tells the encoder
 * whether an existing new object can stand for the old one. The only state is each delegate's
 * target class, fixed at construction.
 */
package com.jalvilia.rapiddeploy.utilities.persistence;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.hibernate.collection.spi.PersistentBag;
import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.collection.spi.PersistentIdentifierBag;
import org.hibernate.collection.spi.PersistentList;
import org.hibernate.collection.spi.PersistentMap;
import org.hibernate.collection.spi.PersistentSet;
import org.hibernate.collection.spi.PersistentSortedMap;
import org.hibernate.collection.spi.PersistentSortedSet;

/**
 * XMLEncoder persistence delegates that write Hibernate's collection wrappers as the plain
 * java.util collections they stand for, so the XML reads back without Hibernate or a session. A
 * collection that was never loaded is written empty.
 */
public class HibernatePersistenceDelegate {

    /**
     * A new map of each Hibernate collection class to its delegate, for
     * XMLEncoder.setPersistenceDelegate.
     */
    public static Map<Class<?>, PersistenceDelegate> getDelegates() {
        // A fresh LinkedHashMap per call keeps registration order and lets each caller change its
        // own copy.
        Map<Class<?>, PersistenceDelegate> delegates = new LinkedHashMap<Class<?>, PersistenceDelegate>();
        // Both bag kinds map to ArrayList, which keeps duplicates and the order in which the
        // wrapper iterates.
        delegates.put(PersistentBag.class, new CollectionDelegate(ArrayList.class));
        delegates.put(PersistentIdentifierBag.class, new CollectionDelegate(ArrayList.class));
        delegates.put(PersistentList.class, new CollectionDelegate(ArrayList.class));
        delegates.put(PersistentSet.class, new CollectionDelegate(HashSet.class));
        // The sorted wrappers become a TreeSet or TreeMap made with no comparator, so read back
        // they sort by natural order whatever comparator the wrapper had.
        delegates.put(PersistentSortedSet.class, new CollectionDelegate(TreeSet.class));
        delegates.put(PersistentMap.class, new CollectionDelegate(HashMap.class));
        delegates.put(PersistentSortedMap.class, new CollectionDelegate(TreeMap.class));
        return delegates;
    }

    /**
     * Plain collections count as loaded; only a PersistentCollection can report it was never
     * initialized, e.g. a lazy set never read is written as an empty HashSet.
     */
    private static boolean isLoaded(Object collection) {
        return !(collection instanceof PersistentCollection) || ((PersistentCollection<?>) collection).wasInitialized();
    }

    /** Writes the collection or map as a new instance of the target class filled through add or put. */
    private static class CollectionDelegate extends PersistenceDelegate {

        private final Class<?> targetClass;

        CollectionDelegate(Class<?> targetClass) {
            this.targetClass = targetClass;
        }

        @Override
        protected boolean mutatesTo(Object oldInstance, Object newInstance) {
            // The encoder reuses a candidate only when its class is exactly the target class; a
            // subclass or null makes it write the instantiate expression again.
            return newInstance != null && newInstance.getClass() == targetClass;
        }

        @Override
        protected Expression instantiate(Object oldInstance, Encoder out) {
            // Calls "new" with no arguments, so each target class needs a public no-argument
            // constructor, which all the java.util classes registered here have.
            return new Expression(oldInstance, targetClass, "new", new Object[0]);
        }

        @Override
        protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out) {
            if (!isLoaded(oldInstance)) {
                return;
            }
            // Maps are tested first because a map is not a Collection; every other wrapper is cast
            // to Collection and replayed with add.
            if (oldInstance instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) oldInstance).entrySet()) {
                    // Statements name the old instance and the encoder applies them to its copy,
                    // so entries are written in the wrapper's iteration order.
                    out.writeStatement(new Statement(oldInstance, "put", new Object[] { entry.getKey(), entry.getValue() }));
                }
            } else {
                for (Object element : (Collection<?>) oldInstance) {
                    out.writeStatement(new Statement(oldInstance, "add", new Object[] { element }));
                }
            }
        }
    }
}
