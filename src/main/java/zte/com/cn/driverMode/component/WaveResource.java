package zte.com.cn.driverMode.component;

/**
 * The wave images handed to AcousticWave.setWaveBitmapResource; the view only stores them.
 */
public class WaveResource {
}
