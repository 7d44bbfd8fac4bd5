package com.ralnerel.swapps.link;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * DisplayNotification's voice commands: "dismiss" closes, "local" opens the app here (when it is
 * installed), "remote" opens it on the linked device, "stop" stops listening; anything else
 * listens again.
 */
class VoiceRecognitionListener implements RecognitionListener {

	final DisplayNotification outer;

	VoiceRecognitionListener(DisplayNotification outer) {
		this.outer = outer;
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		DisplayNotification.voiceSplashView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBeginningOfSpeech() {
		DisplayNotification.voiceSplashView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
		DisplayNotification.voiceSplashView.setVisibility(View.INVISIBLE);
		AppStorage.cleanup(DisplayNotification.appContext);
	}

	@Override
	public void onError(int error) {
		Log.d("VoiceRecognitionListener", "error " + error);
		outer.startVoiceRecognition();
	}

	@Override
	public void onResults(Bundle results) {
		String said = "";
		ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (data != null) for (String s : data) said += s;
		said = said.toLowerCase();
		if (said.contains("dismiss")) {
			close();
		} else if (said.contains("local") && DisplayNotification.hasIcon) {
			H.RunApp(DisplayNotification.appContext, DisplayNotification.appPackage);
			close();
		} else if (said.contains("remote")) {
			H.SendSMStoLinked(DisplayNotification.appContext, "OpenApplication/" + DisplayNotification.appPackage);
			close();
		} else if (said.contains("stop")) {
			DisplayNotification.voiceSplashView.setVisibility(View.INVISIBLE);
		} else {
			outer.startVoiceRecognition();
		}
	}

	private void close() {
		try {
			DisplayNotification.speechRecognizer.destroy();
		} catch (Exception e) {
			Log.e("VoiceRecognitionListener", "Exception:" + e.toString());
		}
		AppStorage.cleanup(DisplayNotification.appContext);
		outer.finish();
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
