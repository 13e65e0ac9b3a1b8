/*
 * Applies FrameAnimator's timer messages on this handler's thread by reading and writing the
 * animator's package-private fields directly. Message 241 decodes and shows the current frame,
 * then advances the index. Message 242 cancels the timer task and clears the image.
 */
package zte.com.cn.driver.mode.component;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.service.DMApplication;

class FrameHandler extends Handler
{
    final FrameAnimator animator;
    
    FrameHandler(FrameAnimator animator)
    {
        this.animator = animator;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // show next frame
            case 241:
                // Rechecks index and state because stop or a restart may have changed them after
                // the message was posted.
                if (animator.frameIndex >= 0 && animator.frameIndex < animator.frameIds.size()
                        && animator.state == 244)
                {
                    // Decodes each frame from the application's resources at the moment it is
                    // shown.
                    animator.currentBitmap = BitmapFactory.decodeResource(DMApplication.getAppContext().getResources(),
                            animator.frameIds.get(animator.frameIndex));   
                    animator.frameView.setImageBitmap(animator.currentBitmap);                 
                    animator.frameIndex++;
                }
                break;
            // animation finished
            case 242:
                // The null check ignores a finish message that arrives after stop or a restart has
                // already cleared the task.
                if (animator.task != null)
                {
                    animator.frameIndex = 0;
                    animator.timer.purge();
                    animator.task.cancel();
                    animator.state = 243;
                    animator.task = null;
                    animator.frameView.setImageResource(0);
                }
                break;
            default:
                break;
        }
    }
}
