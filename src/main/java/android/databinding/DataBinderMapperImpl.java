/*
 * Turns a layout id into its binding object: for fragment_hybrid_x the root view's tag must match
 * before a FragmentHybridBindingImpl is built, a mismatch throws IllegalArgumentException naming
 * the tag, and any other layout gets null.
 */
package android.databinding;

import android.view.View;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.binding.FragmentHybridBindingImpl;

/**
 * The app's layout-to-binding map, as data binding generates it.
 */
public class DataBinderMapperImpl {
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_hybrid_x) {
            Object tag = view.getTag();
            if ("layout/fragment_hybrid_x_0".equals(tag)) {
                return new FragmentHybridBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_hybrid_x is invalid. Received: " + tag);
        }
        return null;
    }
}
