/*
 * Finishes a question's report block from the analysis HTML emitted upstream. It picks a colour
 * class and an optional correct/incorrect indicator, then wraps them with the heading, feedback
 * button, question header and feedback panel prepared by QuestionFeedbackMapper. The result is
 * stored in $result.html, and $result itself is returned as the emitted item.
 */
package app.html;

import android.content.Context;

import com.ixnolor.android.application.R;

import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Wraps the rendered answer analysis into the report block of a question
 * and stores the result on the validation result.
 */
public final class ReportHtmlBuilder implements Function {
    /**
     * When true, colour and indicator follow $status; when false, the colour is that of a correct
     * answer and no indicator is shown.
     */
    public final boolean $apply;
    public final Context $context;
    /**
     * The holders are read via element at apply time, so the output reflects whatever they hold
     * then.
     */
    public final Ref.ObjectRef<String> $feedback;
    public final Ref.ObjectRef<String> $feedbackHtml;
    public final String $index;
    public final String $question;
    public final QuestionHtmlRenderer.QuestionValidationResult $result;
    public final boolean $status;
    public final QuestionHtmlRenderer this$0;

    public ReportHtmlBuilder(boolean z, QuestionHtmlRenderer questionHtmlRenderer, boolean z2, Context context, QuestionHtmlRenderer.QuestionValidationResult questionValidationResult, String str, Ref.ObjectRef<String> holder, String str2, Ref.ObjectRef<String> holder2) {
        this.$apply = z;
        this.this$0 = questionHtmlRenderer;
        this.$status = z2;
        this.$context = context;
        this.$result = questionValidationResult;
        this.$index = str;
        this.$feedback = holder;
        this.$question = str2;
        this.$feedbackHtml = holder2;
    }

    @Override
    public final Object apply(Object obj) {
        String str;
        String str2;
        String str3 = (String) obj;
        Intrinsics.checkNotNullParameter(this.this$0, "this$0");
        Intrinsics.checkNotNullParameter(this.$context, "$context");
        Intrinsics.checkNotNullParameter(this.$result, "$result");
        Intrinsics.checkNotNullParameter(this.$index, "$indexedQuestion");
        Intrinsics.checkNotNullParameter(this.$feedback, "$feedbackButton");
        Intrinsics.checkNotNullParameter(this.$question, "$questionHeader");
        Intrinsics.checkNotNullParameter(this.$feedbackHtml, "$feedbackContent");
        // Example: $apply false and $status false still use colorClass(true), so a wrong answer is
        // not coloured as wrong.
        if (this.$apply) {
            str = this.this$0.colorClass(this.$status);
        } else {
            str = this.this$0.colorClass(true);
        }
        String str4 = str;
        if (this.$apply) {
            if (this.$status) {
                StringBuilder g = new StringBuilder();
                g.append("<span class=\"indicator-correct\">");
                // Indicator text comes from string resources and is inserted without escaping.
                g.append(this.$context.getString(R.string.test_report_indicator_correct));
                g.append("</span>");
                str2 = g.toString();
            } else {
                StringBuilder g2 = new StringBuilder();
                g2.append("<span class=\"indicator-incorrect\">");
                g2.append(this.$context.getString(R.string.test_report_indicator_incorrect));
                g2.append("</span>");
                str2 = g2.toString();
            }
        } else {
            str2 = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\n            <div id=\"");
        // The div id is the zero-based index, while the heading shows it plus one: the third
        // question has id "2".
        sb.append(this.$result.index);
        sb.append("\" class=\"report\">\n                <span class=\"question-indexed ");
        sb.append(str4);
        sb.append("\">\n                    ");
        sb.append(this.$index);
        sb.append("\n                </span>\n                ");
        sb.append(str2);
        sb.append("\n                ");
        sb.append((String) this.$feedback.element);
        sb.append("\n                ");
        sb.append(this.$question);
        sb.append("\n                ");
        sb.append(str3);
        sb.append("\n                ");
        sb.append((String) this.$feedbackHtml.element);
        sb.append("\n            </div>\n            ");
        // trimIndent removes the template's shared indentation and blank edge lines; the result
        // object is changed in place and returned.
        this.$result.html = StringsKt.trimIndent(sb.toString());
        return this.$result;
    }
}
