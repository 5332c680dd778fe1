/*
 * Plays a YouTube video in a WebView by loading a page that embeds the YouTube IFrame API player.
 * At construction, the WebView helper injected from Koin attaches and configures the view.
 * setSource builds the page from the extracted video id. When autoplay is on, both play and page
 * load call the page's unitIsDisplayed function. Inside the page, playback starts only after both
 * onReady and unitIsDisplayed have run, in either order.
 */
package app.ui

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import app.helpers.runOnMainThread
import app.services.WebViewError
import app.services.WebViewUtil
import video.VideoUrlMatcher
import com.ixnolor.android.core.application.util.view.UniversalVideoPlayer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class YouTubeVideoPlayer(
    context: Context,
    container: ViewGroup,
    private val autoPlay: Boolean
) : UniversalVideoPlayer.PlayerControls, KoinComponent {

    /**
     * Resolved from Koin on first use, which happens in init.
     */
    private val viewModel: WebViewUtil by inject()
    private val webView = WebView(context)

    init {
        viewModel.attach(webView, container, null)
        // Once the page loads, the WebView is resumed and, with autoplay, the page is told it is
        // displayed, so playback can start without a separate play call.
        viewModel.configure(webView, WebViewConfig(downloadEnabled = true), onPageLoaded = {
            webView.onResume()
            if (autoPlay) {
                // Posted to the main thread because WebView methods such as evaluateJavascript
                // must run there.
                runOnMainThread(UnitDisplayedNotifier(this@YouTubeVideoPlayer))
            }
        }, NoOpEventHandler)
    }

    override fun release() {
        viewModel.detach(webView)
    }

    /**
     * Without autoplay this only resumes the WebView, and the page never calls playVideo by
     * itself.
     */
    override fun play() {
        webView.onResume()
        if (autoPlay) {
            runOnMainThread(UnitDisplayedNotifier(this))
        }
    }

    override fun setSource(videoUrl: String?) {
        // A URL with no recognisable YouTube id leaves the current page unchanged.
        val videoId = VideoUrlMatcher.youTubeId(videoUrl) ?: return
        // The page guards onReady so it runs once. onStateChange restarts playback when a new
        // PAUSED state arrives together with a change in screen orientation angle, so rotating
        // does not leave the video paused.
        val embedHtml = """
<!DOCTYPE html>
<html>
<head>
    <meta name="viewport" content="width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no" />
    <style>
        html, body { margin: 0; padding: 0; width: 100%; height: 100%; background-color: #000000; }
    </style>
</head>
<body>
    <div id="player" style="display:none"></div>
    <script src="https://www.youtube.com/iframe_api"></script>
    <script>
    var player;
    var error = false;
    var autoPlay = "${if (autoPlay) "1" else "0"}"; 
    YT.ready(function() {
        player = new YT.Player('player', {
          "playerVars" : {
            "autoplay" : autoPlay,
            "modestbranding" : "1",
            "fs" : "0",
            "rel" : "0",
            "showinfo" : "0",
            "playsinline" : "1",
            "iv_load_policy" : "0"
          },
          "events" : {
            "onReady" : "onReady",
            "onStateChange" : "onStateChange"
          },
          "width" : "100%",
          "height" : "100%",
          "videoId" : "$videoId"
        });
    });

    var isUnitDisplayed = false;
    var onReadyCalled = false;
    function onReady(event) {
        if (onReadyCalled) { return; }
        onReadyCalled = true;
        document.getElementById('player').style.display = 'block';
        if (autoPlay == "1" && isUnitDisplayed) {
            player.playVideo();
        }
    }

    function unitIsDisplayed() {
        isUnitDisplayed = true;
        if (onReadyCalled && autoPlay == "1") {
            player.playVideo();
        }
    }
    
    function unitIsSuspended() {
        isUnitDisplayed = false;
        player.stopVideo();
    }

    var previousState;
    var previousAngle = window.screen.orientation.angle;
    function onStateChange(event) {
        if (
            (event.data == YT.PlayerState.PAUSED && event.data != previousState) 
            && previousAngle != window.screen.orientation.angle
        ) {
            player.playVideo();
        }

        previousState = event.data;
        previousAngle = window.screen.orientation.angle
    }
    </script>
</body>
</html>""".trimIndent().replace("#", "%23") // Escape any hashes in the query

        webView.loadData(embedHtml)
    }

    /**
     * userActivated is ignored; every pause just pauses the WebView.
     */
    override fun setPaused(userActivated: Boolean) {
        webView.onPause()
    }

    /**
     * Always reports not playing, whatever the page is actually doing.
     */
    override fun isPlaying(): Boolean {
        return false
    }

    /**
     * Reattaches the same WebView to another container, keeping the loaded page.
     */
    override fun attachTo(container: ViewGroup) {
        viewModel.attach(webView, container, null)
    }

    /**
     * Swallows every WebView error passed from configure.
     */
    object NoOpEventHandler : Function1<WebViewError, Unit> {
        override fun invoke(it: WebViewError) {}
    }

    /**
     * Holds the player so the script can later run on its WebView once posted to the main thread.
     */
    class UnitDisplayedNotifier(private val player: YouTubeVideoPlayer) : Function0<Unit> {
        override fun invoke() {
            player.webView.evaluateJavascript("unitIsDisplayed()", null)
        }
    }

}
