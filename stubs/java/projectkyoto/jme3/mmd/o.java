/*
 * Stand-in for the MMD library's VMD loader (the library is not served): reads the header and the
 * bone key frames, and nothing after them.
 */
package projectkyoto.jme3.mmd;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetLoader;
import com.jme3.math.Quaternion;
import com.jme3.math.Transform;
import com.jme3.math.Vector3f;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import projectkyoto.a.a.ad;

public class o implements AssetLoader {

    static final String HEADER = "Vocaloid Motion Data 0002";

    @Override
    public Object load(AssetInfo info) throws IOException {
        ByteBuffer in = d_2.read(info);
        String name = info.getKey().getName();
        if (in.remaining() < 54 || !new String(in.array(), 0, HEADER.length(), StandardCharsets.ISO_8859_1).equals(HEADER))
            throw new projectkyoto.a.a.d_2("Not a VMD motion: " + name);
        try {
            in.position(50);
            ad motion = new ad();
            for (int count = in.getInt(); count > 0; count--) {
                String bone = d_2.text(in, 15);
                int frame = in.getInt();
                Vector3f move = new Vector3f(in.getFloat(), in.getFloat(), in.getFloat());
                Quaternion turn = new Quaternion(in.getFloat(), in.getFloat(), in.getFloat(), in.getFloat());
                in.position(in.position() + 64); // interpolation curves
                motion.keyFrames.computeIfAbsent(bone, k -> new TreeMap<>()).put(frame, new Transform(move, turn));
                motion.lastFrame = Math.max(motion.lastFrame, frame);
            }
            return motion;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            throw new projectkyoto.a.a.d_2("Truncated VMD motion: " + name);
        }
    }
}
