package com.dalnovan.filemanager.ui.autobackup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import managerfile.AutoBackupMainFragment;

/**
 * Hosts the auto-backup pages: the overview first, then the page of one type on top of it.
 */
public class AutoBackupActivity extends FragmentActivity {

    /** page 0 is the overview; from names the screen that opened it, for statistics. */
    public static void start(Context context, int page, String from) {
        Intent intent = new Intent(context, AutoBackupActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("from", from);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment main = new AutoBackupMainFragment();
            Bundle args = new Bundle();
            args.putString("from", getIntent().getStringExtra("from"));
            main.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commit();
        }
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }
}
