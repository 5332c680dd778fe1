// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.survey.models;

/** Where a survey's answers are on their way to the server. */
public enum SurveyState {
    NOT_AVAILABLE,
    SYNCED
}
