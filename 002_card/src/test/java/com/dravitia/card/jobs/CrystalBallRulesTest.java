package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

/** The crystal ball: clearing the cool-down, resetting and giving up a task, buying a divination. */
public class CrystalBallRulesTest extends ChipJobTest {

	@Test
	public void theCrystalBallClearsItsCoolDownResetsAndGivesUpTasksAndSellsADivination() throws Exception {
		startAndLogin("veteran.json");
		JSONObject ball = game().getJSONObject("CrystalBall");
		ball.put("Rts", 1).put("CDEnds", System.currentTimeMillis() + 630000);
		// 佩妮的水晶球 cools down (10 more minutes): 占卜 clears it for 4 diamonds; 诗琪, the ball turns
		steps("touch 320 820\ntouch 266 870\nuntil Daily 200\nwait 60\ntouch 320 690\nuntil CrystalBall 200\nwait 60\n"
				+ "touch 320 765\nwait 20\ntouch 448 578\nwait 30\ntouch 148 748\nwait 400\n");
		assertEquals(0, ball.getLong("CDEnds"));
		assertEquals(1, ball.getJSONObject("Task").getInt("TaskID"));
		// 重置 (10 diamonds): another task; 放弃: none
		steps("touch 320 740\nwait 20\ntouch 448 578\nwait 400\n");
		assertEquals(2, ball.getJSONObject("Task").getInt("TaskID"));
		steps("touch 152 740\nwait 20\ntouch 448 578\nwait 30\n");
		assertFalse(ball.has("Task"));
		// 占卜 with none left: buy one (20 diamonds)
		steps("touch 320 745\nwait 20\ntouch 448 578\nwait 30\n");
		assertEquals(1, ball.getInt("Rts"));
		assertEquals(0, ball.getInt("Rbts"));
		assertEquals(10000 - 4 - 10 - 20, game().getJSONObject("User").getInt("Coin"));
	}
}
