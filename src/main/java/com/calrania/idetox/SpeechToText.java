/*
 * Transcribes an audio file, given as a content URI string, with Google Cloud Speech-to-Text on a
 * background thread, then sends the text to Unity's IDetox object through AndroidSpeechResult.
 * speechAuthorizationJSON must hold service-account credentials before the first request, because
 * GetSpeech builds one shared SpeechClient from it and reuses that client for every later call.
 * ProccessAudio reads the first track's channel count and duration, uploads the whole file inline
 * and chooses synchronous or long-running recognition by duration.
 */
package com.calrania.idetox;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import com.google.api.gax.core.FixedCredentialsProvider;
import com.google.api.gax.longrunning.OperationFuture;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.speech.v1.LongRunningRecognizeMetadata;
import com.google.cloud.speech.v1.LongRunningRecognizeResponse;
import com.google.cloud.speech.v1.RecognitionAudio;
import com.google.cloud.speech.v1.RecognitionConfig;
import com.google.cloud.speech.v1.SpeechClient;
import com.google.cloud.speech.v1.SpeechRecognitionAlternative;
import com.google.cloud.speech.v1.SpeechRecognitionResult;
import com.google.cloud.speech.v1.SpeechSettings;
import com.google.protobuf.ByteString;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SpeechToText {
    /**
     * Read only when GetSpeech first builds the client, so changing it afterwards does not affect
     * the cached client.
     */
    public static String speechAuthorizationJSON;
    static SpeechClient speech;
    /**
     * synchronized so two recognition threads starting together build just one client.
     */
    static synchronized SpeechClient GetSpeech() throws IOException {
        if(speech == null) {
            FixedCredentialsProvider credentialsProvider = FixedCredentialsProvider.create(GoogleCredentials.fromStream(new ByteArrayInputStream(speechAuthorizationJSON.getBytes())));
            SpeechSettings.Builder builder = SpeechSettings.newBuilder();
            builder.setCredentialsProvider(credentialsProvider);
            SpeechSettings speechSettings = builder.build();
            speech = SpeechClient.create(speechSettings);
        }
        return speech;
    }

    public static void ProccessAudio(String filePath, Context context) {
        new Thread() {
            public void run() {
                List<SpeechRecognitionResult> results = null;
                MediaExtractor extractor = null;
                AssetFileDescriptor descriptor = null;
                InputStream stream = null;
                try {
                    extractor = new MediaExtractor();
                    descriptor = context.getContentResolver().openAssetFileDescriptor(Uri.parse(filePath), "r");
                    extractor.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    // Only track 0 is inspected: its channel count goes into the recognition
                    // config and its duration picks the API.
                    MediaFormat format = extractor.getTrackFormat(0);
                    int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // KEY_DURATION is in microseconds, e.g. 90,000,000 becomes 90.0 seconds, which
                    // takes the long-running branch below.
                    float length = format.getLong(MediaFormat.KEY_DURATION) / 1000000.00f; // in seconds

                    Log.d("speech", "ProccessAudio: filePath - " + filePath + ", channelCount - " + channelCount + ", length - " + length);

                    stream = context.getContentResolver().openInputStream(Uri.parse(filePath));
                    // The whole file is read into memory and sent inline as the request content.
                    ByteString bs = ByteString.readFrom(stream);
                    RecognitionAudio audio = RecognitionAudio.newBuilder().setContent(bs).build();

                    RecognitionConfig config =
                            RecognitionConfig.newBuilder()
                                    .setLanguageCode("en-US")
                                    .setAudioChannelCount(channelCount)
                                    .build();
                    // Clips of a minute or longer go through the long-running recognition
                    if (length < 60.0f) {
                        results = GetSpeech().recognize(config, audio).getResultsList();
                    } else {
                        OperationFuture<LongRunningRecognizeResponse, LongRunningRecognizeMetadata> operation = GetSpeech().longRunningRecognizeAsync(config, audio);
                        // get() blocks this worker thread until the long-running operation
                        // finishes.
                        results = operation.get().getResultsList();
                    }
                } catch (Exception e) {
                    // Any failure here leaves results null, so Unity receives null instead of
                    // text.
                    Log.d("speech", "ProccessAudio: Exception - " + e.getMessage());
                } finally {
                    if (extractor != null) extractor.release();
                    try {
                        if (descriptor != null) descriptor.close();
                        if (stream != null) stream.close();
                    } catch (IOException e) {}
                }
                String text = null;
                if(results != null) {
                    Log.d("speech", "ProccessAudio: results != null");
                    // Starting from an empty string means a successful call with no results sends
                    // "" rather than null, so Unity can tell silence from a failure.
                    text = "";
                    for (SpeechRecognitionResult result : results) {
                        // Only the first alternative of each result is used, and the pieces are
                        // joined without spaces.
                        SpeechRecognitionAlternative alternative = result.getAlternativesList().get(0);
                        text += alternative.getTranscript();
                    }
                }
                Log.d("speech", "ProccessAudio: text - " + text);
                UnityPlayer.UnitySendMessage("IDetox", "AndroidSpeechResult", text);
            }
        }.start();
    }
}
