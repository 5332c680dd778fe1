// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.survey.models;

import java.util.ArrayList;
import java.util.List;

/** A survey shown to the user: its answers, its events (by type) and its sync state. */
public class Survey {
    private SurveyState surveyState = SurveyState.NOT_AVAILABLE;
    private final List<String> answers = new ArrayList<>();
    private final List<String> surveyEvents = new ArrayList<>();

    public void setSurveyState(SurveyState surveyState) {
        this.surveyState = surveyState;
    }

    /** True when the last event is a submit. */
    public boolean isLastEventSubmit() {
        return !surveyEvents.isEmpty() && "submit".equals(surveyEvents.get(surveyEvents.size() - 1));
    }

    public void clearAnswers() {
        answers.clear();
    }

    public List<String> getSurveyEvents() {
        return surveyEvents;
    }
}
