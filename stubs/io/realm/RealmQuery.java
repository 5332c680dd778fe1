// Stand-in for Realm Java (io.realm), kept in memory because Realm's native library cannot load on the JVM.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A query over the stored objects of one class (or over earlier results). Conditions are joined by
 * AND and read fields by reflection; a dotted name such as "_units.name" follows links and matches
 * when any linked object matches. Each sort() is applied in turn, so the last one counts first.
 */
public class RealmQuery<E> {
    private final BaseRealm realm;
    private final Class<E> clazz;
    private final RealmResults<E> results;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    /** (Private in Realm, which offers realm.where(clazz).) */
    public RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.results = null;
    }

    /** (Private in Realm, which offers results.where().) */
    public RealmQuery(RealmResults<E> results, Class<E> clazz) {
        this.realm = results.realm;
        this.clazz = clazz;
        this.results = results;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, v -> same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return condition(fieldName, v -> same(v, value, casing));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return condition(fieldName, v -> Arrays.stream(values).anyMatch(value -> same(v, value, Case.SENSITIVE)));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return condition(fieldName, v -> Arrays.stream(values).anyMatch(value -> same(v, value, Case.SENSITIVE)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return condition(fieldName, v -> v instanceof String
                && ((String) v).regionMatches(casing == Case.INSENSITIVE, 0, value, 0, value.length()));
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> order = Comparator.comparing(o -> first(InMemoryStore.values(o, fieldName)), RealmQuery::compare);
        sorts.add(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<Object> found = new ArrayList<>();
        for (Object o : results != null ? new ArrayList<Object>(results) : realm.store.all(clazz)) {
            if (conditions.stream().allMatch(c -> c.test(o))) found.add(o);
        }
        sorts.forEach(found::sort);
        @SuppressWarnings("unchecked")
        List<E> items = (List<E>) found;
        return new RealmResults<>(realm, clazz, items);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> valueMatches) {
        conditions.add(o -> InMemoryStore.values(o, fieldName).stream().anyMatch(valueMatches));
        return this;
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    private static boolean same(Object stored, Object value, Case casing) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
        }
        if (casing == Case.INSENSITIVE && stored instanceof String && value instanceof String) {
            return ((String) stored).equalsIgnoreCase((String) value);
        }
        return Objects.equals(stored, value);
    }

    /** Nulls first; numbers by value; anything else by its natural order. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
