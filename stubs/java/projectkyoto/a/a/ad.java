/*
 * Stand-in for the MMD library's motion (the library is not served): the key frames of a VMD file.
 */
package projectkyoto.a.a;

import com.jme3.math.Transform;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ad {

    /** Each bone's key frames, by bone name and frame number: a move and a turn from its bind pose. */
    public final Map<String, TreeMap<Integer, Transform>> keyFrames = new HashMap<>();

    /** The largest key frame. */
    public int lastFrame;
}
