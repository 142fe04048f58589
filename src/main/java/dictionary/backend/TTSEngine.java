/*
 * Wraps one TextToSpeech instance and tracks its life in state. The constructor starts the engine,
 * onInit moves state from initializing to ready or failed and releases the latch, and shutdown
 * sets closed. Callers check isAvailable before speaking; it may wait on the latch and then
 * selects the voice language.
 */
package dictionary.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import app.widgets.AppUtils;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Speech over TextToSpeech. Single texts are spoken with the utterance id "oneshot"; texts in
 * several parts get the ids "first", "part" (the middle ones) and "last", so a listener can switch
 * its speak icon on at the start and off at the end.
 */
public final class TTSEngine implements TextToSpeech.OnInitListener {

    public enum TtsState { initializing, ready, failed, closed }

    private final TextToSpeech tts;
    private final CountDownLatch initDone = new CountDownLatch(1);
    private volatile TtsState state = TtsState.initializing;

    public TTSEngine(Context context, UtteranceProgressListener listener) {
        tts = new TextToSpeech(context, this);
        if (listener != null) tts.setOnUtteranceProgressListener(listener);
    }

    @Override
    public void onInit(int status) {
        // Only leaves initializing, so if shutdown ran first, a late callback does not overwrite
        // closed.
        if (state == TtsState.initializing)
            state = status == TextToSpeech.SUCCESS ? TtsState.ready : TtsState.failed;
        initDone.countDown();
    }

    public TtsState getState() {
        return state;
    }

    /**
     * True when speech is enabled (tts_enable) and the engine is ready for the language of
     * tts_language (default: the dictionary's). Off the main thread it first waits up to five
     * seconds for the engine to start. A language without voice data puts the engine in the failed
     * state.
     */
    public boolean isAvailable(SharedPreferences prefs) {
        if (!prefs.getBoolean("tts_enable", true)) return false;
        // On the main thread the wait is skipped, so that thread is never held for up to five
        // seconds; there the answer is false until init completes.
        if (state == TtsState.initializing && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                // The await result is ignored: after a timeout, state is still initializing and
                // the check below returns false.
                initDone.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (state != TtsState.ready) return false;
        String tag = prefs.getString("tts_language", null);
        Locale locale = tag != null ? AppUtils.localeOf(tag) : Constants.locale;
        int result = tts.setLanguage(locale);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            // failed is final because nothing sets ready again, so later calls return false even
            // after tts_language changes.
            state = TtsState.failed;
            return false;
        }
        return true;
    }

    /** 1.0 is the normal rate. */
    public void setSpeechRate(float rate) {
        tts.setSpeechRate(rate);
    }

    /** Speaks one text, replacing any speech in progress; returns SUCCESS or ERROR. */
    public int speak(String text) {
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "oneshot");
    }

    /** Speaks the parts one after the other, replacing any speech in progress. */
    public void speak(String[] parts) {
        // One part is spoken as a oneshot utterance; an empty array queues nothing and leaves any
        // current speech running.
        if (parts.length == 1) {
            speak(parts[0]);
            return;
        }
        for (int i = 0; i < parts.length; i++) {
            String id = i == 0 ? "first" : i == parts.length - 1 ? "last" : "part";
            // Only the first part flushes the queue; the rest are appended behind it, and return
            // codes are not checked.
            tts.speak(parts[i], i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, id);
        }
    }

    public boolean isSpeaking() {
        return state == TtsState.ready && tts.isSpeaking();
    }

    /**
     * Stops speech and drops the queued parts, the same way when the caller pauses (pause true)
     * and when it stops for good.
     */
    public void stop(boolean pause) {
        tts.stop();
    }

    public void shutdown() {
        // Set before the engine shuts down, so onInit and isSpeaking see closed from then on.
        state = TtsState.closed;
        tts.shutdown();
    }
}
