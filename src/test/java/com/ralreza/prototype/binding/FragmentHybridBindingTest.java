/*
 * Checks that FragmentHybridBinding exposes the layout's bridge view as webView and its hybrid_hud
 * view as progressBar. This holds whether the binding is created by inflate or by bind on an
 * already inflated fragment_hybrid_x view.
 */
package com.ralreza.prototype.binding;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import com.dalsaro.mtykx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentHybridBindingTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    private static void assertLayoutViews(FragmentHybridBinding binding, View root) {
        assertSame(root.findViewById(R.id.bridge), binding.webView);
        assertSame(root.findViewById(R.id.hybrid_hud), binding.progressBar);
    }

    @Test
    public void inflateAndBindFindTheLayoutViews() {
        FragmentHybridBinding inflated = FragmentHybridBinding.inflate(inflater);
        // The root is reached through webView, so the lookups search the whole inflated tree.
        assertLayoutViews(inflated, inflated.webView.getRootView());

        View root = inflater.inflate(R.layout.fragment_hybrid_x, null);
        assertLayoutViews(FragmentHybridBinding.bind(root), root);
    }
}
