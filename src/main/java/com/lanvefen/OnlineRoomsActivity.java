package com.lanvefen;

import android.os.Bundle;

import app.dispatch.BaseActivity;

/**
 * The online rooms (netplay) screen. The netplay server cannot be had, so this plain stand-in
 * opens and shows that there are no rooms.
 */
public final class OnlineRoomsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_rooms);
    }
}
