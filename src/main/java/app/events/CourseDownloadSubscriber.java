/*
 * Holds three untyped values and gives them one of three meanings, depending on which interface
 * method runs. As a listener callback it relays a video input format change. As a Consumer it
 * turns an ActiveDownload's state into a DownloadProgressEvent for a Controller. As a
 * SubscribeAction it runs a Realm existence check. Each method casts first, second and third to
 * its own types, so an instance must be built with the objects for the one method that will be
 * called; calling another method with non-null mismatched values throws ClassCastException.
 */
package app.events;

import java.util.List;

import course.model.DownloadStatus;

import app.helpers.UtilityHelpers;

import app.playback.Format;

import app.download.RealmExistsAction;
import app.download.RealmDataSource;
import app.download.TransactionRunner;
import app.quiz2.QuizDownloadStatus;
import app.sync2.Controller;
import app.sync2.DownloadProgressEvent;
import app.sync2.ProgressEmitterOwner;
import decoder.DecoderReuseEvaluation;
import downloads.ActiveDownload;
import downloads.ProgressState;
import downloads.SearchScope;
import enums.PeriodKind;
import functions.Consumer;
import intrinsics.Intrinsics;
import mediautil.ListenerHolder;
import refs.Holder;
import rx.Sink;
import rx.SubscribeAction;
import threads.ThreadChecks;

public final class CourseDownloadSubscriber implements ListenerHolder.ListenerCallback, Consumer, SubscribeAction {
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Every listener gets three calls for one format change: the deprecated two-argument form, the
     * three-argument form, and the decoder-level form with the video track type 2.
     */
    @Override
    public final void invoke(Object obj) {
        AnalyticsListener eventListener = (AnalyticsListener) obj;
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.first;
        Format format = (Format) this.second;
        DecoderReuseEvaluation decoderReuseEvaluation = (DecoderReuseEvaluation) this.third;
        eventListener.onVideoInputFormatChanged(eventTime, format);
        eventListener.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation);
        eventListener.onDecoderInputFormatChanged(eventTime, 2, format);
    }

    public CourseDownloadSubscriber(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onNext(Object obj) {
        Controller controller = (Controller) this.first;
        QuizDownloadStatus downloadStatus = (QuizDownloadStatus) this.second;
        ActiveDownload activeDownload = (ActiveDownload) this.third;
        ProgressState progressState = (ProgressState) obj;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        Intrinsics.checkNotNullParameter(downloadStatus, "$downloadStatus");
        Intrinsics.checkNotNullParameter(activeDownload, "$activeDownload");
        // Nothing happens unless io.realm.l0_2.Ea returns true for downloadStatus.
        if (io.realm.l0_2.Ea(downloadStatus)) {
            // holder gets the download payload and holder2 the progress emitter only in branches
            // 4, 5 and 6; in every other branch both stay as newly created.
            Holder holder = new Holder<>();
            Holder holder2 = new Holder<>();
            // queued is kept for any mapped index that no case below handles.
            DownloadStatus status = DownloadStatus.queued;
            int i = activeDownload.getDownloadInfo().state;
            int[] iArr = Controller.SwitchMap.map;
            // The raw int state goes through PeriodKind.fromValue and Controller.SwitchMap.map to
            // a case index. For example, index 7 yields post_processing and leaves both holders
            // untouched.
            switch (iArr[PeriodKind.fromValue(i)]) {
                case 1:
                case 2:
                case 3:
                    status = DownloadStatus.downloading;
                    break;
                case 4:
                    DownloadStatus status2 = DownloadStatus.downloading;
                    holder.value = activeDownload.getDownloadInfo().payload;
                    // holder2 gets an emitter only when activeDownload is a ProgressEmitterOwner;
                    // any other ActiveDownload stores null.
                    holder2.value = activeDownload instanceof ProgressEmitterOwner ? ((ProgressEmitterOwner) activeDownload).progressEmitter : null;
                    status = status2;
                    break;
                case 5:
                    DownloadStatus status3 = DownloadStatus.completed;
                    holder.value = activeDownload.getDownloadInfo().payload;
                    holder2.value = activeDownload instanceof ProgressEmitterOwner ? ((ProgressEmitterOwner) activeDownload).progressEmitter : null;
                    status = status3;
                    break;
                case 7:
                    status = DownloadStatus.post_processing;
                    break;
                default:
                    // The nested switch recomputes the same index. Only 6 acts: it sets
                    // completed_metadata_only and captures payload and emitter. Every other index
                    // keeps queued.
                    switch (iArr[PeriodKind.fromValue(i)]) {
                        case 6:
                            DownloadStatus status4 = DownloadStatus.completed_metadata_only;
                            holder.value = activeDownload.getDownloadInfo().payload;
                            holder2.value = activeDownload instanceof ProgressEmitterOwner ? ((ProgressEmitterOwner) activeDownload).progressEmitter : null;
                            status = status4;
                            break;
                    }
            }
            // Dispatch is skipped only when state equals targetState and payload equals
            // previousPayload. For example, state and targetState both 5 with a changed payload
            // still dispatches.
            if ((activeDownload.getDownloadInfo().state == activeDownload.getDownloadInfo().targetState && Intrinsics.areEqual(activeDownload.getDownloadInfo().payload, activeDownload.getDownloadInfo().previousPayload)) ? false : true) {
                DownloadProgressEvent downloadProgressEvent = new DownloadProgressEvent(status, activeDownload, holder, controller, holder2);
                controller.dispatcher.dispatch(downloadStatus, downloadProgressEvent);
                // notifyChanged runs only after the dispatcher has been handed the event.
                controller.notifyChanged();
            }
        }
    }

    @Override
    public final void subscribe(Sink emitter) {
        RealmDataSource this$0 = (RealmDataSource) this.first;
        SearchScope context = (SearchScope) this.second;
        List queries = (List) this.third;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(queries, "$queries");
        // RealmExistsAction receives the emitter along with the data source, scope and queries;
        // this method emits nothing itself.
        RealmExistsAction existsAction = new RealmExistsAction(this$0, context, queries, emitter);
        // The thread check runs before withRealm starts the TransactionRunner, so it precedes any
        // Realm work started here.
        ThreadChecks.assertNotMainThread("Tried to perform Realm write on the Main Thread!");
        UtilityHelpers.withRealm(new TransactionRunner(existsAction));
    }
}
