/*
 * Records microphone audio on a background thread into a PCM or MP3 file and reports progress
 * through handler messages. A caller sets the path and limits; prepare(path, type) builds the
 * AudioRecord if needed, sets the state to RECORDING and starts a thread running run(). run()
 * starts capture, opens the file and loops in writePcm or writeMp3 until the state leaves
 * RECORDING or the maximum duration passes. stop() and cancel() end that loop by changing the
 * state through stopRecording(), and stop() also joins the thread. Each loop pass posts a volume
 * level scaled by coefficients computed in the constructor.
 */
package com.melrovo.kgamebox.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.util.Log;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.callback.BaseVoiceRecorder;
import com.melrovo.kgamebox.enums.FileType;
import com.melrovo.kgamebox.enums.RecorderState;
import com.melrovo.kgamebox.util.IoUtils2;
import com.melrovo.kgamebox.util.StorageUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.dalvatra.mp3lib.AndroidLame;
import com.dalvatra.mp3lib.AndroidLameBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class AudioRecorderImpl extends BaseVoiceRecorder {
    private static String TAG = "AudioRecorderImpl";

    //singleton
    private static AudioRecorderImpl instance;
    /**
     * Created lazily by prepare and set to null by abort and releaseCore, so the next prepare
     * after either builds a new one.
     */
    private AudioRecord audioRecord;

    //configs
    // soure: nearly cd quality
    private int sampleRate = 44100;
    // mono
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    // 16-bit each 2 byte
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Bytes per read in PCM mode, rounded up to a multiple of 1920 in the constructor; twice this
     * value is given to AudioRecord as its internal buffer size.
     */
    private int bufferSize;

    //mp3 encoder
    private AndroidLame mp3Encoder;

    int pending = 0;

    /**
     * Thread running run(); stop() joins it so the file is closed and playOffset is final before
     * the callback reports them.
     */
    private Thread recordThread;

    private AudioRecorderImpl(Context context) {
        super(context);
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // make sure the each buffer size is multiple of 1920
        int step = 960 /* bytes per channel */ * 2 /* channel stereo or mono */;
        // Rounds up to the next multiple of step: a minimum of 3584 gives 3584 / 1920 = 1 with
        // remainder 1664, so (1 + 1) * 1920 = 3840.
        bufferSize = (bufferSize / step + (bufferSize % step > 0 ? 1 : 0)) * step;
        this.bufferSize = bufferSize;
        //init volume metrics
        initVolumeCoefficients();
    }

    /**
     * Maps log10 of the mean squared amplitude onto a 0–100 scale: the window from lowRatio to
     * highRatio of log10(max²) is stretched to 100 points. For 16-bit samples log10(32767²) ≈
     * 9.03, so shortScale ≈ 100 / (0.45 * 9.03) ≈ 24.6 and shortOffset ≈ 4.52 * 24.6 ≈ 111; a log
     * of 4.52 then gives 0 and a log of 8.58 gives 100. Values outside the window fall below 0 or
     * above 100.
     */
    private static void initVolumeCoefficients() {
        double byteMaxPercent = Math.log10(0x7f * 0x7f);

        // Short.MAX_VALUE squared is 1073676289, which still fits in an int.
        double shortMaxPercent = Math.log10(Short.MAX_VALUE * Short.MAX_VALUE);

        VolumeCoefficients.byteScale = 100 / (VolumeCoefficients.byteHighRatio * byteMaxPercent - VolumeCoefficients.byteLowRatio * byteMaxPercent);
        VolumeCoefficients.byteOffset = byteMaxPercent * VolumeCoefficients.byteLowRatio * VolumeCoefficients.byteScale;

        VolumeCoefficients.shortScale = 100 / (VolumeCoefficients.shortHighRatio * shortMaxPercent - VolumeCoefficients.shortLowRatio * shortMaxPercent);
        VolumeCoefficients.shortOffset = shortMaxPercent * VolumeCoefficients.shortLowRatio * VolumeCoefficients.shortScale;

        ActivityStack.log('d', TAG, String.format(Locale.getDefault(), "byte multiple-->%.2f\nbyte differ-->%.2f\nshort multiple-->%.2f\nshort differ-->%.2f", VolumeCoefficients.byteScale, VolumeCoefficients.byteOffset, VolumeCoefficients.shortScale, VolumeCoefficients.shortOffset));
    }

    /**
     * Static results of initVolumeCoefficients; the scale and offset fields stay 0 until the first
     * instance is built.
     */
    static class VolumeCoefficients {
        private static double byteScale;
        private static double shortScale;
        private static double byteOffset;
        private static double shortOffset;
        private static double byteLowRatio = 0.81;
        private static double byteHighRatio = 0.865;
        private static double shortLowRatio = 0.5;
        private static double shortHighRatio = 0.95;
    }

    /**
     * run() closes the encoder and sets it to null when an MP3 recording ends, so this check makes
     * the next MP3 recording build a fresh one. It uses the capture sample rate and one channel,
     * matching the mono input.
     */
    private void initMp3Encoder() {
        if (mp3Encoder == null) {
            mp3Encoder = new AndroidLameBuilder()
                    .setSampleRate(sampleRate)
                    .setBitrate(16)
                    .setChannels(1)
                    .build();
        }
    }

    /**
     * Lazy singleton without locking; only the context from the first call is kept.
     */
    public static AudioRecorderImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecorderImpl(context);
        }
        return instance;
    }

    public static AudioRecorderImpl getInstance() {
        return getInstance(MApplication.mContext);
    }

    public static AudioRecorderImpl getExistingInstance() {
        return instance;
    }

    /**
     * Stores the path and creates the recorder only when none exists, so a recorder kept from an
     * earlier session is reused.
     */
    private void prepare(String filePath) {
        this.filePath = filePath;
        if (audioRecord == null) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize * 2);
        }
        setStatus(RecorderState.STATUS_PREPARED);
    }

    @Override
    public boolean isRecording() {
        return getStatus() == RecorderState.STATUS_RECORDING;
    }

    @Override
    public void setProgress(int max) {
        // maxDuration is in seconds; checkMaxDuration multiplies it by 1000 to compare with
        // elapsed milliseconds.
        this.maxDuration = max;
    }

    @Override
    public void pause(int min) {
        // minDuration is in seconds; stop() calls onCancel when playOffset is below minDuration *
        // 1000 ms.
        this.minDuration = min;
    }

    @Override
    public void setSource(String source) {
        this.filePath = source;
    }

    @Override
    public void setVoiceLevel(int level) {
        // Writes the same field as setProgress, so whichever of the two runs last decides the
        // maximum duration.
        this.maxDuration = level;
    }

    @Override
    public void start() {
        // Uses the path setSource last stored and always records PCM.
        prepare(filePath, FileType.FILE_PCM);
    }

    @Override
    public void prepare(String filePath, FileType fileType) {
        // While in game nothing is started: the state becomes ERROR and the callback gets state 2.
        if (ToastUtil.isInGame()) {
            ActivityStack.log('w', TAG, "abort audio record when in game");
            setStatus(RecorderState.STATUS_ERROR);
            if (callback != null) {
                callback.onStateChanged(2);
            }
        } else {
            AudioPlayerManager.stopAll();
            // A ready recorder left by an earlier prepare is used as it is.
            if (getStatus() != RecorderState.STATUS_PREPARED || audioRecord == null) {
                prepare(filePath);
            }
            this.recordCore = fileType;
            // mp3 encoder init
            switch (fileType) {
                case FILE_MP3:
                    initMp3Encoder();
                    break;
                default:
                    this.recordCore = FileType.FILE_PCM;
                    break;
            }
            // The state must be RECORDING before the thread starts, because the write loops run
            // only while it stays so.
            setStatus(RecorderState.STATUS_RECORDING);
            //开启记录线程
            recordThread = new Thread(this);
            recordThread.start();
        }
    }

    /**
     * Called on the recording thread when capture cannot start or fails. The ERROR state makes
     * run()'s finally skip the normal finish, and the null audioRecord makes the next prepare
     * build a new recorder. Message 4 carries the reason: 3 for a failed start, 0 for an
     * exception.
     */
    private void abort(int reason) {
        setStatus(RecorderState.STATUS_ERROR);
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
        }
        audioRecord = null;
        // 4: error message, reason in arg1
        sendMessage(4, reason);
    }

    @Override
    public void stop() {
        if (getStatus() == RecorderState.STATUS_ERROR) {
            ActivityStack.log('w', TAG, "current audio record error ,abort finish operation");
            if (callback != null) {
                callback.onStateChanged(1);
            }
            return;
        }
        if (getStatus() != RecorderState.STATUS_RECORDING) {
            ActivityStack.log('w', TAG, "current is not audio record,abort finish operation");
            if (callback != null) {
                callback.onStateChanged(1);
            }
            return;
        }
        ActivityStack.log('d', TAG, "audio record finished");
        // stopRecording sets FINISHED, which ends the write loop; join then waits until run() has
        // flushed and closed the file.
        stopRecording();
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the callback below still runs.
                Thread.currentThread().interrupt();
            }
        }
        if (callback != null) {
            // too short to post back,cancel it
            if (playOffset < minDuration * 1000) {
                callback.onCancel();
            } else {
                callback.onPlayStart(filePath, playOffset);
            }
        }
    }

    @Override
    public void cancel() {
        if (getStatus() == RecorderState.STATUS_ERROR) {
            ActivityStack.log('w', TAG, "current audio record error ,abort cancel operation");
            if (callback != null) {
                callback.onStateChanged(1);
            }
            return;
        }
        if (getStatus() != RecorderState.STATUS_RECORDING) {
            ActivityStack.log('w', TAG, "current is not audio record,abort cancel operation");
            if (callback != null) {
                callback.onStateChanged(1);
            }
            return;
        }
        ActivityStack.log('w', TAG, "audio record canceled");
        // Unlike stop(), this does not join: onCancel fires at once while the thread finishes its
        // current read and closes the file on its own.
        stopRecording();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void releaseCore() {
        // Only an initialized recorder is stopped, released and cleared.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            stopAudioRecord(audioRecord);
            audioRecord.release();
            audioRecord = null;
        }
        setStatus(RecorderState.STATUS_RELEASED);
    }

    /**
     * free the record state.
     */
    public void stopRecording() {
        // From RECORDING the state becomes FINISHED, which also tells run() the recording was
        // ended from outside; from CANCEL it returns to PREPARED. Any other state is left
        // unchanged.
        if (getStatus() == RecorderState.STATUS_RECORDING) {
            stopAudioRecord(audioRecord);
            setStatus(RecorderState.STATUS_FINISHED);
        } else if (getStatus() == RecorderState.STATUS_CANCEL) {
            stopAudioRecord(audioRecord);
            setStatus(RecorderState.STATUS_PREPARED);
        }
    }

    private void stopAudioRecord(AudioRecord audioRecord) {
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
        }
    }

    @Override
    public void run() {
        // 0: recording thread started
        sendStatus(0);
        // Runs on recordThread. Any exception ends in abort(0). Unless an abort already ran, the
        // finally block finishes the recorder, and it always closes the file and, for MP3, the
        // encoder.
        FileOutputStream outputStream = null;
        playOffset = 0;
        long startRecordTime = System.currentTimeMillis();
        try {
            int initState = audioRecord.getState();
            if (initState == AudioRecord.STATE_INITIALIZED) {
                //初始化完成
                audioRecord.startRecording();
            }
            // A startRecording call that took more than 300 ms counts as a failed start.
            long prepareTime = System.currentTimeMillis() - startRecordTime;
            if (prepareTime > 300) {
                // 3: recorder could not be started
                abort(3);
                ActivityStack.log('w', TAG, String.format("elapsed time:%s", prepareTime));
                return;
            }

            int recordState = audioRecord.getRecordingState();
            // An uninitialized recorder skipped startRecording above and is caught here, as is one
            // that did not enter the recording state.
            if (initState != AudioRecord.STATE_INITIALIZED || recordState != AudioRecord.RECORDSTATE_RECORDING) {
                ActivityStack.log('w', TAG, String.format("state:%s,record state:%s", initState, recordState));
                abort(3);
                return;
            }

            // The file is opened only after capture is confirmed.
            outputStream = openOutputFile(filePath);

            switch (recordCore) {
                case FILE_MP3:
                    writeMp3(outputStream);
                    break;
                default:
                    writePcm(outputStream);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            abort(0);
        } finally {
            // release resources
            if (audioRecord != null && getStatus() != RecorderState.STATUS_ERROR) {
                stopAudioRecord(audioRecord);
                // Still being RECORDING here means the loop ended at the maximum duration rather
                // than through stopRecording.
                if (getStatus() == RecorderState.STATUS_RECORDING) {
                    // 1: recording ended by itself
                    sendStatus(1);
                }
                setStatus(RecorderState.STATUS_FINISHED);
            }
            IoUtils2.closeQuietly(outputStream);
            if (recordCore == FileType.FILE_MP3) {
                mp3Encoder.close();
                mp3Encoder = null;
            }
        }
    }

    //每经过一秒发送一次计时消息
    private long checkElapsed(long lastMeasure) {
        // Advances lastMeasure by exactly 1000 rather than to now, so ticks do not drift: starting
        // at 0 and checked at 1030, it moves to 1000 and the next tick comes at 2000. At most one
        // tick is sent per call.
        if (System.currentTimeMillis() - lastMeasure >= 1000) {
            lastMeasure += 1000;
            // 3: one second passed
            sendStatus(3);
        }
        return lastMeasure;
    }

    //检查是否超过最长录音限制
    private boolean checkMaxDuration(long startTime) {
        // Also sets playOffset, the length that stop() reports; with maxDuration 60 the loop ends
        // at the first check at or after 60000 ms.
        playOffset = System.currentTimeMillis() - startTime;
        if (playOffset >= maxDuration * 1000) {
            ActivityStack.log('w', TAG, String.format("audio record max duration-->%ss,stop record", maxDuration));
            return false;
        }
        return true;
    }

    private void updateVolumeBytes(byte[] buffer, int count) {
        int volumeSum = 0;
        for (int i = 0; i < count; i++) {
            volumeSum += buffer[i] * buffer[i];
        }
        // Mean of the squared values over the count read, then log10, then scaled with the byte
        // coefficients.
        int vol = scaleVolume(Math.log10(volumeSum / (double) count), VolumeCoefficients.byteScale, VolumeCoefficients.byteOffset);
        // 2: volume level in arg1
        sendMessage(2, vol);
    }

    private void updateVolumeShorts(short[] buffer, int count) {
        //there will be overflow,use long instead
        long volumeSum = 0;
        for (int i = 0; i < count; i++) {
            // Each product is at most 32767², which fits in an int; only the running sum needs a
            // long.
            volumeSum += buffer[i] * buffer[i];
        }
        int vol = scaleVolume(Math.log10(volumeSum / (double) count), VolumeCoefficients.shortScale, VolumeCoefficients.shortOffset);
        sendMessage(2, vol);
    }

    private static int scaleVolume(double volume, double scale, double offset) {
        // Truncates toward zero and does not clamp to 0–100.
        double vol = volume * scale - offset;
        return (int) vol;
    }

    /**
     * write original pcm file
     */
    private void writePcm(FileOutputStream outputStream) throws IOException {
        long startTime = System.currentTimeMillis();
        long lastMeasure = startTime;
        byte[] buffer = new byte[bufferSize];
        while (getStatus() == RecorderState.STATUS_RECORDING) {
            lastMeasure = checkElapsed(lastMeasure);
            if (!checkMaxDuration(startTime))
                break;
            // read returns the byte count or a negative error code. Only a positive count is
            // written, and a failed write is logged without ending the loop.
            int volume = audioRecord.read(buffer, 0, buffer.length);
            if (volume > 0) {
                try {
                    outputStream.write(buffer, 0, volume);
                } catch (IOException e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                }
            }
            updateVolumeBytes(buffer, volume);
        }
        //flush all cached audio data to file
        outputStream.flush();
    }

    /**
     * write mp3 file
     */
    private void writeMp3(FileOutputStream outputStream) throws IOException {
        initMp3Encoder();
        long startTime = System.currentTimeMillis();
        long lastMeasure = startTime;
        // short is 2 byte
        int bufferLength = bufferSize / 2;
        // magic formula
        int encoderMaxSize = (int) (7200 + bufferLength * 1.25);
        // Reserves room for one buffer's encoder output: 7200 plus 1.25 per sample, rounded up to
        // a multiple of 1024 and at least bufferSize. With bufferSize 3840, 1920 samples give 7200
        // + 2400 = 9600, which rounds up to 10240.
        encoderMaxSize = (encoderMaxSize / 1024 + (encoderMaxSize % 1024 > 0 ? 1 : 0)) * 1024;
        if (encoderMaxSize < bufferSize) {
            encoderMaxSize = bufferSize;
        }
        short[] buffer = new short[bufferLength];
        byte[] mp3Buffer = new byte[encoderMaxSize];
        while (getStatus() == RecorderState.STATUS_RECORDING) {
            lastMeasure = checkElapsed(lastMeasure);
            if (!checkMaxDuration(startTime))
                break;
            int volume = audioRecord.read(buffer, 0, bufferLength);
            if (volume > 0) {
                // The same buffer is passed as both left and right input to an encoder built with
                // one channel.
                int encoded = mp3Encoder.encode(buffer, buffer, volume, mp3Buffer);
                if (encoded > 0) {
                    try {
                        outputStream.write(mp3Buffer, 0, encoded);
                    } catch (IOException e) {
                        Log.e(TAG, e.getLocalizedMessage(), e);
                    }
                }
            }
            updateVolumeShorts(buffer, volume);
        }
        //flush rest audio data to file
        int volume = mp3Encoder.flush(mp3Buffer);
        if (volume > 0) {
            outputStream.write(mp3Buffer, 0, volume);
        }
        //flush all cached audio data to file
        outputStream.flush();
    }

    private void sendStatus(int what) {
        handler.sendEmptyMessage(what);
    }

    private void sendMessage(int what, int vol) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = vol;
        handler.sendMessage(message);
    }

    private FileOutputStream openOutputFile(String filename) {
        // The stream opens in append mode, so bytes go after any content already in the file; if
        // opening fails, the error is logged and null is returned.
        File file = StorageUtil.getInstance().createFileAtPath(filename);
        ToastUtil.prepareFile(file);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return outputStream;
    }

}
