// Stand-in for the device's audio parts: its microphone, where flite's US English voice rms speaks the
// words and sox records them into a WAV clip, and the media parser that Robolectric's MediaExtractor
// lacks, which here reads the clip's channel count and duration and registers them as the clip's track.
// MediaExtractor then reads that format for any file descriptor it is given: the last clip recorded.
package com.alderix.host;

import android.media.MediaFormat;

import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class DeviceAudio {
    /** A clip of the spoken words, followed by the given seconds of silence. */
    public static File record(String words, int silenceSeconds) throws Exception {
        File speech = File.createTempFile("spoken", ".wav");
        File clip = File.createTempFile("clip", ".wav");
        SpeechServer.run("flite", "-voice", "rms", "-t", words, "-o", speech.getPath());
        SpeechServer.run("sox", speech.getPath(), clip.getPath(), "pad", "0", String.valueOf(silenceSeconds));
        speech.delete();

        AudioFileFormat file = AudioSystem.getAudioFileFormat(clip);
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", (int) file.getFormat().getSampleRate(),
                file.getFormat().getChannels());
        format.setLong(MediaFormat.KEY_DURATION, (long) (file.getFrameLength() * 1e6 / file.getFormat().getFrameRate()));
        DataSource.setFileDescriptorTransform((fd, offset) -> clip.getPath());
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), format, new byte[0]);
        return clip;
    }
}
