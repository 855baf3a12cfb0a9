package com.melrovo.kgamebox.library;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.audio.AudioRecorderImpl;
import com.melrovo.kgamebox.callback.BaseVoiceRecorder;
import com.melrovo.kgamebox.callback.PlaybackCallback;
import com.melrovo.kgamebox.callback2.ErrorMessageListener;
import com.melrovo.kgamebox.enums.FileType;
import com.melrovo.kgamebox.util.IoUtils2;
import com.melrovo.kgamebox.util.QiniuUploader;
import com.melrovo.kgamebox.widget.ChatAudioRecord;

import java.io.File;
import java.io.IOException;

/**
 * Sends the file messages of a chat: records a voice message (hold to talk), keeps the recording
 * in a file of its own, uploads it and hands the uploaded address back to the chat, which then
 * delivers the message. The chat builds its own message type T through {@link Callback}.
 */
public class MessageSender<T> implements PlaybackCallback {
    private static final String TAG = "MessageSender";
    /** onUploadFailed code: the file could not be uploaded. */
    public static final int ERROR_UPLOAD = 1;

    public interface Callback {
        /** Builds (and stores) the message of a finished recording. */
        Object onAudioRecorded(String path, long soundTime);

        void onUploaded(Object message, String remotePath);

        void onUploadFailed(Object message, int code);

        /** The message's own copy of its file exists; false stops the sending. */
        boolean onLocalFileReady(Object message, String path);

        FileType resolveFileType(Object message, String path);
    }

    private BaseActivity activity;
    private final FileType fileType;
    private Callback callback;
    /** Shows the recording's progress; gets every recorder event too. */
    private ChatAudioRecord audioRecord;

    public MessageSender(BaseActivity activity, FileType fileType, Callback callback) {
        this.activity = activity;
        this.fileType = fileType;
        this.callback = callback;
    }

    public void setAudioRecord(ChatAudioRecord audioRecord) {
        this.audioRecord = audioRecord;
    }

    public void startRecording() {
        BaseVoiceRecorder recorder = AudioRecorderImpl.getInstance(activity);
        // Set before prepare, so the recorder's first events already reach this sender.
        recorder.setListener(this);
        // Records into the shared sourceFilePath, which the next recording reuses. That is why
        // onPlayStart copies the file.
        recorder.prepare(BaseVoiceRecorder.sourceFilePath, fileType);
    }

    public void stopRecording() {
        AudioRecorderImpl.getInstance(activity).stop();
    }

    public void cancelRecording() {
        AudioRecorderImpl.getInstance(activity).cancel();
    }

    /** Uploads the file of message; the chat hears the result through the callback. */
    public void sendFile(final T message, File file) {
        // After release nothing is uploaded and no result is reported.
        if (callback == null) {
            return;
        }
        QiniuUploader.getInstance().upload(activity, file.getAbsolutePath(), new ErrorMessageListener() {
            @Override
            public void onError(Exception e) {
                ActivityStack.log('w', TAG, "upload failed: " + e);
                // Checked again in each result because release may clear the callback while the
                // upload runs.
                if (callback != null) {
                    callback.onUploadFailed(message, ERROR_UPLOAD);
                }
            }

            @Override
            public void onMessage(String remotePath) {
                if (callback != null) {
                    callback.onUploaded(message, remotePath);
                }
            }
        });
    }

    /**
     * A recording was delivered: it is copied out of the recorder's shared file into a file of
     * the new message, then sent.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onPlayStart(String path, long duration) {
        if (audioRecord != null) {
            audioRecord.onPlayStart(path, duration);
        }
        if (callback == null) {
            return;
        }
        // The message is built with the shared recorder path; later callbacks get the message's
        // own copy.
        Object message = callback.onAudioRecorded(path, duration);
        File own = new File(BaseVoiceRecorder.voiceDir, System.currentTimeMillis() + fileType.getType());
        try {
            IoUtils2.copyFile(new File(path), own);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy is reported like a failed upload, with ERROR_UPLOAD.
            callback.onUploadFailed(message, ERROR_UPLOAD);
            return;
        }
        callback.resolveFileType(message, own.getAbsolutePath());
        // false from onLocalFileReady stops the message before upload.
        if (callback.onLocalFileReady(message, own.getAbsolutePath())) {
            // Unchecked cast: onAudioRecorded has to return the chat's T.
            sendFile((T) message, own);
        }
    }

    @Override
    public void onRecordStart() {
        if (audioRecord != null) {
            audioRecord.onRecordStart();
        }
    }

    @Override
    public void onVolumeChanged(int db) {
        if (audioRecord != null) {
            audioRecord.onVolumeChanged(db);
        }
    }

    @Override
    public void onRecordStop() {
        if (audioRecord != null) {
            audioRecord.onRecordStop();
        }
    }

    @Override
    public void onStateChanged(int status) {
        if (audioRecord != null) {
            audioRecord.onStateChanged(status);
        }
    }

    @Override
    public void onPlayStop() {
        if (audioRecord != null) {
            audioRecord.onPlayStop();
        }
    }

    @Override
    public void onCancel() {
        if (audioRecord != null) {
            audioRecord.onCancel();
        }
    }

    @Override
    public void onFinish() {
        if (audioRecord != null) {
            audioRecord.onFinish();
        }
    }

    /** The chat closes: later results are dropped. */
    public void release() {
        // Recordings and uploads that finish later are dropped by the null checks.
        callback = null;
        audioRecord = null;
    }
}
