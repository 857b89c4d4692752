package com.sydedex.campaign;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lordato.activities.HomeActivity;
import com.lordato.session.AppPreferences;
import com.lordato.testing.App;
import com.operationsteam.manager.R;
import com.sydedex.agent.AgentChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The campaigns the chat server holds, from the support chat's menu. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsTheServersCampaigns() throws Exception {
        server = App.startServer();
        AppPreferences.saveAccessToken(App.context(), "tok-chat");
        App.launch();
        HomeActivity home = App.next(HomeActivity.class);
        home.findViewById(R.id.tvSliderChat).performClick();
        AgentChatActivity chat = App.next(AgentChatActivity.class);
        App.waitUntil(() -> chat.findViewById(R.id.tvNoMessages).isShown());
        shadowOf(chat).clickMenuItem(R.id.hippo_menu_campaigns);
        CampaignActivity campaigns = App.next(CampaignActivity.class);
        App.waitUntil(() -> App.texts(campaigns.getWindow().getDecorView()).contains("Schedule tasks in advance"));
        String shown = App.texts(campaigns.getWindow().getDecorView());
        assertTrue(shown, shown.indexOf("Schedule tasks in advance") < shown.indexOf("Welcome to chat"));
    }
}
