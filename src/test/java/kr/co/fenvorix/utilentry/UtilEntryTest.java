package kr.co.fenvorix.utilentry;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilEntryTest {

	@Test
	public void startsAndLogsVersion() {
		Robolectric.buildActivity(UtilEntry.class).setup();
		assertTrue(ShadowLog.getLogsForTag("main").stream().anyMatch(l -> l.msg.equals("v1.130214_1")));
	}
}
