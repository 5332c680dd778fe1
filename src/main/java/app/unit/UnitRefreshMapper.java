/*
 * Holds one of two flatMap steps, chosen by variant, with four untyped captured values whose types
 * depend on that choice. Variant 0 turns a materialized download progress signal into a presenter
 * state: an error state, a progress state, or a new unit load when the signal is neither. Any
 * other variant continues a domain login: an invalid domain restores the backup and yields a
 * result, and a valid one selects the domain and chains into DomainLoginFunction.
 */
package app.unit;

import app.courses.units.AuthService;
import app.courses.units.DomainLoginFunction;
import auth.LoginResult;
import auth.Resource;
import course.model.Lesson;
import courses.Course;
import downloads.DownloadException;
import downloads.DownloadFailure;
import downloads.DownloadUpdate;
import functions.Action;
import functions.CheckedMapper;
import functions.Mapper;
import app.playback.ModelMapper;
import inject.ObjectProvider;
import internal.EmptyCallbacks;
import login.LoginActions;
import operators.JustStream;
import operators.MapStream;
import signals.SignalValue;
import streams.Signal;
import streams.Stream;

public final class UnitRefreshMapper implements CheckedMapper {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Callers must pass values that match the variant: for 0, a presenter, refresh params, course
     * and unit; otherwise an AuthService, its backup, a domain string and a provider. A mismatch
     * surfaces as ClassCastException in apply.
     */
    public UnitRefreshMapper(Object first, Object second, Object third, Object fourth, int i) {
        variant = i;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object apply(Object obj) {
        switch (variant) {
            case 0: {
                LoginPresenter presenter = (LoginPresenter) first;
                LoginPresenter.RefreshParams refreshParams = (LoginPresenter.RefreshParams) second;
                Course course = (Course) third;
                Lesson unit = (Lesson) fourth;
                Signal signal = (Signal) obj;
                Stream result;
                if (signal.value instanceof SignalValue.Failure) {
                    Throwable error = signal.getError();
                    DownloadException exception;
                    if (error instanceof DownloadException) {
                        exception = (DownloadException) error;
                    } else {
                        exception = null;
                    }
                    // The failure is Known only when the error is a DownloadException with a
                    // non-null reason; any other throwable, or a missing reason, maps to Unknown.
                    DownloadFailure reason = exception != null ? exception.reason : null;
                    LoginPresenter.Failure failure = reason == null ? LoginPresenter.Failure.Unknown.INSTANCE : new LoginPresenter.Failure.Known(exception.reason);
                    LoginPresenter.State.Error errorState = new LoginPresenter.State.Error(failure);
                    result = new JustStream<>(errorState);
                } else if (signal.isValue()) {
                    LoginPresenter.State.Progress progressState = new LoginPresenter.State.Progress((DownloadUpdate) signal.getValue());
                    result = new JustStream<>(progressState);
                } else {
                    // A signal that is neither a failure nor a value falls through to a new
                    // loadUnit call; unlike the direct reload branches of
                    // CourseUnitUpdateFunction, this path does not increment the retry counter.
                    result = presenter.loadUnit(refreshParams, course, unit);
                }
                return result;
            }

            default: {
                AuthService service = (AuthService) first;
                AuthService.Backup backup = (AuthService.Backup) second;
                String domain = (String) third;
                ObjectProvider loginObservableProvider = (ObjectProvider) fourth;
                Resource domainResult = (Resource) obj;
                Stream result;
                if (!service.isValidDomain(domainResult)) {
                    // restore the previous state before reporting the result
                    backup.restore(service.domainStore, service.session);
                    LoginResult loginResult = new LoginResult(domainResult, null);
                    result = new JustStream<>(loginResult);
                } else {
                    // A null domain falls back to an empty string before selectDomain is called.
                    String name = domain == null ? "" : domain;
                    Stream selected = service.domainStore.selectDomain(name);
                    ModelMapper mapper = ModelMapper.INSTANCE;
                    Stream mapped = new MapStream<>(selected, mapper);
                    // Only errors get a real handler, which passes the backup and service to
                    // LoginActions; the other callbacks are no-ops. Each item then flows into
                    // DomainLoginFunction together with the resource that passed validation.
                    LoginActions onError = new LoginActions(backup, service, 6);
                    Mapper<Object> onNext = EmptyCallbacks.NO_OP_CONSUMER;
                    Action onComplete = EmptyCallbacks.NO_OP_ACTION;
                    result = mapped.doOnEach(onNext, onError, onComplete, onComplete).flatMap(new DomainLoginFunction(service, backup, loginObservableProvider, domainResult), false, Integer.MAX_VALUE);
                }
                return result;
            }
        }
    }
}
