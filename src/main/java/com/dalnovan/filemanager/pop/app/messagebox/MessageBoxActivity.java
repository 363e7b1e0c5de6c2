package com.dalnovan.filemanager.pop.app.messagebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalnovan.filemanager.biz.cards.cardfactory.CardAdapter;
import com.dalnovan.filemanager.biz.cards.cardfactory.CardFactory2;

/**
 * The message box: the cards of the "message_box_list" page of the card feed.
 */
public class MessageBoxActivity extends Activity {
    static final String PAGE = "message_box_list";
    private CardAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageBoxActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardAdapter(this, PAGE);
        list.setAdapter(adapter);
        setContentView(list);
        CardFactory2.getInstance().load(PAGE);
    }

    @Override
    protected void onDestroy() {
        adapter.destroy();
        super.onDestroy();
    }
}
