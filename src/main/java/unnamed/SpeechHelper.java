package unnamed;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks short texts (the neck-exercise counts) through the system text-to-speech engine. Texts
 * asked for before the engine is ready are dropped.
 */
public class SpeechHelper implements TextToSpeech.OnInitListener {

    private TextToSpeech tts;
    private boolean ready;

    public SpeechHelper(Context context) {
        // The application context keeps the engine from holding a caller's activity.
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public void onInit(int status) {
        // Any status but SUCCESS leaves speech off for this instance's whole life.
        ready = status == TextToSpeech.SUCCESS;
    }

    public void speech(String text) {
        if (ready) {
            // QUEUE_FLUSH cuts off whatever is still being spoken. The text also serves as the
            // utterance id.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }
}
