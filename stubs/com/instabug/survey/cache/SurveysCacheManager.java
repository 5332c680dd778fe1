// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.survey.cache;

import com.instabug.survey.models.Survey;

import java.util.ArrayList;
import java.util.List;

/** The SDK's store of surveys, kept in memory. */
public class SurveysCacheManager {
    private static final List<Survey> surveys = new ArrayList<>();

    private SurveysCacheManager() {
    }

    /** Stores the survey, in place of itself if it is already stored. */
    public static synchronized void update(Survey survey) {
        if (!surveys.contains(survey)) {
            surveys.add(survey);
        }
    }
}
