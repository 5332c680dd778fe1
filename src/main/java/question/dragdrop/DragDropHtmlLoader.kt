/*
 * Builds the HTML page for a drag-and-drop question and loads it into the fragment's html view
 * each time the loader is invoked. The page combines CSS from the fragment's htmlConstants, colors
 * from resources, and one .selectN class per configured background, and wraps the supplied
 * question markup in #container. A script follows that lets the user pair answers and reports the
 * pairs through the object registered as "Android". Once rendering finishes, the fragment's view
 * model is asked to read answers, reaching the fragment through a weak reference.
 */
package question.dragdrop

import androidx.core.content.ContextCompat
import colors.toHex
import com.ixnolor.android.application.R
import extensions.isRtl
import java.lang.ref.WeakReference

/**
 * Html loader for a Drag & Drop [DragDropQuestionFragment]
 */
class DragDropHtmlLoader(private val owner: DragDropQuestionFragment, private val dragAndDropCode: String) : () -> Unit {

    override fun invoke() {
        val owner = owner
        // A fragment not attached to a context gets no page at all, and no JavaScript interface is
        // registered for it.
        val context = owner.context ?: return

        // Exposes the answers helper to the page's script as "Android"
        owner.binding.htmlView.javascriptInterfaces[owner.viewModel] = "Android"

        val labels = owner.htmlConstants
        // Any failure while reading the array, such as a missing resource, falls back to an empty
        // array. That leaves no .selectN styles and a selectedStyleCount of 0.
        val selectedAnswersBgs = try {
            context.resources.getStringArray(R.array.question_drag_and_drop_answer_bgs_selected)
        } catch (e: Throwable) {
            null
        } ?: arrayOf()
        var dynamicStyles = ""
        // Each background gets its own numbered class. For example, ["#f00", "#0f0"] produces
        // ".select0 { background: #f00; }.select1 { background: #0f0; }", and the index N matches
        // the data-index the script gives each selected element.
        for (i in selectedAnswersBgs.indices) {
            dynamicStyles += ".select$i { background: ${selectedAnswersBgs[i]}; }"
        }
        // This count goes into getInitialIndices, which pushes every index twice, so a count of 2
        // gives [0,0,1,1]. select() shifts one index per clicked element, so the two members of a
        // pair share a color class.
        val selectedStyleCount = selectedAnswersBgs.size

        // In the script, the first click of a pair disables the unselected elements of its own
        // parity group (data-odd or data-even), so the partner must come from the other group.
        // getAnswers groups selected elements by their selectN class and sorts the groups by
        // data-index. It returns arrays like [["a","b"],["c",null]], which are JSON-stringified
        // for idPairsUpdatedByUser. populate(idPairs) resets the page, replays select() for each
        // id, and then fades in #container, which stays at opacity 0 until then.
        val html = """
<!DOCTYPE html>
<html dir="${if (isRtl()) "rtl" else "ltr"}">
<head>
${labels.category}
<style>
${labels.getDescription(true)}

#container {
width: 100%;
text-align: ${if (isRtl()) "right" else "left"};
margin: 0 -2px;
opacity: 0;
}

@keyframes fadein {
from { opacity: 0; }
to   { opacity: 1; }
}

.fade-in {
animation: fadein 0.3s;
opacity: 1!important;
}

.answer {
    color: ${ContextCompat.getColor(context, R.color.question_dragndrop_answer_text).toHex()} !important;
    display: inline-block;
    padding: 8px 10px !important;
    margin: 4px !important;
    background: ${ContextCompat.getColor(context, R.color.question_dragndrop_answer_bg_neutral).toHex()};
    border-radius: 4px;
    min-width: 44px;
    word-break: break-all;
    word-wrap: break-word;
    transition: opacity 0.3s;
    min-height: 22px !important;
}

.answer.selected {
    color: ${ContextCompat.getColor(context, R.color.question_dragndrop_answer_text_selected).toHex()} !important;
}

.selected {
opacity: 1 !important;
}

.no-transition {
transition: none !important;
}

.disabled {
-webkit-tap-highlight-color: rgba(0,0,0,0) !important;
opacity: 0.5;
color: grey !important;
transition: opacity 0.3s;
}
${labels.getTitle(context)}
$dynamicStyles
</style>
</head>
<body>
<div id="container">
$dragAndDropCode
</div>
<script>
var initialIndices = getInitialIndices($selectedStyleCount);
var answers = document.querySelectorAll(".answer");
var odd = document.querySelectorAll("[data-odd]");
var even = document.querySelectorAll("[data-even]");
var order;
var indices;
var singleSelectedEl;

resetVars();

var JSInterface = {
answers: function(message) {
Android.idPairsUpdatedByUser(JSON.stringify(message));
}
}

for (var i = 0; i < answers.length; i++) {
var answer = answers[i];
answer.addEventListener("click", function() {
answerClicked(this);
});
}

function fadeIn() {
document.getElementById('container').classList.add('fade-in');
setTimeout(enableTransitions, 300);
}

function answerClicked(el) {
el.classList.remove('no-transition');
if (el.classList.contains('selected')) {
deselect(el);
} else if (!el.classList.contains('disabled')){
select(el);
}
notifyNative();
}

function enableElements(els, enable) {
for (var i = 0; i < els.length; i++) {
var el = els[i];
if (enable) {
el.classList.remove("disabled");
} else if (!el.classList.contains('selected')) {
el.classList.add("disabled");
}
}
}

function select(el) {
var index = indices.shift();
el.setAttribute('data-index', index);
el.setAttribute('data-order', order);
el.classList.add("selected");
el.classList.add("select" + index);

if (singleSelectedEl != null) {
setSingleSelectedEl(null);
enableElements(answers, true);
} else {
setSingleSelectedEl(el);
if (el.hasAttribute('data-odd')) {
enableElements(odd, false);
enableElements(even, true);
} else {
enableElements(odd, true);
enableElements(even, false);
}
}

order ++;
}

function setSingleSelectedEl(elOrNull) {
singleSelectedEl = elOrNull;
if (elOrNull == null) {
enableElements(answers, true);
}
}

function deselect(el) {
if (singleSelectedEl != null && singleSelectedEl != el) {
deselect(singleSelectedEl)
}

setSingleSelectedEl(null);

var index = el.getAttribute('data-index');
var selectClass = 'select' + index;
var selectedElements = document.querySelectorAll('.' + selectClass);
for (var a = 0; a < selectedElements.length; a++) {
var selectedElement = selectedElements[a];
selectedElement.classList.remove('selected');
selectedElement.classList.remove(selectClass);
indices.unshift(index)
}
}

function notifyNative() {
if(typeof(JSInterface) != 'undefined' && typeof(JSInterface.answers) != 'undefined') {
JSInterface.answers(getAnswers());
}
}

function getInitialIndices(limit) {
var indices = [];
for(var i = 0; i < limit; i++) {
for(var a = 0; a < 2; a++) {
indices.push(i);
}
}

return indices;
}

function populate(idPairs) {
var container = document.getElementById('container');
reset();
for(var i = 0; i < idPairs.length; i ++) {
var idPair = idPairs[i];
var firstId = idPair[0];
selectByDataId(firstId);
if (idPair.length < 2) {
continue;
}

var secondId = idPair[1];
selectByDataId(secondId);
}
fadeIn();
}

function selectByDataId(id) {
var el = document.querySelector("[data-id='" + id + "']");
if (el != null && el != undefined) {
select(el);
}
}

function reset() {
resetVars();
deselectAll();
}

function resetVars() {
order = 0;
indices = initialIndices.slice();
setSingleSelectedEl(null);
}

function deselectAll() {
for(var i = 0; i < answers.length; i ++) {
var answer = answers[i];
answer.removeAttribute('data-index');
answer.removeAttribute('data-order');
answer.className = "answer no-transition";
}
enableElements(answers, true);
}

function enableTransitions() {
for(var i = 0; i < answers.length; i ++) {
var answer = answers[i];
answer.classList.remove("no-transition");
}
}

function getAnswers() {
var userAnswers = [];
var processedIds = [];
for(var i = 0; i < answers.length; i ++) {
var answer = answers[i];
if (!answer.classList.contains('selected')) {
continue;
}

var selectClass = "select" + answer.getAttribute("data-index");
var els = document.querySelectorAll('.' + selectClass);
if (els.length < 1) {
continue;
}

var first = els[0].getAttribute('data-id');
if (processedIds.indexOf(first) >= 0 ) {
continue;
}

var order = els[0].getAttribute('data-index');
processedIds.push(first);
var userAnswer = {
order: order,
first: first,
second: null
};
userAnswers.push(userAnswer);

if (els.length < 2) {
continue;
}

var second = els[1].getAttribute('data-id')
processedIds.push(second);
userAnswer.second = second;
}

userAnswers.sort(function(a, b){
if (parseInt(a.order) < parseInt(b.order)) return -1;
if (parseInt(a.order) > parseInt(b.order)) return 1;
return 0;
});

var finalAnswers = [];
for (var i = 0; i < userAnswers.length; i ++) {
finalAnswers.push([userAnswers[i].first, userAnswers[i].second]);
}

return finalAnswers;
}
</script>
</body>
</html>
""".trimIndent()
        // The horizontal scroll bar setting applies only when the html view exposes a WebView; the
        // safe call skips it otherwise.
        owner.binding.htmlView.html = html
        owner.binding.htmlView.webView?.isHorizontalScrollBarEnabled = false
        // Holding the fragment only weakly means a pending render callback does not keep the
        // fragment reachable. If the fragment has been collected by the time the callback runs,
        // nothing is read.
        val weakRef = WeakReference(owner)
        owner.binding.htmlView.setOnHtmlFinishedRendering {
            val fragment = weakRef.get()
            // Reading answers waits for rendering to finish, so it runs only after the page's
            // script has loaded.
            fragment?.viewModel?.readAnswers()
        }
    }
}
