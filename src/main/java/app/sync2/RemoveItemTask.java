/*
 * Clears a single assignment by id. It takes the first match from the repository's page query,
 * deletes that assignment's stored file when it has a path, and calls setStatus. Both paths
 * through run end with the same onNext and onComplete pair, so a subscriber waiting on the subject
 * is released whether or not the id was found.
 */
package app.sync2;

import app.quiz2.UnitAssignmentViewModel;
import downloads.UnitContentDownloader;
import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class RemoveItemTask implements Runnable {
        public final UnitContentDownloader owner;
        public final int id;
        public final PublishSubject subject;

        public RemoveItemTask(UnitContentDownloader owner, int id, PublishSubject subject) {
                this.owner = owner;
                this.id = id;
                this.subject = subject;
        }

        @Override
        public final void run() {

                UnitContentDownloader controller = this.owner;
                int itemId = this.id;
                PublishSubject publishSubject = this.subject;
                // firstOrNull gives null for an empty result; if several come back, only the first
                // is used.
                UnitAssignmentViewModel assignment = CollectionsKt.firstOrNull(controller.assignments.getPage(itemId));
                // For an unknown id there is nothing to remove, so the subject is signalled
                // and completed at once.
                if (assignment == null) {
                        publishSubject.onNext(Unit.INSTANCE);
                        publishSubject.onComplete();
                        return;
                } else {
                        String filePath = assignment.getPath();
                        // A null path skips the file delete, but the status is still updated.
                        if (filePath != null) {
                                controller.fileManager.delete(filePath);
                        }

                        // Uses the requested id, not the found assignment's id, which the page
                        // query is expected to match.
                        controller.assignments.setStatus(itemId);
                        publishSubject.onNext(Unit.INSTANCE);
                        publishSubject.onComplete();
                }
        }
}
