package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for recyclerview-animators' SlideInBottomAnimationAdapter (see AnimationAdapter): passes
 * every call on to the wrapped adapter.
 */
public class SlideInBottomAnimationAdapter extends AnimationAdapter {

    public SlideInBottomAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }
}
