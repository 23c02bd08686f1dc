package jp.co.brisatro.mms.tinyar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.view.MotionEvent;
import android.view.View;

import com.jme3.math.Quaternion;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class StartTest extends AppTest {

	@Test
	public void opensWithModelZeroDancing() {
		assertEquals(0, mt.modelIndex);
		assertTrue(mt.headingNode.hasChild(mt.model));
		int start = mt.simulation.f();
		runUntil(() -> mt.simulation.f() > start + 5);
		assertNotEquals(0f, mt.model.i().getBone("上半身").getLocalRotation().getZ(), 0f);
	}

	@Test
	public void tapSwitchesAutoPlayOffAndOn() {
		assertTrue(mt.autoPlay);
		tap();
		assertFalse(mt.autoPlay);
		tap();
		assertTrue(mt.autoPlay);
	}

	@Test
	public void pinchZoomsWithinItsBounds() {
		pinch(2f, 30);
		assertEquals(3f, mt.modelRoot.getLocalScale().x, 1e-4f);
		pinch(0.5f, 60);
		assertEquals(0.3f, mt.modelRoot.getLocalScale().x, 1e-4f);
		assertTrue("a pinch is no tap", mt.autoPlay);
	}

	@Test
	public void sensorReadingTurnsTheScene() {
		Quaternion before = mt.modelRoot.getLocalRotation().clone();
		sense(Sensor.TYPE_ACCELEROMETER, 0, 9.8f, 0);
		sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, -40);
		run(500);
		assertTrue(activity.sensorsEnabled);
		assertFalse(mt.modelRoot.getLocalRotation().isSimilar(before, 0.1f));
	}

	void sense(int type, float... values) {
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
				.setValues(values).setTimestamp(1).build());
	}

	/** Two fingers whose distance changes by the factor at each of the moves. */
	void pinch(float factor, int moves) {
		View view = activity.getContext().getView();
		float span = factor > 1 ? 1 : 1e6f;
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, span, 0));
		for (int i = 0; i < moves; i++)
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, span *= factor, 0));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, span, 0));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
		run(100);
	}
}
