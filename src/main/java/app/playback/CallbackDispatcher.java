/*
 * Routes many small callbacks through one class: the constructor stores a target object and a type
 * number, and each interface method switches on that number and casts the target to the class that
 * case expects. The same number can mean different things in different methods, and each switch's
 * default branch covers every number it does not list. The cases update view models, fragments and
 * adapters, map server responses into repository results, log, and broadcast permission results.
 */
package app.playback;

import android.view.View;
import android.widget.Button;

import com.ixnolor.android.core.platform.data.entities.generated.discussion.DiscussionJson;
import com.ixnolor.android.core.platform.data.entities.generated.discussion.SingleDiscussionResponseJson;
import com.ixnolor.android.core.platform.data.entities.generated.message.MessageJson;
import com.ixnolor.android.core.platform.data.entities.generated.message.SingleMessageResponseJson;
import com.ixnolor.android.core.platform.util.EventBus;

import java.util.Objects;

import assignments.AssignmentViewModel;
import assignments.DetailsFragment;
import catalog.CatalogItem;
import compose.ComposeFragment;
import compose.EditorViewModel;
import discussions.Discussion;
import domain.ApiResponse;
import domain.CourseUnit;
import domain.NavigationOutcome;
import events.ItemEvent;
import fragments.BaseFragment;
import input.InputFragment;
import logging.Logger;
import mapping.ResultEnvelope;
import messages.Message;
import navigation.NavigationResult;
import network.HttpLogger;
import password.PasswordFragment;
import refresh.RefreshingViewModel;
import repositories.DiscussionRepository;
import repositories.MessageIdMapper;
import repositories.MessageRepository;
import selection.SelectionFragment;
import selectionlist.SelectionAdapter;
import selectionlist.SelectionItem;
import submission.ReplySubmitter;
import uploads.PermissionRequester;
import uploads.ReplyUploader;
import wrappers.Box;
import app.playback.c2_2;
import app.playback.s0_2;

public final class CallbackDispatcher implements m3.o_2.b_2, x2.d0_2.a_2, vl.e_2, vl.g_2, androidx.activity.result.b_2, uq.a_2.a_3
{
    /**
     * Chooses the branch inside apply and b; a and e ignore it.
     */
    public final int type;
    public final Object target;

    public CallbackDispatcher(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void a(final Object listener, final m3.j_2 flags) {
        // Target must be an s0_2; its f field and the flags, wrapped in a new c2_2.c_2, are passed
        // to the listener's W.
        final s0_2 player = (s0_2) this.target;
        ((c2_2.d_2) listener).W(player.f, new c2_2.c_2(flags));
    }

    @Override
    public Object apply(final Object input) {
        switch (this.type) {
            case 3: {
                final EditorViewModel viewModel = (EditorViewModel) this.target;
                final String text = (String) input;
                zn.f_2.r(viewModel, "this$0");
                final EditorViewModel.State state = viewModel.state;
                // While the editor is in mode 2 and editing, the stored draft text replaces the
                // incoming text.
                return state.mode == 2 && viewModel.editing ? state.draft.text : text;
            }
            case 5: {
                final SelectionFragment fragment = (SelectionFragment) this.target;
                final Box box = (Box) input;
                zn.f_2.r(fragment, "this$0");
                final Object value = box.value;
                zn.f_2.p(value);
                final SelectionItem item = (SelectionItem) value;
                // The item is marked selected on the instance held in the box, and then the
                // adapter row holding that same instance is redrawn.
                item.selected = true;
                final SelectionAdapter adapter = fragment.adapter;
                final Object sameValue = box.value;
                zn.f_2.p(sameValue);
                final SelectionItem sameItem = (SelectionItem) sameValue;
                Objects.requireNonNull(adapter);
                final int position = adapter.items.indexOf(sameItem);
                // indexOf gives -1 when the item is not in the adapter, and then no row is
                // refreshed.
                if (position > -1) {
                    adapter.refreshItem(position);
                }
                return item;
            }
            case 6: {
                final RefreshingViewModel viewModel = (RefreshingViewModel) this.target;
                zn.f_2.r(viewModel, "this$0");
                // Fetches with false and attaches a CallbackMapper of type 10 bound to the same
                // view model.
                final rl.j_2 single = viewModel.repository.fetch(false);
                final CallbackMapper mapper = new CallbackMapper(viewModel, 10);
                Objects.requireNonNull(single);
                return new cm.z_2<>(single, mapper);
            }
            case 7: {
                final CatalogItem item = (CatalogItem) this.target;
                final NavigationResult navigationResult = (NavigationResult) input;
                zn.f_2.r(item, "$item");
                zn.f_2.r(navigationResult, "navigationResult");
                // The navigation action runs only on the check against Positive.INSTANCE; the
                // Navigated event carrying the outcome and item is returned in every case.
                if (zn.f_2.i(navigationResult.outcome, NavigationOutcome.Positive.INSTANCE)) {
                    navigationResult.action.execute();
                }
                return new ItemEvent.Navigated(navigationResult.outcome, item);
            }
            case 8: {
                final CourseUnit lastViewedUnit = (CourseUnit) this.target;
                zn.f_2.r(lastViewedUnit, "$lastViewedUnit");
                // Ignores the input and always yields the captured unit.
                return lastViewedUnit;
            }
            case 9: {
                final DetailsFragment fragment = (DetailsFragment) this.target;
                zn.f_2.r(fragment, "this$0");
                // Only sets the refresh flag on the fragment.
                fragment.needsRefresh = true;
                return an.o_2.a;
            }
            case 10: {
                final AssignmentViewModel viewModel = (AssignmentViewModel) this.target;
                final ReplySubmitter.Result result = (ReplySubmitter.Result) input;
                zn.f_2.r(viewModel, "this$0");
                // A submitted result is logged only when its response is missing or unsuccessful;
                // a failed result is always logged with its error.
                if (result instanceof ReplySubmitter.Result.Submitted) {
                    final ApiResponse response = result.response;
                    if (response == null || !response.isSuccessful()) {
                        final Logger logger = viewModel.logger;
                        final ApiResponse failedResponse = result.response;
                        String message;
                        if (failedResponse == null || (message = failedResponse.getMessage()) == null) {
                            // A missing response or a null message is logged as the text "null".
                            message = "null";
                        }
                        logger.error(zn.f_2.l0("API error while trying to submit assignment reply!\nResponse message: ",
                                message), null);
                    }
                } else if (result instanceof ReplySubmitter.Result.Failed) {
                    viewModel.logger.error(zn.f_2.l0("Error while trying to submit assignment reply: ",
                            ((ReplySubmitter.Result.Failed) result).error), null);
                }
                final an.o_2 unit = an.o_2.a;
                // Whatever the outcome, the same completed unit value is returned, so logging
                // never turns into an error for the caller.
                return new cm.y_2<>(unit);
            }
            case 14: {
                final mn.l_2 mapper = (mn.l_2) this.target;
                zn.f_2.r(mapper, "$mapper");
                zn.f_2.q(input, "it");
                // The mapper's output is cast to ResultEnvelope and only its data is returned.
                return ((ResultEnvelope) mapper.c(input)).data;
            }
            case 15: {
                final DiscussionRepository repository = (DiscussionRepository) this.target;
                final SingleDiscussionResponseJson json = (SingleDiscussionResponseJson) input;
                zn.f_2.r(repository, "this$0");
                DiscussionJson discussion = json.data;
                // Data that is not a Discussion is treated as absent.
                if (!(discussion instanceof Discussion)) {
                    discussion = null;
                }
                final boolean success = json.success;
                an.g_2 pair;
                // The id is read before the discussion is stored; on success the pair is true and
                // that id, otherwise the response's success flag and null.
                if (success && discussion != null) {
                    final int id = discussion.id;
                    repository.discussionDao.insert(discussion);
                    pair = new an.g_2<>(Boolean.TRUE, id);
                } else {
                    pair = new an.g_2<>(success, null);
                }
                return pair;
            }
            default: {
                final MessageRepository repository = (MessageRepository) this.target;
                final SingleMessageResponseJson json = (SingleMessageResponseJson) input;
                zn.f_2.r(repository, "this$0");
                MessageJson message = json.data;
                // Data that is not a Message is treated as absent.
                if (!(message instanceof Message)) {
                    message = null;
                }
                final boolean success = json.success;
                rl.j_2 single;
                if (success && message != null) {
                    final int id = message.id;
                    // On success the message is cached and inserted, and the insertion result is
                    // mapped by MessageIdMapper with the message id.
                    repository.cacheMessages(androidx.appcompat.widget.o_2.U(message));
                    final rl.j_2 insertion = repository.messageDao.insert(message);
                    final MessageIdMapper mapper = new MessageIdMapper(id);
                    Objects.requireNonNull(insertion);
                    single = new cm.z_2<>(insertion, mapper);
                } else {
                    // Otherwise the success flag and null are returned as an already completed
                    // value.
                    final an.g_2 pair = new an.g_2<>(success, null);
                    single = new cm.y_2<>(pair);
                }
                return single;
            }
        }
    }

    @Override
    public void b(final Object input) {
        switch (this.type) {
            case 2: {
                final BaseFragment fragment = (ComposeFragment) this.target;
                zn.f_2.r(fragment, "this$0");
                fragment.closeScreen();
                return;
            }
            case 4: {
                final InputFragment fragment = (InputFragment) this.target;
                final String text = (String) input;
                zn.f_2.r(fragment, "this$0");
                final Button confirmButton = fragment.getBinding().confirmButton;
                zn.f_2.q(text, "it");
                // Confirm is enabled only for non-empty text.
                confirmButton.setEnabled(text.length() > 0);
                return;
            }
            case 11: {
                final PasswordFragment fragment = (PasswordFragment) this.target;
                final String password = (String) input;
                zn.f_2.r(fragment, "this$0");
                zn.f_2.q(password, "it");
                fragment.onPasswordChanged(password);
                final View statusImage = fragment.getBinding().imagePasswordStatus;
                zn.f_2.q(statusImage, "binding.imagePasswordStatus");
                // Visibility 8 is View.GONE, hiding the status image after each password change.
                statusImage.setVisibility(8);
                return;
            }
            default: {
                final ReplyUploader uploader = (ReplyUploader) this.target;
                final Throwable throwable = (Throwable) input;
                zn.f_2.r(uploader, "this$0");
                final mn.l_2<ReplySubmitter.Result, an.o_2> onResult = uploader.onResult;
                zn.f_2.q(throwable, "throwable");
                // The upload error is wrapped as a Failed result and handed to the uploader's
                // result callback.
                onResult.c(new ReplySubmitter.Result.Failed(throwable));
                return;
            }
        }
    }

    public void c(final String s) {
        final HttpLogger httpLogger = (HttpLogger) this.target;
        zn.f_2.r(httpLogger, "this$0");
        zn.f_2.r(s, "message");
        // Every HTTP log line is written at info level through the logger's defaults with no
        // throwable.
        Logger.Defaults.info(httpLogger.logger, s, null, 2, null);
    }

    @Override
    public void e(final Object input) {
        final PermissionRequester requester = (PermissionRequester) this.target;
        final Boolean granted = (Boolean) input;
        zn.f_2.r(requester, "this$0");
        final EventBus eventBus = requester.eventBus;
        final String eventName = requester.eventName;
        // String.valueOf turns a null Boolean into the text "null", so the broadcast always
        // carries a value under "granted".
        final String value = String.valueOf(granted);
        eventBus.broadcast(eventName, an.m_2.s0(new an.g_2<>("granted", value)));
    }
}
