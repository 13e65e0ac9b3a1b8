/*
 * Plays a frame-by-frame animation into a bound ImageView by decoding drawable resources one at a
 * time. The constructor fills three frame lists with day or night drawables. bind picks the target
 * view and one list, and must come before start. start schedules a FrameTask on the timer thread.
 * The task only posts messages to FrameHandler, which runs on the thread that constructed this
 * animator. The handler shows frames and advances frameIndex. FrameTask and FrameHandler share
 * frameIndex, state and task. stop and release end playback from the caller's thread.
 */
package zte.com.cn.driver.mode.component;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driverMode.R;

public class FrameAnimator
{
    
    /**
     * Set by bind; FrameHandler draws into it.
     */
    ImageView frameView;
    
    /**
     * Last frame decoded by FrameHandler; release recycles it.
     */
    Bitmap currentBitmap;
    
    // 244: running, 243: stopped
    int state = 244;
    
    List<Integer> frameIds = null;
    
    FrameTask task = null;
    
    /**
     * Index of the next frame to show. FrameHandler advances it; FrameTask resets it to 0 once the
     * list is exhausted.
     */
    int frameIndex = 0;
    
    /**
     * When false, reaching the end of the list posts the finish message.
     */
    private boolean looping = false;
    
    /**
     * Created at field initialisation, so it binds to the constructing thread's Looper, and frame
     * display runs on that thread.
     */
    private final Handler handler = new FrameHandler(this);
    
    /**
     * One timer per animator; its thread runs each FrameTask.
     */
    final Timer timer = new Timer();

    /**
     * Public frame lists; pass one of them to bind.
     */
    public List<Integer> loadingFrames = new ArrayList<Integer>();

    public List<Integer> phoneFrames = new ArrayList<Integer>();

    public List<Integer> userFrames = new ArrayList<Integer>();

    public FrameAnimator()
    {
        if (DMApplication.isDaytime())
        {
            loadDayFrames();
        }
        else
        {
            loadNightFrames();
        }
    }

    /**
     * User frames use every other numbered drawable, 12 in all. Phone frames go 1 to 7 and back to
     * 1, 13 entries, so looping plays back and forth. Loading frames use even numbers, 6 in all.
     */
    private void loadDayFrames()
    {
        userFrames.add(R.drawable.user_voice_00001);
        userFrames.add(R.drawable.user_voice_00003);
        userFrames.add(R.drawable.user_voice_00005);
        userFrames.add(R.drawable.user_voice_00007);
        userFrames.add(R.drawable.user_voice_00009);
        userFrames.add(R.drawable.user_voice_00011);
        userFrames.add(R.drawable.user_voice_00013);
        userFrames.add(R.drawable.user_voice_00015);
        userFrames.add(R.drawable.user_voice_00017);
        userFrames.add(R.drawable.user_voice_00019);
        userFrames.add(R.drawable.user_voice_00021);
        userFrames.add(R.drawable.user_voice_00023);
        phoneFrames.add(R.drawable.phone_voice_00001);
        phoneFrames.add(R.drawable.phone_voice_00002);
        phoneFrames.add(R.drawable.phone_voice_00003);
        phoneFrames.add(R.drawable.phone_voice_00004);
        phoneFrames.add(R.drawable.phone_voice_00005);
        phoneFrames.add(R.drawable.phone_voice_00006);
        phoneFrames.add(R.drawable.phone_voice_00007);
        phoneFrames.add(R.drawable.phone_voice_00006);
        phoneFrames.add(R.drawable.phone_voice_00005);
        phoneFrames.add(R.drawable.phone_voice_00004);
        phoneFrames.add(R.drawable.phone_voice_00003);
        phoneFrames.add(R.drawable.phone_voice_00002);
        phoneFrames.add(R.drawable.phone_voice_00001);
        loadingFrames.add(R.drawable.loading_00000);
        loadingFrames.add(R.drawable.loading_00002);
        loadingFrames.add(R.drawable.loading_00004);
        loadingFrames.add(R.drawable.loading_00006);
        loadingFrames.add(R.drawable.loading_00008);
        loadingFrames.add(R.drawable.loading_00010);
    }

    /**
     * Night variants in the same order and counts as the day lists.
     */
    private void loadNightFrames()
    {
        userFrames.add(R.drawable.user_voice_n_00001);
        userFrames.add(R.drawable.user_voice_n_00003);
        userFrames.add(R.drawable.user_voice_n_00005);
        userFrames.add(R.drawable.user_voice_n_00007);
        userFrames.add(R.drawable.user_voice_n_00009);
        userFrames.add(R.drawable.user_voice_n_00011);
        userFrames.add(R.drawable.user_voice_n_00013);
        userFrames.add(R.drawable.user_voice_n_00015);
        userFrames.add(R.drawable.user_voice_n_00017);
        userFrames.add(R.drawable.user_voice_n_00019);
        userFrames.add(R.drawable.user_voice_n_00021);
        userFrames.add(R.drawable.user_voice_n_00023);
        phoneFrames.add(R.drawable.phone_voice_00001_n);
        phoneFrames.add(R.drawable.phone_voice_00002_n);
        phoneFrames.add(R.drawable.phone_voice_00003_n);
        phoneFrames.add(R.drawable.phone_voice_00004_n);
        phoneFrames.add(R.drawable.phone_voice_00005_n);
        phoneFrames.add(R.drawable.phone_voice_00006_n);
        phoneFrames.add(R.drawable.phone_voice_00007_n);
        phoneFrames.add(R.drawable.phone_voice_00006_n);
        phoneFrames.add(R.drawable.phone_voice_00005_n);
        phoneFrames.add(R.drawable.phone_voice_00004_n);
        phoneFrames.add(R.drawable.phone_voice_00003_n);
        phoneFrames.add(R.drawable.phone_voice_00002_n);
        phoneFrames.add(R.drawable.phone_voice_00001_n);
        loadingFrames.add(R.drawable.loading_00000_n);
        loadingFrames.add(R.drawable.loading_00002_n);
        loadingFrames.add(R.drawable.loading_00004_n);
        loadingFrames.add(R.drawable.loading_00006_n);
        loadingFrames.add(R.drawable.loading_00008_n);
        loadingFrames.add(R.drawable.loading_00010_n);
    }

    /**
     * Stores the list reference without copying it; FrameTask reads frameIds.size() on every tick.
     */
    public void bind(ImageView boundView, List<Integer> frames)
    {
        frameView = boundView;
        frameIds = frames;
    }
    
    /**
     * The period is in milliseconds: 100 gives 10 frames per second.
     */
    public void start(boolean isLoop, int periodMs)
    {
        // Stopping first means at most one FrameTask is scheduled. A delay of 0 asks for the first
        // frame on the first tick, then one every periodMs.
        stop();
        looping = isLoop;
        frameIndex = 0;
        state = 244;
        task = new FrameTask();
        timer.schedule(task, 0, periodMs);
    }
    
    /**
     * Resets the index and marks the state stopped before cancelling, so a tick already queued
     * posts nothing. Clears the view's background resource; the last frame image set by the
     * handler is left in place.
     */
    public void stop()
    {
        if (task != null)
        {
            frameIndex = 0;
            state = 243;
            timer.purge();
            task.cancel();
            task = null;
        }
        if (frameView != null)
        {
            frameView.setBackgroundResource(0);
        }
    }
    
    /**
     * The image is detached from the view before recycling so the view does not keep the recycled
     * bitmap.
     */
    public void release()
    {
        stop();
        if (currentBitmap != null)
        {
            if (frameView != null)
            {
                frameView.setImageDrawable(null);
            }
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }
    
    /**
     * Runs on the timer thread and only posts messages. Take 6 loading frames at 100 ms without
     * looping. Ticks 0 to 5 post a show message each, and the handler advances the index to 6. The
     * next tick resets the index and posts the finish message. This assumes each message is
     * handled before the next tick.
     */
    class FrameTask extends TimerTask
    {
        @Override
        public void run()
        {
            if (frameIndex >= 0 && state != 243)
            {
                if (frameIndex < frameIds.size())
                {
                    handler.obtainMessage(241, 0, 0, null).sendToTarget();
                }
                else
                {
                    frameIndex = 0;
                    if (!looping)
                    {
                        handler.obtainMessage(242, 0, 0, null).sendToTarget();
                    }
                }
            }
        }
    }
}
