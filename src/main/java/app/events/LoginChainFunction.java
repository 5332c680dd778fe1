/*
 * Serves two unrelated roles, chosen by which method is called. invoke relays a completed load to
 * a listener's onLoadCompletedLegacy. apply finishes a login step on an AuthService, using a saved
 * domain backup and an earlier domain result. The three constructor values must match the role
 * that will be used, because each method casts them to different types.
 */
package app.events;

import app.courses.units.AuthService;

import tracks.MediaLoadInfo;

import mediasource.LoadEventData;

import resources.LoginResult;
import resources.Resource;

import mediautil.ListenerHolder;
import functions.CheckedMapper;
import intrinsics.Intrinsics;

public final class LoginChainFunction implements ListenerHolder.ListenerCallback, CheckedMapper {
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener listener = (AnalyticsListener) obj;
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.first;
        LoadEventData loadEventData = (LoadEventData) this.second;
        MediaLoadInfo mediaLoadInfo = (MediaLoadInfo) this.third;
        listener.onLoadCompletedLegacy(eventTime, loadEventData, mediaLoadInfo);
    }

    public LoginChainFunction(Object obj, Object obj2, Object obj3) {
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /**
     * A successful login clears pendingDomain. Any other result restores the backup onto domainManager
     * and userCredentials. Either way both results come back in a LoginResult and nothing is
     * thrown.
     */
    @Override
    public final Object apply(Object loginResult) {
        AuthService this$0 = (AuthService) this.first;
        AuthService.SavedDomain backup = (AuthService.SavedDomain) this.second;
        Resource domainResult = (Resource) this.third;
        Resource loginResult2 = (Resource) loginResult;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(backup, "$backup");
        // The null checks on this$0, backup and loginResult all run before any AuthService state
        // is touched.
        Intrinsics.checkNotNullExpressionValue(loginResult2, "loginResult");
        if (this$0.isSuccessResult(loginResult2)) {
            this$0.pendingDomain = null;
        } else {
            backup.restore(this$0.domainManager, this$0.userCredentials);
        }
        // domainResult is checked only after pendingDomain has been cleared or the backup
        // restored, so a null domainResult fails after that state change has already happened.
        Intrinsics.checkNotNullExpressionValue(domainResult, "domainResult");
        return new LoginResult(domainResult, loginResult2);
    }
}
