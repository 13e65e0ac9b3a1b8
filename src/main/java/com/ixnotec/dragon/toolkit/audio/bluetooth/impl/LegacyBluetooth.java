/*
 * Tracks a Bluetooth headset's connection and its SCO audio link through a legacy headset proxy
 * and two broadcast actions, and reports changes to a HeadsetStateListener. createHeadset builds
 * the proxy with a service listener; once the service connects, that listener seeds the headset
 * flag from the proxy. After that, the receiver from getStateReceiver, matched by the filter from
 * createFilter, keeps mHeadsetConnected and mAudioConnected current. The listener is notified only
 * when a flag actually changes value. SCO start and stop do nothing when the music stream is used
 * for Bluetooth. close unregisters the receiver if registered and drops the proxy.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import java.util.Set;

/**
 * Bluetooth implementation based on the legacy BluetoothHeadset API.
 */
final class LegacyBluetooth extends Bluetooth
{
    /**
     * Null until createHeadset runs and again after close; onServiceConnected reads it to decide
     * whether to report success or failure.
     */
    BluetoothHeadsetLegacy headset;
    /**
     * Built once and reused, so repeated createHeadset calls hand every new proxy the same
     * callbacks.
     */
    private BluetoothHeadsetLegacy.ServiceListener serviceListener;
    private AudioManager audioManager;
    private BroadcastReceiver stateReceiver;

    public LegacyBluetooth(Context context, HeadsetStateListener listener)
    {
        super(context, listener);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        Log.d("DMT-Bluetooth", "Bluetooth 2.2 created");
    }

    @Override
    public final int getHeadsetState()
    {
        // Reported as 1 for connected and 0 otherwise; listener callbacks receive this same value.
        return mHeadsetConnected ? 1 : 0;
    }

    @Override
    public final int getAudioState()
    {
        return mAudioConnected ? 1 : 0;
    }

    @Override
    public final int getPlaybackStream()
    {
        int stream;
        // Music-stream mode pairs with startBluetoothSco skipping the SCO link, so playback and
        // routing stay consistent.
        if (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH)
        {
            Log.d("DMT-Bluetooth", "Bluetooth 2.2 playback stream = MUSIC_STREAM");
            stream = Audio.MUSIC_STREAM;
        }
        else
        {
            Log.d("DMT-Bluetooth", "Bluetooth 2.2 playback stream = VOICE_CALL_STREAM");
            stream = Audio.VOICE_CALL_STREAM;
        }
        return stream;
    }

    @Override
    public final int getRecordingSource()
    {
        // Recording uses the default source in both stream modes.
        return Audio.DEFAULT_AUDIO_SOURCE;
    }

    @Override
    public final boolean startBluetoothSco()
    {
        // In music-stream mode no SCO link is requested, yet the method still reports success.
        if (!AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH)
        {
            // SCO routing is switched on before the link is started and, in stopBluetoothSco,
            // switched off before it is stopped.
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
        }
        return true;
    }

    @Override
    public final void stopBluetoothSco()
    {
        if (!AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH)
        {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    @Override
    public final void close()
    {
        // The flag is cleared before unregistering, so a second close skips unregisterReceiver.
        if (mStateReceiverRegistered)
        {
            mStateReceiverRegistered = false;
            mContext.unregisterReceiver(stateReceiver);
        }
        if (headset != null)
        {
            // Any throwable from the proxy's close is swallowed so that headset is still set to
            // null.
            try
            {
                headset.close();
            }
            catch (Throwable t)
            {
            }
            headset = null;
        }
    }

    @Override
    public final String[] getBondedDevices()
    {
        // Stays null when there is no adapter or the bonded set is null; an adapter with no bonded
        // devices gives an empty array.
        String[] result = null;
        final BluetoothAdapter bt = getBluetoothAdapter();
        if (bt != null)
        {
            Set<BluetoothDevice> btDevices = bt.getBondedDevices();
            if (btDevices != null)
            {
                result = new String[btDevices.size()];
                int i = 0;
                for (BluetoothDevice device : btDevices)
                {
                    String name = device.getName();
                    // A device without a name is listed by its hardware address, so every slot
                    // gets a value.
                    result[i++] = name != null ? name : device.getAddress();
                }
            }
        }
        return result;
    }

    @Override
    protected final BroadcastReceiver getStateReceiver()
    {
        // Created lazily once, so close unregisters the same instance that this method handed out.
        if (stateReceiver == null)
        {
            stateReceiver = new BroadcastReceiver()
            {
                @Override
                public final void onReceive(Context context, Intent intent)
                {
                    final String action = intent.getAction();
                    if (action.equals(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED))
                    {
                        int state = intent.getIntExtra(BluetoothHeadsetLegacy.EXTRA_STATE, -1);
                        log("Bluetooth state changed: " + state);
                        // Any other value, including -1 for a missing extra, counts as
                        // disconnected.
                        boolean isConnected = (state == BluetoothHeadsetLegacy.STATE_CONNECTED);
                        // A broadcast that repeats the current state triggers no callback.
                        if (mHeadsetConnected != isConnected)
                        {
                            mHeadsetConnected = isConnected;
                            if (mListener != null)
                            {
                                mListener.onConnectionStateChanged(getHeadsetState());
                            }
                        }
                    }
                    else if (action.equals("android.media.SCO_AUDIO_STATE_CHANGED"))
                    {
                        int state = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
                        log("Bluetooth audio state changed: " + state);

                        // Only the connected (1), disconnected (0) and error or missing (-1) states update the audio state
                        if ((state == 1) || (state == 0) || (state == -1))
                        {
                            // Both 0 and -1 map to not connected; states other than those three
                            // leave mAudioConnected unchanged.
                            boolean isConnected = (state == 1);
                            if (mAudioConnected != isConnected)
                            {
                                mAudioConnected = isConnected;
                                if (mListener != null)
                                {
                                    mListener.onAudioStateChanged(getAudioState());
                                }
                            }
                        }
                    }
                }
            };
        }
        return stateReceiver;
    }

    @Override
    protected final IntentFilter createFilter()
    {
        // The filter matches exactly the two actions that onReceive handles.
        final IntentFilter filter = new IntentFilter(BluetoothHeadsetLegacy.ACTION_STATE_CHANGED);
        filter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
        return filter;
    }

    @Override
    protected final void createHeadset()
    {
        if (serviceListener == null)
        {
            serviceListener = new BluetoothHeadsetLegacy.ServiceListener()
            {
                @Override
                public final void onServiceConnected()
                {
                    log("BluetoothHeadset service connected mHeadset = " + headset);
                    // A null proxy here (for example after close) is reported as
                    // onServiceConnected(false), and no flags are changed.
                    if (headset == null)
                    {
                        if (mListener != null)
                        {
                            mListener.onServiceConnected(false);
                        }
                    }
                    else
                    {
                        mServiceConnected = true;
                        // The initial state is read from the proxy because no state broadcast may
                        // have arrived yet; the listener then gets onServiceConnected(true)
                        // followed by the current connection state.
                        mHeadsetConnected = (headset.getState() == BluetoothHeadsetLegacy.STATE_CONNECTED);
                        if (mListener != null)
                        {
                            mListener.onServiceConnected(true);
                            mListener.onConnectionStateChanged(getHeadsetState());
                        }
                    }
                }

                @Override
                public final void onServiceDisconnected()
                {
                    log("BluetoothHeadset service disconnected");
                    if (mListener != null)
                    {
                        mListener.onServiceDisconnected();
                    }
                    // The flag is cleared only after the listener call, so the listener still sees
                    // the service as connected while it runs.
                    mServiceConnected = false;
                }
            };
        }
        headset = new BluetoothHeadsetLegacy(mContext, serviceListener);
    }

}
