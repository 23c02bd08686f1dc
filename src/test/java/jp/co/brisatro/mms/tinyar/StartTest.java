package jp.co.brisatro.mms.tinyar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void opensWithModelZeroDancing() {
		assertEquals(0, mt.modelIndex);
		assertTrue(mt.headingNode.hasChild(mt.model));
		int start = mt.simulation.f();
		runUntil(() -> mt.simulation.f() > start + 5);
		assertNotEquals(0f, mt.model.i().getBone("上半身").getLocalRotation().getZ(), 0f);
	}
}
