// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The objects of one Realm, per class, plus its schema version. One store per configuration for the
 * whole process. Objects are kept as they are (plain Java objects); an object once stored stays
 * managed, and is valid while its store still holds it.
 */
final class InMemoryStore {
    private static final Map<String, InMemoryStore> STORES = new java.util.HashMap<>();
    private static final Map<Object, InMemoryStore> OWNERS = Collections.synchronizedMap(new IdentityHashMap<>());

    final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    final Map<String, RealmObjectSchema> schema = new LinkedHashMap<>();
    long version;
    private Thread writer;
    private Map<Class<?>, List<Object>> backup;

    private InMemoryStore(long version) {
        this.version = version;
    }

    /** The store of this configuration's file, created empty at the configured schema version. */
    static synchronized InMemoryStore open(RealmConfiguration config) {
        return STORES.computeIfAbsent(config.getPath(), c -> new InMemoryStore(config.getSchemaVersion()));
    }

    static synchronized InMemoryStore find(RealmConfiguration config) {
        return STORES.get(config.getPath());
    }

    static synchronized void delete(RealmConfiguration config) {
        InMemoryStore store = STORES.remove(config.getPath());
        if (store != null) {
            synchronized (store) {
                store.tables.clear();
            }
        }
    }

    /** The store holding (or having held) this object, or null if it was never stored. */
    static InMemoryStore owner(Object object) {
        return OWNERS.get(object);
    }

    // Transactions: one writer thread at a time; every Realm instance on that thread is in it.

    synchronized boolean inTransaction() {
        return writer == Thread.currentThread();
    }

    synchronized void begin() {
        if (inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        while (writer != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        writer = Thread.currentThread();
        backup = new LinkedHashMap<>();
        tables.forEach((type, objects) -> backup.put(type, new ArrayList<>(objects)));
    }

    synchronized void commit() {
        requireWrite();
        end();
    }

    /** Drops the objects added and brings back the objects removed since begin(). */
    synchronized void cancel() {
        requireWrite();
        tables.clear();
        tables.putAll(backup);
        end();
    }

    private void end() {
        writer = null;
        backup = null;
        notifyAll();
    }

    private void requireWrite() {
        if (!inTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // Writes

    synchronized void put(Object object) {
        requireWrite();
        put(object, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    /** Stores the object (replacing a stored one of equal id), then the objects it links to. */
    private void put(Object object, Set<Object> seen) {
        if (!seen.add(object)) return;
        List<Object> table = table(object.getClass());
        if (indexOf(table, object) < 0) {
            Field idField = field(object.getClass(), "id");
            Object id = idField == null ? null : read(idField, object);
            int at = -1;
            for (int i = 0; id != null && i < table.size(); i++) {
                if (id.equals(read(idField, table.get(i)))) at = i;
            }
            if (at >= 0) table.set(at, object);
            else table.add(object);
            OWNERS.put(object, this);
        }
        for (Class<?> c = object.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object value = read(f, object);
                if (value instanceof RealmModel) put(value, seen);
                if (value instanceof RealmList) {
                    for (Object element : (RealmList<?>) value) {
                        if (element instanceof RealmModel) put(element, seen);
                    }
                }
            }
        }
    }

    synchronized void remove(Object object) {
        requireWrite();
        List<Object> table = table(object.getClass());
        int at = indexOf(table, object);
        if (at < 0) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        table.remove(at);
    }

    synchronized void removeAll() {
        requireWrite();
        tables.values().forEach(List::clear);
    }

    // Reads

    synchronized boolean contains(Object object) {
        List<Object> table = tables.get(object.getClass());
        return table != null && indexOf(table, object) >= 0;
    }

    synchronized List<Object> all(Class<?> type) {
        List<Object> table = tables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    private List<Object> table(Class<?> type) {
        schema.computeIfAbsent(type.getSimpleName(), RealmObjectSchema::new);
        return tables.computeIfAbsent(type, t -> new ArrayList<>());
    }

    private static int indexOf(List<Object> table, Object object) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) return i;
        }
        return -1;
    }

    // Reflection on the model objects

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The values at a dotted field path such as "_units.name": links are followed and lists are
     * walked, so one object may give several values (or none, for an empty list).
     */
    static List<Object> values(Object object, String path) {
        List<Object> out = new ArrayList<>();
        collect(object, path.split("\\."), 0, out);
        return out;
    }

    private static void collect(Object value, String[] path, int i, List<Object> out) {
        if (i == path.length || value == null) {
            out.add(i == path.length ? value : null);
        } else if (value instanceof Collection) {
            for (Object element : (Collection<?>) value) collect(element, path, i, out);
        } else {
            Field f = field(value.getClass(), path[i]);
            if (f == null) {
                throw new IllegalArgumentException("Invalid query: field '" + path[i]
                        + "' not found in class '" + value.getClass().getSimpleName() + "'.");
            }
            collect(read(f, value), path, i + 1, out);
        }
    }
}
