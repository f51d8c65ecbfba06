package com.privanex.rakshakids.util;

import android.app.Application;
import android.speech.tts.TextToSpeech;

/**
 * Speaks through the system's TextToSpeech engine.
 */
public class Speakerbox implements TextToSpeech.OnInitListener {

    private TextToSpeech textToSpeech;

    public Speakerbox(Application application) {
        // The engine starts asynchronously and calls onInit when it is ready.
        textToSpeech = new TextToSpeech(application, this);
    }

    @Override
    public void onInit(int status) {
    }

    /**
     * Stops what is being spoken.
     */
    public void stop() {
        textToSpeech.stop();
    }
}
