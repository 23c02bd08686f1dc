/*
 * Stand-in for jME's Android TGA loader (jme3-android is not served): hands on to jme3-core's
 * TGALoader, which reads TGA without AWT.
 */
package com.jme3.texture.plugins;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetLoader;

import java.io.IOException;

public class AndroidTGALoader implements AssetLoader {

    @Override
    public Object load(AssetInfo info) throws IOException {
        return new TGALoader().load(info);
    }
}
