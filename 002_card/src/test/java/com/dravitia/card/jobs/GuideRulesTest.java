package com.dravitia.card.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The guide's rules: a new login resumes the guide at its mission; a refused career claim keeps the checkpoint and asks again. */
public class GuideRulesTest extends ChipJobTest {

	@Test
	public void aRefusedCareerClaimKeepsTheCheckPointAndAsksAgain() throws Exception {
		start("new-player.json", null);
		// the player left after the sixth stage, the tenth mission not yet claimed
		JSONObject game = game();
		game.getJSONArray("Stories").getJSONObject(0).put("Played", true);
		game.getJSONObject("CheckPointX").put("CheckPoint", 10080);
		game.getJSONArray("Tasks").getJSONObject(0).put("TaskID", 910);
		JSONArray stages = game.getJSONArray("Instances").getJSONObject(0).getJSONArray("Stages");
		for (int i = 0; i < stages.length(); i++) {
			stages.getJSONObject(i).put("State", 2);
		}
		play("/start/login.txt");
		steps("until Main 300\nwait 60\ntouch 320 820\nwait 60\n");
		assertTrue(seen().contains("完成新手任务十"));
		// the mission, its claim, the conversation, the career task, the conversation
		steps("touch 320 555\nuntil Reward 150\nwait 40\ntouch 320 776\nwait 60\ntouch 320 480\nwait 40\n"
				+ "touch 320 300\nwait 40\ntouch 320 480\nwait 40\n");
		// the career task was claimed elsewhere meanwhile
		game.getJSONArray("Tasks").remove(0);
		steps("touch 516 874\nwait 60\n");
		assertTrue(printed().contains("request Task.GetReward -> 200 Error: 任务不存在"));
		assertEquals("任务不存在", host.toast());
		assertTrue(seen().contains("careerChooseBtn"));
		assertEquals(11011, game.getJSONObject("CheckPointX").getInt("CheckPoint"));
		assertNull(entry("Cards", "SelfCard", true));
	}
}
