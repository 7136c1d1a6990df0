package com.calrania.idetox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;

import com.alderix.host.DeviceAudio;
import com.alderix.host.SpeechServer;
import com.unity3d.player.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechToTextTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SpeechServer.start();
        if (SpeechToText.speechAuthorizationJSON == null) {
            SpeechToText.speechAuthorizationJSON = SpeechServer.serviceAccountJson();
        }
        activity = Host.start();
    }

    private String transcriptSentToUnity(File clip) throws InterruptedException {
        SpeechToText.ProccessAudio(Uri.fromFile(clip).toString(), activity);
        List<String> messages = Host.unityMessages();
        for (int i = 0; i < 600 && messages.isEmpty(); i++) {
            Thread.sleep(100);
            messages = Host.unityMessages();
        }
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    @Test
    public void aSpokenClipsTranscriptReachesUnity() throws Exception {
        assertEquals("IDetox.AndroidSpeechResult(turn left at the next corner)",
                transcriptSentToUnity(DeviceAudio.record("turn left at the next corner", 1)));
    }

    @Test
    public void aClipOfAMinuteOrMoreIsRecognisedByTheLongRunningCall() throws Exception {
        assertEquals("IDetox.AndroidSpeechResult(start the engine and drive to the finish line)",
                transcriptSentToUnity(DeviceAudio.record("start the engine and drive to the finish line", 62)));
    }

    @Test
    public void aFileThatCannotBeReadSendsNull() throws Exception {
        assertEquals("IDetox.AndroidSpeechResult(null)", transcriptSentToUnity(new File("/no/such/clip.wav")));
    }
}
