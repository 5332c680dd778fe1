/*
 * Two unit mappers chosen by kind. Kind 0 takes a unit received from the server, corrects its
 * content type when a known type resolves, decrypts its questions and passes it to
 * initiateTestIfNeeded with the captured id. Any other kind takes a pair whose second element is a
 * lesson; when that lesson is not a placeholder, not empty and not ready, it refreshes the course
 * and swaps in a copy built from the first cached unit. The owner field holds a CourseRepository
 * for kind 0 and a UnitsRepository otherwise, so the kind must match the owner passed in.
 */
package app.course.sync;

import com.ixnolor.android.core.platform.data.entities.generated.unit.CourseUnitJson;
import io.reactivex.rxjava3.functions.Function;
import kotlin.Pair;
import app.courses.units.UnitsRepository;
import app.quiz2.CourseUnit;
import content.types.ContentTypeRulesKt;
import course.model.ContentType;
import course.model.Lesson;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UnitFromServerMapper implements Function {

    /**
     * Instantiates a new UnitFromServerMapper.
     *
     */
    public UnitFromServerMapper(Object obj, int i, int kind) {
        this.kind = kind;

        this.owner = obj;
        this.position = i;
    }

    public final int kind;
    public final Object owner;
    public final int position;

    /**
     * Mapper lambda.
     *
     */
    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0: {
                CourseRepository courseRepository = (CourseRepository) this.owner;
                int id = this.position;
                CourseUnitJson dto = (CourseUnitJson) value;
                Intrinsics.checkNotNullParameter(courseRepository, "this$0");

                Intrinsics.checkNotNullExpressionValue(dto, "unitFromServer");
                List<ContentType> contentTypesInOrder = ContentTypeRulesKt.getAllTypes();

                ContentType type = ContentTypeRulesKt.resolveItemType(dto);

                // The type is overwritten only when the unit already has a valid type and
                // resolution gives something other than unknown; otherwise the server's type is
                // kept.
                if (ContentTypeRulesKt.getHasValidType(dto) && type != ContentType.unknown) {
                    dto.type = type;
                }

                // Decryption runs after the type fix and before initiateTestIfNeeded, so that call
                // sees the final type and the decrypted questions.
                courseRepository.decryptQuestions(dto);

                return courseRepository.initiateTestIfNeeded(dto, id);
            }
            default: {
                UnitsRepository unitsRepository = (UnitsRepository) this.owner;
                int courseId = this.position;
                Pair<?, Lesson> pair = (Pair<?, Lesson>) value;
                Intrinsics.checkNotNullParameter(unitsRepository, "this$0");

                Lesson item = pair.getSecond();
                if (item != null) {
                    List<ContentType> contentTypesInOrder = ContentTypeRulesKt.getAllTypes();
                    // A lesson needs a refresh only when all three checks are false; a
                    // placeholder, an empty lesson or a ready lesson passes through untouched.
                    boolean itemNeedsRefresh = (ContentTypeRulesKt.isPlaceholder(item) || ContentTypeRulesKt.isContentEmpty(item) || item.isReady()) ? false : true;

                    if (itemNeedsRefresh) {
                        // reload the unit and rebuild the item from the first cached row
                        unitsRepository.dbCourses.refresh(courseId);

                        CourseUnit unit = CollectionsKt.firstOrNull(unitsRepository.dbCourses.getCachedUnits(courseId));
                        // If the cache has no unit after the refresh, the pair's second element
                        // becomes null.
                        item = unit == null ? null : ContentTypeRulesKt.copyItem(unit);
                    }
                }

                // The first element of the pair is carried through unchanged; a null lesson in the
                // input also passes through as null.
                return new Pair<>(pair.getFirst(), item);
            }
        }
    }

}
