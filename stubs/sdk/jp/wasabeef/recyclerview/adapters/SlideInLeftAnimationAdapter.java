package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for recyclerview-animators' SlideInLeftAnimationAdapter (see AnimationAdapter): passes
 * every call on to the wrapped adapter.
 */
public class SlideInLeftAnimationAdapter extends AnimationAdapter {

    public SlideInLeftAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }
}
