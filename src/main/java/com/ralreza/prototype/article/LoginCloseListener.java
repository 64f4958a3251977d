/*
 * Any click on the view it is set on asks the given article adapter to hide its login header.
 */
package com.ralreza.prototype.article;

import android.view.View;

public class LoginCloseListener implements View.OnClickListener {
    private final ArticleADListAdapter adapter;

    public LoginCloseListener(ArticleADListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.hideLoginHeader();
    }
}
