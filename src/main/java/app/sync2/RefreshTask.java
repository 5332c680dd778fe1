/*
 * Clears one course's assignments in a single synchronous pass. It first collects the ids of the
 * assignments found for the course. It then marks each activity whose track id is among them as
 * removed. Next it deletes each assignment's stored file and calls setStatus for it. Finally it
 * sends one signal on the subject and completes it, so subscribers learn only that the whole batch
 * has finished.
 */
package app.sync2;

import app.model.ActivityItem;
import app.quiz2.UnitAssignmentViewModel;
import downloads.UnitContentDownloader;
import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RefreshTask implements Runnable {
        public final UnitContentDownloader owner;
        public final int id;
        public final PublishSubject subject;

        public RefreshTask(UnitContentDownloader owner, int id, PublishSubject subject) {
                this.owner = owner;
                this.id = id;
                this.subject = subject;
        }

        @Override
        public final void run() {

                UnitContentDownloader controller = this.owner;
                int parentId = this.id;
                PublishSubject publishSubject = this.subject;
                List<UnitAssignmentViewModel> assignments = controller.assignments.findForCourse(parentId);
                // collectionSizeOrDefault sizes the list to the assignment count, so it does not
                // grow while ids are copied.
                ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(assignments, 10));
                Iterator assignmentIterator = assignments.iterator();

                while (assignmentIterator.hasNext()) {
                        UnitAssignmentViewModel it = (UnitAssignmentViewModel) assignmentIterator.next();
                        int assignmentId = it.getId();
                        ids.add(assignmentId);
                }

                List trackIdInCompletion = (List) ids;
                Iterator activityIterator = controller.activities.iterator();

                while (activityIterator.hasNext()) {
                        ActivityItem activity = (ActivityItem) activityIterator.next();
                        Integer trackId = activity.getTrackId();
                        // Activities without a track id are never marked.
                        if (trackId != null) {
                                // contains compares the boxed Integers by value with a linear
                                // scan, so 50 activities against 20 ids means up to 1000
                                // comparisons.
                                if (trackIdInCompletion.contains(trackId)) {
                                        activity.setRemoved(true);
                                }
                        }

                }

                // This second pass over the same assignments runs only after every matching
                // activity has been flagged.
                Iterator deleteIterator = assignments.iterator();

                while (deleteIterator.hasNext()) {
                        UnitAssignmentViewModel obj = (UnitAssignmentViewModel) deleteIterator.next();
                        String filePath = obj.getPath();
                        // An assignment without a path skips the file delete but still gets
                        // setStatus.
                        if (filePath != null) {
                                controller.fileManager.delete(filePath);
                        }

                        controller.assignments.setStatus(obj.getId());
                }

                // Exactly one onNext followed by onComplete, even when the course has no
                // assignments at all.
                publishSubject.onNext(Unit.INSTANCE);
                publishSubject.onComplete();
        }
}
