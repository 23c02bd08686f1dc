/*
 * Stand-in for jME's locator of the APK's assets (jme3-android is not served): finds a key's name,
 * without a leading slash, among the activity's assets.
 */
package com.jme3.asset.plugins;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetKey;
import com.jme3.asset.AssetLoadException;
import com.jme3.asset.AssetLocator;
import com.jme3.asset.AssetManager;
import com.jme3.system.android.JmeAndroidSystem;

import java.io.IOException;
import java.io.InputStream;

public class AndroidLocator implements AssetLocator {

    @Override
    public void setRootPath(String rootPath) {
    }

    @Override
    public AssetInfo locate(AssetManager manager, AssetKey key) {
        final String path = key.getName().replaceFirst("^/", "");
        final android.content.res.AssetManager assets = JmeAndroidSystem.getActivity().getAssets();
        try {
            assets.open(path).close();
        } catch (IOException e) {
            return null;
        }
        return new AssetInfo(manager, key) {
            @Override
            public InputStream openStream() {
                try {
                    return assets.open(path);
                } catch (IOException e) {
                    throw new AssetLoadException("Cannot open asset " + path, e);
                }
            }
        };
    }
}
