package com.dalnovan.filemanager.biz.cards.cardfactory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
    public void cardsFromTheServerReplyShowOnTheHomePageInSeqOrder() throws Exception {
        TestStorage.grantAllFilesAccess();
        PathUtils.setMountsChanged(true);
        new File(StorageRoots.getPrimaryStoragePath()).mkdirs();
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        RecyclerView home = activity.getCurrentPage().getRootView().findViewById(R.id.homePageContentView);

        List<String> titles = cardTitles(home);
        long end = System.currentTimeMillis() + 10000;
        while (titles.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            titles = cardTitles(home);
        }

        List<CmsCard> cards = CardFactory2.getInstance().getCards("home_page_feed");
        assertEquals("unknown types and cards without seq are dropped", 2, cards.size());
        assertEquals("recommend", cards.get(0).getType());
        assertEquals("page@filesend://", ((FunctionCard) cards.get(1)).getAction());
        assertEquals(Arrays.asList("Cleaner", "Send files"), titles);
    }

    private static List<String> cardTitles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.card_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
