// Stand-in for Google Cloud Speech-to-Text (Google's service, which can't be had here): a local speech
// server for the real client library. It answers recognize and longRunningRecognize by converting the
// audio with sox to 16 kHz mono 16-bit WAV and handing it to Debian's recogniser, pocketsphinx with its
// English model. start() serves it in-process and registers a gRPC channel provider that routes the
// client's channels to it; serviceAccountJson() makes a service account with a locally made RSA key,
// whose locally signed tokens need no outside call.
package com.alderix.host;

import com.google.cloud.speech.v1.LongRunningRecognizeRequest;
import com.google.cloud.speech.v1.LongRunningRecognizeResponse;
import com.google.cloud.speech.v1.RecognitionAudio;
import com.google.cloud.speech.v1.RecognizeRequest;
import com.google.cloud.speech.v1.RecognizeResponse;
import com.google.cloud.speech.v1.SpeechGrpc;
import com.google.cloud.speech.v1.SpeechRecognitionAlternative;
import com.google.cloud.speech.v1.SpeechRecognitionResult;
import com.google.longrunning.Operation;
import com.google.protobuf.Any;

import io.grpc.ChannelCredentials;
import io.grpc.ManagedChannelBuilder;
import io.grpc.ManagedChannelProvider;
import io.grpc.ManagedChannelRegistry;
import io.grpc.Status;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechServer extends SpeechGrpc.SpeechImplBase {
    private static final String NAME = "speech";
    private static boolean started;
    private final AtomicInteger operations = new AtomicInteger();

    public static synchronized void start() throws IOException {
        if (!started) {
            InProcessServerBuilder.forName(NAME).addService(new SpeechServer()).build().start();
            ManagedChannelRegistry.getDefaultRegistry().register(new InProcessChannels());
            started = true;
        }
    }

    public static String serviceAccountJson() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String key = Base64.getEncoder()
                .encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        return "{\"type\": \"service_account\", \"project_id\": \"local\", \"private_key_id\": \"local\","
                + " \"private_key\": \"-----BEGIN PRIVATE KEY-----\\n" + key + "\\n-----END PRIVATE KEY-----\\n\","
                + " \"client_email\": \"game@local.iam.gserviceaccount.com\", \"client_id\": \"1\","
                + " \"token_uri\": \"http://localhost/token\"}";
    }

    @Override
    public void recognize(RecognizeRequest request, StreamObserver<RecognizeResponse> responses) {
        try {
            responses.onNext(RecognizeResponse.newBuilder().addAllResults(transcribe(request.getAudio())).build());
            responses.onCompleted();
        } catch (IOException | InterruptedException e) {
            responses.onError(Status.INTERNAL.withDescription(e.toString()).asRuntimeException());
        }
    }

    @Override
    public void longRunningRecognize(LongRunningRecognizeRequest request, StreamObserver<Operation> responses) {
        try {
            LongRunningRecognizeResponse response = LongRunningRecognizeResponse.newBuilder()
                    .addAllResults(transcribe(request.getAudio())).build();
            responses.onNext(Operation.newBuilder().setName("recognize-" + operations.incrementAndGet())
                    .setDone(true).setResponse(Any.pack(response)).build());
            responses.onCompleted();
        } catch (IOException | InterruptedException e) {
            responses.onError(Status.INTERNAL.withDescription(e.toString()).asRuntimeException());
        }
    }

    /** One result with the recogniser's transcript, or none where it heard no words. */
    private static Collection<SpeechRecognitionResult> transcribe(RecognitionAudio audio) throws IOException, InterruptedException {
        File clip = File.createTempFile("speech", ".audio");
        try {
            Files.write(clip.toPath(), audio.getContent().toByteArray());
            String transcript = transcript(clip);
            if (transcript.isEmpty()) {
                return Collections.emptyList();
            }
            return Collections.singletonList(SpeechRecognitionResult.newBuilder()
                    .addAlternatives(SpeechRecognitionAlternative.newBuilder().setTranscript(transcript)).build());
        } finally {
            clip.delete();
        }
    }

    /** What pocketsphinx hears in the clip; sox converts it without dither, so the same clip gives the same words. */
    private static String transcript(File clip) throws IOException, InterruptedException {
        File wav = File.createTempFile("speech", ".wav");
        try {
            run("sox", "-D", clip.getPath(), "-r", "16000", "-c", "1", "-b", "16", wav.getPath());
            return run("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null").trim().replaceAll("\\s+", " ");
        } finally {
            wav.delete();
        }
    }

    static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed with exit code " + process.exitValue());
        }
        return out;
    }

    /** Routes every new gRPC channel to the in-process server. */
    private static class InProcessChannels extends ManagedChannelProvider {
        @Override
        protected boolean isAvailable() {
            return true;
        }

        @Override
        protected int priority() {
            return 10;
        }

        @Override
        protected ManagedChannelBuilder<?> builderForAddress(String name, int port) {
            return InProcessChannelBuilder.forName(NAME);
        }

        @Override
        protected ManagedChannelBuilder<?> builderForTarget(String target) {
            return InProcessChannelBuilder.forName(NAME);
        }

        @Override
        protected NewChannelBuilderResult newChannelBuilder(String target, ChannelCredentials credentials) {
            return NewChannelBuilderResult.channelBuilder(InProcessChannelBuilder.forName(NAME));
        }

        @Override
        protected Collection<Class<? extends SocketAddress>> getSupportedSocketAddressTypes() {
            return Collections.singleton(InetSocketAddress.class);
        }
    }
}
