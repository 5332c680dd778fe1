/*
 * Turns one question's correctness flag into an Observable that emits the question's finished
 * report block. apply reads the lesson's course settings to decide whether answers are marked
 * right or wrong (z) and whether correct answers are revealed (z2). It then builds answer-analysis
 * HTML for the question's type, partly via the renderer's renderAnswers and renderChildQuestions.
 * The heading, feedback button, question header and feedback panel are built first and handed,
 * with a new validation result, to ReportHtmlBuilder. The returned Observable maps the analysis
 * string through that builder.
 */
package app.html;

import android.content.Context;

import com.ixnolor.android.application.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import course.model.AnswerOption;
import course.model.ContentType;
import course.model.Course;
import course.model.CourseSettings;
import course.model.Lesson;
import course.model.PassRule;
import course.model.ProgressStatus;
import course.model.Question;
import course.model.QuestionBase;
import course.model.QuestionType;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import content.types.ContentTypeRulesKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import ordering.AnswerOrderKey;
import text.HtmlEscaper;

/**
 * Builds the answer analysis HTML of a question according to its type and
 * hands it on to {@link ReportHtmlBuilder} for the report block.
 */
public final class QuestionFeedbackMapper implements Function {
    /**
     * Captured values set once by the constructor and read on every apply; $questionIndex is
     * zero-based, and the heading shows it plus one.
     */
    public final Course $question;
    public final int $questionIndex;
    public final Lesson $unit;
    /**
     * Supplies the Context for string resources and the renderAnswers and renderChildQuestions
     * helpers used by several cases.
     */
    public final QuestionHtmlRenderer this$0;
    /** The question types in the order of the cases below. */
    private static final QuestionType[] CASES = {QuestionType.MultipleOne, QuestionType.Order, QuestionType.Match, QuestionType.DragAndDrop,
            QuestionType.FreeText, QuestionType.ExtendedFreeText, QuestionType.LikertScale, QuestionType.Random};

    public QuestionFeedbackMapper(QuestionHtmlRenderer questionHtmlRenderer, Lesson lesson, Course course, int i) {
        this.this$0 = questionHtmlRenderer;
        this.$unit = lesson;
        this.$question = course;
        this.$questionIndex = i;
    }

    @Override
    public final Object apply(Object obj) {
        String str;
        String str2;
        Observable observable;
        QuestionHtmlRenderer renderer = this.this$0;
        final Lesson lesson = this.$unit;
        Course course = this.$question;
        int i = this.$questionIndex;
        final Boolean bool = (Boolean) obj;
        Intrinsics.checkNotNullParameter(renderer, "this$0");
        Intrinsics.checkNotNullParameter(lesson, "$unit");
        Intrinsics.checkNotNullParameter(course, "$question");
        Context context = renderer.context;
        Intrinsics.checkNotNullExpressionValue(bool, "isCorrect");
        boolean booleanValue = bool.booleanValue();
        // Created with empty HTML; ReportHtmlBuilder fills in its html field later and emits this
        // same object.
        QuestionHtmlRenderer.QuestionValidationResult result =
                new QuestionHtmlRenderer.QuestionValidationResult(course, booleanValue, i, "");
        String str6 = "";
        CourseSettings settings = lesson.getCourseSettings();
        // Feedback-enabled flag, later passed as $apply; null settings or a null or false flag
        // give false, which hides the correct/incorrect indicator.
        boolean areEqual = settings != null ? Intrinsics.areEqual(settings.getFeedbackEnabled(), Boolean.TRUE) : false;
        final Integer id = course.getId();
        final String feedback = course.getFeedback();
        String questionText = course.getText();
        // Default analysis, left empty for Order and DragAndDrop when their answer lists do not
        // line up.
        String answers4 = str6;
        if (questionText == null) {
            str = str6;
        } else {
            str = HtmlEscaper.escape(questionText);
        }
        // The heading is one-based: index 0 is shown as question 1.
        final String string = context.getString(R.string.test_report_indexed_question, Integer.valueOf(i + 1));
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026tion, (result.index + 1))");
        // Match questions get no header here because case 3 emits its own question-text paragraph.
        if (course.getType() != QuestionType.Match) {
            StringBuilder sb = new StringBuilder();
            sb.append("<p class=\"question-text\">");
            sb.append(str);
            sb.append("</p>");
            str2 = sb.toString();
        } else {
            str2 = str6;
        }
        // Both holders start empty and are filled only when the question has an id and feedback
        // with non-whitespace text.
        final Ref.ObjectRef<String> holder = new Ref.ObjectRef<>();
        holder.element = str6;
        final Ref.ObjectRef<String> holder2 = new Ref.ObjectRef<>();
        holder2.element = str6;
        // Feedback "  " trims to length 0, so nothing is added. Id 7 with feedback "Well done"
        // gives a span with id "7" that calls openFeedback(7), and a div with id "feedback-7".
        if (!(id == null || feedback == null || StringsKt.trim(feedback).length() <= 0)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("<span id=\"");
            sb2.append(id);
            sb2.append("\" class=\"button-feedback\" onClick=\"openFeedback(");
            sb2.append(id);
            sb2.append(")\"></span>");
            holder.element = sb2.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append("\n                    <div id=\"feedback-");
            sb3.append(id);
            sb3.append("\" class=\"container-question-feedback\">\n                        <span class=\"question-feedback\">");
            sb3.append(HtmlEscaper.escape(feedback));
            sb3.append("</span>\n                    </div>\n                ");
            // trimIndent strips the template's shared leading indentation and its blank first and
            // last lines.
            holder2.element = StringsKt.trimIndent(sb3.toString());
        }
        CourseSettings settings2 = lesson.getCourseSettings();
        boolean z = true;
        // First reveal route: showAnswers is TRUE and the pass rule is always.
        boolean z2 = settings2 != null ? Intrinsics.areEqual(settings2.getShowAnswers(), Boolean.TRUE) : false;
        if (z2) {
            CourseSettings settings3 = lesson.getCourseSettings();
            if ((settings3 != null ? settings3.getPassRule() : null) == PassRule.always) {
                z2 = true;
            } else {
                z2 = false;
            }
        }
        CourseSettings settings4 = lesson.getCourseSettings();
        // Second reveal route: showAnswers is TRUE, the lesson is completed and the pass rule is
        // passed.
        boolean z3 = settings4 != null ? Intrinsics.areEqual(settings4.getShowAnswers(), Boolean.TRUE) : false;
        if (z3) {
            if (lesson.getProgressStatus() == ProgressStatus.completed) {
                z3 = true;
            } else {
                z3 = false;
            }
            if (z3) {
                CourseSettings settings5 = lesson.getCourseSettings();
                if ((settings5 != null ? settings5.getPassRule() : null) == PassRule.passed) {
                    z3 = true;
                } else {
                    z3 = false;
                }
            }
        }
        // Results are evaluated when the settings ask for it or the unit is a survey
        CourseSettings settings6 = lesson.getCourseSettings();
        if (settings6 != null ? Intrinsics.areEqual(settings6.getShowResults(), Boolean.TRUE) : false) {
            z = true;
        } else if (ContentTypeRulesKt.getItemType(lesson) != ContentType.survey) {
            // A survey skips this branch and keeps z at its initial true, so a survey with
            // showResults off is still evaluated.
            z = false;
        }
        // Correct answers are revealed only when a pass rule allows it and the unit is not a survey
        z2 = (z2 || z3) && ContentTypeRulesKt.getItemType(lesson) != ContentType.survey;
        QuestionType type = course.getType();
        // A question without a type maps to -1
        switch (type == null ? -1 : Arrays.asList(CASES).indexOf(type) + 1) {
            // MultipleOne delegates to renderAnswers with the evaluate and reveal flags unchanged.
            case 1:
                observable = Observable.just(renderer.renderAnswers(new QuestionHtmlRenderer.QuestionOrChildQuestionData(course), z, z2));
                break;
            case 2: {
                String str7 = "<div class=\"answers-analysis order\">";
                // Without reveal, the user's options are listed in the order given, one paragraph
                // each; no user answers yields an empty div.
                if (!z2) {
                    Question userAnswer = course.getUserAnswers();
                    List<AnswerOption> answers3;
                    if (userAnswer != null) {
                        answers3 = userAnswer.getAnswers();
                    } else {
                        answers3 = null;
                    }
                    Iterator it = (answers3 == null ? EmptyList.INSTANCE : answers3).iterator();
                    while (it.hasNext()) {
                        StringBuilder g = new StringBuilder();
                        g.append(str7);
                        g.append("<p>");
                        g.append(escapeValue(((AnswerOption) it.next()).getValue()));
                        g.append("</p>");
                        str7 = g.toString();
                    }
                    answers4 = Intrinsics.stringPlus(str7, "</div>");
                } else {
                    Question userAnswer2 = course.getUserAnswers();
                    List list;
                    if (userAnswer2 != null) {
                        list = userAnswer2.getAnswers();
                    } else {
                        list = null;
                    }
                    if (list == null) {
                        list = EmptyList.INSTANCE;
                    }
                    Question correctAnswer = course.getCorrectAnswers();
                    List answers5;
                    List sortedAnswers;
                    if (correctAnswer != null && (answers5 = correctAnswer.getAnswers()) != null) {
                        // Correct options are sorted with AnswerOrderKey to form the expected
                        // sequence, which is compared position by position with the user's list.
                        sortedAnswers = CollectionsKt.sortedWith(answers5, AnswerOrderKey.INSTANCE);
                    } else {
                        sortedAnswers = null;
                    }
                    // Runs only when both lists have the same length; otherwise answers4 stays
                    // empty and the analysis is blank.
                    if (sortedAnswers != null && sortedAnswers.size() == list.size()) {
                        // size is the last index, so an empty pair of lists gives -1, skips the
                        // loop and yields just the opening and closing div.
                        int size = sortedAnswers.size() - 1;
                        if (size >= 0) {
                            int i2 = 0;
                            while (true) {
                                int next = i2 + 1;
                                AnswerOption userOption = (AnswerOption) list.get(i2);
                                AnswerOption correctOption = (AnswerOption) sortedAnswers.get(i2);
                                // Example: user [B, A] against expected [A, B]. Position 0
                                // mismatches and renders B then A, while a matching key renders
                                // only the user's value.
                                if (!Intrinsics.areEqual(userOption.getKey(), correctOption.getKey())) {
                                    StringBuilder g3 = new StringBuilder();
                                    g3.append("<p> <span>");
                                    g3.append(escapeValue(userOption.getValue()));
                                    g3.append("</span> <span>");
                                    g3.append(escapeValue(correctOption.getValue()));
                                    g3.append("</span> </p>");
                                    str7 = Intrinsics.stringPlus(str7, g3.toString());
                                } else {
                                    StringBuilder g2 = new StringBuilder();
                                    g2.append("<p> <span>");
                                    g2.append(escapeValue(userOption.getValue()));
                                    g2.append("</span> </p>");
                                    str7 = Intrinsics.stringPlus(str7, g2.toString());
                                }
                                if (next > size) {
                                    break;
                                }
                                i2 = next;
                            }
                        }
                        answers4 = Intrinsics.stringPlus(str7, "</div>");
                    }
                }
                observable = Observable.just(answers4);
                break;
            }
            // Match shows its own escaped text, or an empty paragraph if the text is null,
            // followed by the child questions rendered with the same evaluate and reveal flags.
            case 3: {
                String questionText2 = course.getText();
                String str5;
                if (questionText2 == null) {
                    str5 = null;
                } else {
                    str5 = HtmlEscaper.escape(questionText2);
                }
                // The fill-gaps helper that puts the answers into the gaps is not in the project: the text as it is,
                // then each child question with its options, the given and the right ones marked
                observable = Observable.just("<p class=\"question-text\">" + (str5 == null ? "" : str5) + "</p>"
                        + renderer.renderChildQuestions(course, z, z2));
                break;
            }
            case 4: {
                // User answers form a flat list of pairs: an item option, then the option of the
                // box the user placed it in.
                Question userAnswer3 = course.getUserAnswers();
                List answers;
                if (userAnswer3 != null) {
                    answers = userAnswer3.getAnswers();
                } else {
                    answers = null;
                }
                if (answers == null) {
                    answers = EmptyList.INSTANCE;
                }
                Question correctAnswer2 = course.getCorrectAnswers();
                List<AnswerOption> answers2;
                if (correctAnswer2 != null) {
                    answers2 = correctAnswer2.getAnswers();
                } else {
                    answers2 = null;
                }
                // Requires equal lengths; otherwise answers4 stays empty.
                if (answers2 != null && answers2.size() == answers.size()) {
                    // Correct answers come in pairs: item key -> key of the box it belongs to
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                    int i3 = 0;
                    while (i3 < answers2.size()) {
                        // Correct answers [item1, boxA, item2, boxB] give the map {item1: boxA,
                        // item2: boxB}.
                        linkedHashMap2.put(answers2.get(i3).getKey(), answers2.get(i3 + 1).getKey());
                        i3 += 2;
                    }
                    String str9 = "<div class=\"answers-analysis draganddrop\">";
                    int i4 = 0;
                    while (true) {
                        // Reaching the end of the user list closes the div and becomes the
                        // analysis.
                        if (i4 >= answers.size()) {
                            answers4 = Intrinsics.stringPlus(str9, "</div>");
                            break;
                        }
                        AnswerOption answerOption = (AnswerOption) answers.get(i4);
                        String str10 = (String) linkedHashMap2.get(answerOption.getKey());
                        // An item with no entry in the map stops the loop without setting
                        // answers4, so the analysis stays empty.
                        if (str10 == null) {
                            break;
                        }
                        AnswerOption pairedOption = (AnswerOption) answers.get(i4 + 1);
                        String str11 = escapeValue(pairedOption.getValue());
                        // Compares the expected box key with the key of the box the user chose.
                        boolean keyMatches = Intrinsics.areEqual(str10, pairedOption.getKey());
                        // Revealing a wrong placement renders two rows: the item with the user's
                        // box in failure colour, then a hidden-item row with the correct box in
                        // success colour.
                        if (z2 && !keyMatches) {
                            Question correctAnswer3 = course.getCorrectAnswers();
                            List answers7;
                            if (correctAnswer3 != null) {
                                answers7 = correctAnswer3.getAnswers();
                            } else {
                                answers7 = null;
                            }
                            if (answers7 == null) {
                                answers7 = EmptyList.INSTANCE;
                            }
                            // Finds the correct box's display value by scanning the correct
                            // answers for the first option whose key equals the expected box key;
                            // it stays null if none matches.
                            String value = null;
                            Iterator it2 = answers7.iterator();
                            while (it2.hasNext()) {
                                AnswerOption next = (AnswerOption) it2.next();
                                if (Intrinsics.areEqual(next.getKey(), str10)) {
                                    value = next.getValue();
                                    break;
                                }
                            }
                            StringBuilder sb5 = new StringBuilder();
                            sb5.append(str9);
                            sb5.append("\n<div>\n    <p>\n        <span class=\"icon-incorrect\"></span>\n        <span class=\"box-drag-and-drop\">");
                            sb5.append(escapeValue(answerOption.getValue()));
                            sb5.append("</span>\n        <span class=\"box-drag-and-drop color-failure\">");
                            sb5.append(str11);
                            sb5.append("</span>\n    </p>\n    <p>\n        <span class=\"icon-incorrect hidden\"></span>\n        <span class=\"box-drag-and-drop hidden\">");
                            sb5.append(escapeValue(answerOption.getValue()));
                            sb5.append("</span>\n        <span class=\"box-drag-and-drop color-success\">");
                            sb5.append(escapeValue(value));
                            sb5.append("</span>\n    </p>\n</div>");
                            str9 = sb5.toString();
                        } else {
                            String str4;
                            StringBuilder sb4 = new StringBuilder();
                            sb4.append(str9);
                            sb4.append("\n<div>\n    <p>\n        ");
                            // icon-correct appears only when both reveal and evaluate are on.
                            // Otherwise, including a wrong placement without reveal, the neutral
                            // icon-selection is used.
                            if (z2 && z) {
                                str4 = "<span class=\"icon-correct\"></span>";
                            } else {
                                str4 = "<span class=\"icon-selection\"></span>";
                            }
                            sb4.append(str4);
                            sb4.append("\n        <span class=\"box-drag-and-drop\">");
                            sb4.append(escapeValue(answerOption.getValue()));
                            sb4.append("</span>\n        <span class=\"box-drag-and-drop\">");
                            sb4.append(str11);
                            sb4.append("</span>\n    </p>\n</div>");
                            str9 = sb4.toString();
                        }
                        // Removing the entry means a repeated item key later in the user list hits
                        // the missing-entry stop above.
                        linkedHashMap2.remove(answerOption.getKey());
                        // Steps by two because each user item is followed by its chosen box.
                        i4 += 2;
                    }
                }
                observable = Observable.just(answers4);
                break;
            }
            case 5:
            case 6: {
                // Free text shows only the first user answer, escaped inside a span; no answer
                // yields an empty freetext div.
                Question userAnswer4 = course.getUserAnswers();
                List<AnswerOption> answers8;
                AnswerOption firstOrNull;
                String value;
                if (userAnswer4 != null && (answers8 = userAnswer4.getAnswers()) != null
                        && (firstOrNull = CollectionsKt.firstOrNull(answers8)) != null) {
                    value = firstOrNull.getValue();
                } else {
                    value = null;
                }
                observable = Observable.just(Intrinsics.stringPlus(value != null
                        ? "<div class=\"answers-analysis freetext\"><span>" + HtmlEscaper.escape(value) + "</span>"
                        : "<div class=\"answers-analysis freetext\">", "</div>"));
                break;
            }
            case 7: {
                // Each question base gets its escaped text followed by its answers rendered with
                // evaluate on and reveal off, whatever the settings say.
                String str12 = "";
                List<QuestionBase> items = course.getQuestionBases();
                for (Iterator iterator1 = (items == null ? EmptyList.INSTANCE : items).iterator(); iterator1.hasNext();) {
                    QuestionBase questionBase = (QuestionBase) iterator1.next();
                    StringBuilder concat = new StringBuilder();
                    concat.append(str12);
                    concat.append("<p class=\"question-text\">");
                    String questionText3 = questionBase.getText();
                    concat.append(questionText3 == null ? "" : HtmlEscaper.escape(questionText3));
                    concat.append("</p>");
                    str12 = Intrinsics.stringPlus(concat.toString(),
                            renderer.renderAnswers(new QuestionHtmlRenderer.QuestionOrChildQuestionData(questionBase), true, false));
                }
                // A question as the server sends it (UnitQuestionJson) holds its statements as child questions
                observable = Observable.just(str12 + renderer.renderChildQuestions(course, true, false));
                break;
            }
            // Untyped and Random questions emit an empty analysis, but they still get a full
            // report block.
            case -1:
            case 8:
                observable = Observable.just("");
                break;
            // A type not listed in CASES gives indexOf -1, hence 0, and lands here with
            // NoWhenBranchMatchedException.
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The feedback flag becomes $apply and the correctness flag becomes $status; the returned
        // Observable emits the filled validation result instead of the analysis string.
        return observable.map(new ReportHtmlBuilder(areEqual, renderer, booleanValue, context, result, string, holder, str2, holder2));
    }

    /**
     * Null-tolerant escape: a null value passes through as null instead of being escaped.
     */
    private static String escapeValue(String value) {
        return value == null ? null : HtmlEscaper.escape(value);
    }
}
