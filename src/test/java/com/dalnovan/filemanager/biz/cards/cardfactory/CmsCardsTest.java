package com.dalnovan.filemanager.biz.cards.cardfactory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import managerfile.ApiConfig;
import managerfile.CmsCard;
import managerfile.FunctionCard;

@RunWith(RobolectricTestRunner.class)
public class CmsCardsTest {
    private static final String REPLY = "{\"enable\": true, \"name\": \"cms_cards\", \"datas\": {\"home_page_feed\": ["
            + "{\"type\": \"function\", \"seq\": 2, \"title\": \"Send files\", \"button\": \"Open\", \"action\": \"page@filesend://\"},"
            + "{\"type\": \"recommend\", \"seq\": 1, \"title\": \"Cleaner\", \"button\": \"Get\", \"package\": \"com.example.cleaner\"},"
            + "{\"type\": \"no_such_type\", \"seq\": 3},"
            + "{\"type\": \"function\", \"title\": \"no seq\"}"
            + "]}}";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + ApiConfig.CMS_CARDS, exchange -> {
            byte[] body = REPLY.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppSettings2.getInstance().putString(ApiConfig.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void cardsFromTheServerReplyShowInTheFeedInSeqOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView feed = new RecyclerView(activity);
        feed.setLayoutManager(new LinearLayoutManager(activity));
        CardAdapter adapter = new CardAdapter(activity, "home_page_feed");
        feed.setAdapter(adapter);
        activity.setContentView(feed);

        CardFactory2.getInstance().load("home_page_feed");
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<CmsCard> cards = CardFactory2.getInstance().getCards("home_page_feed");
        assertEquals("unknown types and cards without seq are dropped", 2, cards.size());
        assertEquals("recommend", cards.get(0).getType());
        assertEquals("page@filesend://", ((FunctionCard) cards.get(1)).getAction());

        assertEquals(2, adapter.getItemCount());
        feed.measure(1000, 2000);
        feed.layout(0, 0, 1000, 2000);
        TextView first = feed.getChildAt(0).findViewById(R.id.card_title);
        TextView second = feed.getChildAt(1).findViewById(R.id.card_title);
        assertEquals("Cleaner", first.getText().toString());
        assertEquals("Send files", second.getText().toString());
        adapter.destroy();
    }
}
