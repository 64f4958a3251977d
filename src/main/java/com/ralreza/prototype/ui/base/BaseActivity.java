/*
 * Gives subclasses a bare frame layout, with the id R.id.content, as the whole screen;
 * showFragment swaps one fragment at a time into it.
 */
package com.ralreza.prototype.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.dalsaro.mtykx.R;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment container of screens that set no layout of their own.
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        setContentView(content);
    }

    /**
     * replace removes any fragment already in the container. commit throws IllegalStateException
     * once the activity has saved its state, so call this only while the activity is active.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
}
