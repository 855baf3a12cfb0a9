/*
 * Shares one recorder among several clients while routing its events to a single current callback.
 * Subclasses post MSG_ codes through handler, and handleMessage turns each into the matching
 * PlaybackCallback call. Replacing the callback can push the old one on a stack after telling it
 * VOICE_STATE_4. Each removeReference pops one back and tells it VOICE_STATE_5, and once no
 * references remain the callbacks are dropped and releaseCore runs. Status writes, the reference
 * set and this cleanup are guarded by lock.
 */
package com.melrovo.kgamebox.callback;

import android.content.Context;
import android.os.Message;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.enums.FileType;
import com.melrovo.kgamebox.enums.RecorderState;
import com.melrovo.kgamebox.library.CallbackHandler;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.StorageUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public abstract  class BaseVoiceRecorder implements MessageHandler,Runnable {

    public static String voiceDir= StorageUtil.getInstance().getMemoryRoot()+ "voices/";

    public static String sourceFilePath=StorageUtil.getInstance().getMemoryRoot()+ "voices/audio_record_source.pcm";

    protected static final int MSG_START=0;

    protected static final int MSG_PLAY=1;

    protected static final int MSG_PROGRESS=2;

    protected static final int MSG_STOP=3;

    protected static final int MSG_CANCEL=4;

    protected RecorderState status;

    protected PlaybackCallback callback;

    protected Context context;

    protected long playOffset;

    protected String filePath;

    protected CallbackHandler handler;

    protected String tag="";

    protected final Object lock=new Object(); //同步控制锁

    private Set<Object> references;//引用

    private Stack<PlaybackCallback> listenerStack;//监听者堆栈

    /**
     * Parsed from configuration at construction; a value that is not a decimal integer makes the
     * constructor throw NumberFormatException.
     */
    protected int maxDuration= Integer.parseInt(ConfigManager.getInstance().getValue("voice.max"));;//最大录音时间

    protected int minDuration=Integer.parseInt(ConfigManager.getInstance().getValue("voice.min"));;//最小录音时间

    protected FileType recordCore ;

    protected BaseVoiceRecorder(Context activity){
        this.tag=this.getClass().getSimpleName();
        this.context=activity;
        this.filePath=sourceFilePath;
        this.handler=new CallbackHandler(this);
        references=new HashSet<>();
        listenerStack=new Stack<>();
    }

    @Override
    public void handleMessage(Message message){
        // With no callback set, every message is dropped.
        if(callback!=null){
            switch(message.what){
                case MSG_START:
                    // Start is forwarded only while status is STATUS_RECORDING; otherwise the
                    // callback gets VOICE_STATE_1 instead of onRecordStart.
                    if(getStatus()!= RecorderState.STATUS_RECORDING) {
                        ActivityStack.log('w', tag, "current is not audio record,abort start operation");
                       if(callback!=null)
                        callback.onStateChanged(PlaybackCallback.VOICE_STATE_1);
                        break;
                    }
                    this.callback.onRecordStart();
                    break;
                case MSG_PLAY:
                    // filePath and playOffset fill the name and duration parameters.
                    this.callback.onPlayStart(filePath,playOffset);
                    break;
                case MSG_PROGRESS:
                    // arg1 carries the volume level here and the state code in the cancel case.
                    this.callback.onVolumeChanged(message.arg1);
                    break;
                case MSG_STOP:
                    this.callback.onFinish();
                    break;
                case MSG_CANCEL:
                    this.callback.onStateChanged(message.arg1);
                    break;
                default:
                    break;
            }
        }
    }


    public RecorderState getStatus(){
        // Null until setStatus is first called.
        return status;
    }

    public void setStatus(RecorderState status){
        synchronized (lock){
            this.status=status;
        }
    }

    public void setListener(PlaybackCallback callback){
        this.setListener(callback,true);
    }

    /**
     * With restore false, or with no current callback, the old callback is replaced without notice
     * and never restored. Passing the current callback again pushes it a second time.
     */
    public void setListener(PlaybackCallback callback,boolean restore){
        if(this.callback!=null&&restore){
            this.callback.onStateChanged(PlaybackCallback.VOICE_STATE_4);
            listenerStack.push(this.callback);
        }
        this.callback=callback;
    }

    private void restoreListener(){
        if(!listenerStack.isEmpty()) {
            this.callback = listenerStack.pop();
            if(this.callback!=null)
                this.callback.onStateChanged(PlaybackCallback.VOICE_STATE_5);
        }
    }

    public FileType getRecordCore(){
        return this.recordCore;
    }

    public abstract void setProgress(int progress);

    public abstract void setSource(String srcDirectory);

    public abstract void prepare(String src, FileType type);

    public abstract void pause(int duration);

    public abstract  boolean isRecording();

    public abstract  void setVoiceLevel(int db);

    public abstract void start();

    public abstract void stop();

    public abstract void cancel();

    /**
     * Stored in a HashSet, so registering the same object twice counts once.
     */
    public void addReference(Object obj){
        synchronized (lock){
        ActivityStack.log('d',tag,"a new reference is registered-->"+obj);
        references.add(obj);}
    }


    public void removeReference(Object obj){
        synchronized (lock){
        ActivityStack.log('d',tag,"remove reference-->"+obj);
        references.remove(obj);
        // Pops one saved listener on every call, including when obj was not in the set.
        restoreListener();
        // Emptying the set clears the listener stack and callback before releaseCore, so later
        // messages are dropped until a new listener is set.
        if(references.isEmpty()){
            ActivityStack.log('w',tag,"all reference was removed,release record core");
            release();
            releaseCore();
        }}
    }

    private void release(){
        listenerStack.clear();
        callback=null;
    }

    /**
     * Subclass hook, run while holding lock after the last reference is removed.
     */
    protected abstract void releaseCore();

}
