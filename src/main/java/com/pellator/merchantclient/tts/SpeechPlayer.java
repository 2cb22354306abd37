/*
 * Wraps one TextToSpeech engine. init creates it with this object as the init listener, and speak
 * queues text after anything already playing. A text refused before onInit is kept and played once
 * init succeeds, and release shuts the engine down.
 */
package com.pellator.merchantclient.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Reads texts aloud in Chinese through Android's TextToSpeech. A text the engine refuses while it
 * is still starting is spoken once it is ready.
 */
public class SpeechPlayer implements TextToSpeech.OnInitListener {
    private TextToSpeech textToSpeech;
    /**
     * Holds only the latest refused text; an earlier one is overwritten.
     */
    private String pendingText;

    public void init(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
            textToSpeech.setLanguage(Locale.CHINA);
            if (pendingText != null) {
                textToSpeech.speak(pendingText, TextToSpeech.QUEUE_ADD, null);
                pendingText = null;
            }
        }
    }

    public void speak(String text) {
        // Before init or after release the engine is null, and the text is dropped rather than
        // kept.
        if (textToSpeech != null && textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null) != TextToSpeech.SUCCESS) {
            pendingText = text;
        }
    }

    public void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public void release() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
