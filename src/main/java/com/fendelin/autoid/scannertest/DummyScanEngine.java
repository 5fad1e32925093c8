/*
 * Generates a fake successful decode result every 200 ms and hands it to
 * SdkControlUtil.onDataReceived on the main thread. A private HandlerThread runs a self-reposting
 * task while mRunning is set, and each tick posts the result build to the UI handler. start and
 * stop must be called on the main thread, and destroy quits the worker only after stop.
 */
package com.fendelin.autoid.scannertest;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.fendelin.autoid.scannertest.decode_data.SdkControlUtil;
import com.fendelin.autoid.sdk.scan.DecodeData;
import com.fendelin.autoid.sdk.scan.DecodeResult;

import java.util.ArrayList;

class DummyScanEngine {
    /**
     * Written by start and stop on the main thread and read by the worker loop to end ticking.
     */
    private boolean mRunning = false;
    private final Handler mUiHandler;
    private final Handler mHandler;
    private final HandlerThread mThread;
    private final SdkControlUtil mUtil;

    /**
     * Delay between ticks, giving about five fake results per second.
     */
    private final int mInterval = 200;//msec

    DummyScanEngine(SdkControlUtil util)
    {
        mUiHandler = new Handler(Looper.getMainLooper());
        mThread = new HandlerThread("DummySensor");
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that has not started.
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mUtil = util;
    }

    boolean isRunning(){
        return mRunning;
    }

    void start(){

        if ( Looper.getMainLooper() != Looper.myLooper()){
            throw new RuntimeException("このメソッドはUIスレッドから呼び出してください。");
        }

        // A repeated start is a no-op, so only one loop is ever posted.
        if ( mRunning ) return;
        mRunning = true;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends a tick that was already running when stop cleared the flag.
                if ( !mRunning ) return;
                // The result is built and delivered on the UI thread, so onDataReceived runs
                // there.
                mUiHandler.post(() -> {
                    DecodeData data = new DecodeData("test Code type from dummy engine", new byte[]{0x00, 0x01, 0x02},String.valueOf(System.currentTimeMillis()));
                    ArrayList<DecodeData> list = new ArrayList<>();
                    list.add(data);
                    DecodeResult result = new DecodeResult(DecodeResult.Result.SUCCESS, list);
                    mUtil.onDataReceived(result);
                });
                // Reposting itself makes the loop periodic, with each tick 200 ms after the last
                // one ran.
                mHandler.postDelayed(this,mInterval);
            }
        });

    }

    void stop(){
        if ( Looper.getMainLooper() != Looper.myLooper()){
            throw new RuntimeException("このメソッドはUIスレッドから呼び出してください。");
        }
        if ( !mRunning ) return;
        mRunning = false;
        // This drops only the worker's pending tick; a result already posted to mUiHandler may
        // still arrive after stop.
        mHandler.removeCallbacksAndMessages(null);
    }

    void destroy(){
        // Does nothing while running, so stop must come first or the thread stays alive.
        if ( mRunning ) return;
        mThread.quit();
    }

}
