/*
 * Stand-in for jME's Android system delegate (jme3-android is not served). jme3-core finds it by
 * name. It keeps the activity, gives the asset config of Android.cfg and an AndroidContext.
 */
package com.jme3.system.android;

import android.app.Activity;

import com.jme3.audio.AudioRenderer;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;
import com.jme3.system.JmeSystemDelegate;

import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;

public class JmeAndroidSystem extends JmeSystemDelegate {

    private static Activity activity;

    public static void setActivity(Activity activity) {
        JmeAndroidSystem.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    @Override
    public URL getPlatformAssetConfigURL() {
        return JmeAndroidSystem.class.getResource("/com/jme3/asset/Android.cfg");
    }

    @Override
    public JmeContext newContext(AppSettings settings, JmeContext.Type contextType) {
        AndroidContext context = new AndroidContext();
        context.setSettings(settings);
        return context;
    }

    @Override
    public AudioRenderer newAudioRenderer(AppSettings settings) {
        // No audio renderer here, where jME's Android system builds one.
        return null;
    }

    @Override
    public void initialize(AppSettings settings) {
    }

    @Override
    public void showSoftKeyboard(boolean show) {
    }

    @Override
    public void writeImageFile(OutputStream outStream, String format, ByteBuffer imageData, int width, int height) {
        // This throws, where jME's Android system encodes the image through Android's Bitmap
        // compression.
        throw new UnsupportedOperationException("no image writer in the stand-in");
    }
}
