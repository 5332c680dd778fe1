/*
 * One mapper class covering three behaviours chosen by the kind passed to the constructor. Kinds 0
 * and 1 ignore the incoming Unit and return the captured list, and kind 0 turns a null list into
 * an empty one. Any other kind treats the input as UrlComponents and may prefix its path with the
 * first captured entry, changing the component in place.
 */
package app.course.sync;

import io.reactivex.rxjava3.functions.Function;
import kotlin.Unit;
import app.links.UrlComponents;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ListOrUrlMapper implements Function {

    /**
     * Instantiates a new ListOrUrlMapper.
     *
     */
    public ListOrUrlMapper(List<?> list, int kind) {
        this.kind = kind;
        this.items = list;
    }

    public final int kind;
    public final List<?> items;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0: {
                List<?> limitedUnitUpdates = this.items;
                Unit unit = (Unit) value;
                List<?> unitsReadyToSync = limitedUnitUpdates;
                // A null list is replaced by the empty list, so downstream code never receives
                // null from kind 0.
                if (limitedUnitUpdates == null) {
                    unitsReadyToSync = EmptyList.INSTANCE;
                }

                return unitsReadyToSync;
            }
            case 1: {
                List<?> unitsViewed = this.items;
                Unit unit = (Unit) value;
                return unitsViewed;
            }
            default: {
                List<?> urlComponents = this.items;
                UrlComponents component = (UrlComponents) value;
                Intrinsics.checkNotNullParameter(urlComponents, "$urlComponents");
                String link = component.path;
                // A null path only becomes empty in the local copy; the component's own path stays
                // null and no prefix is added.
                if (link == null) {
                    link = "";
                }

                // prefix non-empty paths with the first url component
                if (component.needsPrefix && link.length() != 0) {
                    // Example: with items ["intro"] and path "part2", the path becomes
                    // "intro-part2". The captured list must hold at least one entry whenever a
                    // prefix is applied.
                    component.path = (String) urlComponents.get(0) + "-" + link;
                }

                return component;
            }
        }
    }
}
