/*
 * Receives the outcome of a survey submission: failures are only logged, while success marks the
 * survey SYNCED, clears data already sent and writes the survey back to the cache.
 */
package app.survey.sync;

import com.instabug.library.network.Request;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.survey.cache.SurveysCacheManager;
import com.instabug.survey.models.Survey;

import com.instabug.survey.models.SurveyState;

public class SurveySubmitCallback implements Request.Callbacks<Boolean, Throwable> {
    public final Survey survey;

    public SurveySubmitCallback(Survey survey) {
        this.survey = survey;
    }

    @Override
    public void onFailed(Throwable throwable) {
        InstabugSDKLogger.e(this, throwable.getMessage(), throwable);
    }

    @Override
    public void onSucceeded(Boolean aBoolean) {
        survey.setSurveyState(SurveyState.SYNCED);

        // Answers are cleared only when the last event was a submit, so answers from other events
        // remain on the survey.
        if (survey.isLastEventSubmit()) {
            survey.clearAnswers();
        }

        if (survey.getSurveyEvents()!=null) {
            survey.getSurveyEvents().clear();
        }

        // The cache write comes after all the changes above, so the stored survey carries the
        // SYNCED state and cleared events.
        SurveysCacheManager.update(survey);
    }
}
