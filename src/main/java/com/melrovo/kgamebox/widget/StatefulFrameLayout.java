/*
 * Abstract FrameLayout that inflates a subclass layout into itself and follows record and playback
 * callbacks in a small state field. The constructor inflates getViewRes, stores the context, and
 * then calls initViews and initData, so subclasses can use both inside those methods. Attachment
 * to a window is tracked in mAttached.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.callback.PlaybackCallback;

public abstract class StatefulFrameLayout extends FrameLayout implements PlaybackCallback{
    protected View mContentView;
    protected Context mContext;
    protected boolean mAttached;
    protected int mCounter;
    protected final Object mLock = new Object();

    protected int mSavedLevel;
    /**
     * 20 times log10 of 127 squared: 127 squared is 16129, log10 of that is about 4.208, so the
     * value is about 84.15.
     */
    protected final double mMaxDb = 20 * Math.log10(127 * 127);

    class StateConstants {
        static final int STATE_NONE = 0;
        static final int STATE_READY = 1;
        static final int STATE_RUNNING = 2;
        static final int STATE_PAUSED = 3;
        static final int STATE_CANCELLED = 4;
        static final int STATE_FAILED = 5;

    }
    /**
     * Holds one of the StateConstants values. FAILED survives stop and cancel callbacks; only
     * onRecordStart or onPlayStart move out of it.
     */
    protected int mState;


    public StatefulFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        LayoutInflater inflater= LayoutInflater.from(context);
        // With this view as root, inflate attaches the layout and returns this view, so
        // mContentView is the layout itself rather than the inflated child.
        mContentView=inflater.inflate(getViewRes(),this);
        mContext = context;
        initViews();
        initData();
    }

    public StatefulFrameLayout(Context context,AttributeSet attrs){
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow(){
        mAttached=true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow(){
        mAttached=false;
        super.onDetachedFromWindow();
    }


    public abstract void initViews();


    public abstract void initData();

    @Override
    public void onRecordStart() {
        mState= StateConstants.STATE_READY;
    }

    @Override
    public void onRecordStop() {
        // A stop after failure or cancellation keeps that state; otherwise the state moves to
        // RUNNING.
        if (mState!=StateConstants.STATE_FAILED && mState!=StateConstants.STATE_CANCELLED)
        {
            mState= StateConstants.STATE_RUNNING;
        }
    }

    @Override
    public void onPlayStart(String outputFile, long duration) {
        mState= StateConstants.STATE_PAUSED;
    }

    @Override
    public void onPlayStop() {
        if (mState!=StateConstants.STATE_FAILED)
        {
            mState= StateConstants.STATE_CANCELLED;
        }
    }

    @Override
    public void onCancel() {
        if (mState!=StateConstants.STATE_FAILED)
        {
            mState= StateConstants.STATE_READY;
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onStateChanged(int state) {
        // Reported states other than FAILED and CANCELLED mark this view FAILED; e.g.
        // onStateChanged(2) sets FAILED, while 4 or 5 leave mState as it was.
        switch(state){
            case StateConstants.STATE_FAILED:break;
            case StateConstants.STATE_CANCELLED:break;
            default:
                mState=StateConstants.STATE_FAILED;
        }
    }

    @LayoutRes
    public abstract int getViewRes();
}
