// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (hongyangAndroid/FlowLayout, not served here):
// a FlowLayout filled from a TagAdapter; a tap on a tag toggles its selected state.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the selection with no cap here; the library's TagFlowLayout
                    // also honours a max_select limit, which this stub lacks.
                    tagView.setSelected(!tagView.isSelected());
                    if (tagView.isSelected()) {
                        mTagAdapter.onSelected(position, tagView);
                    } else {
                        mTagAdapter.unSelected(position, tagView);
                    }
                }
            });
            addView(tagView);
        }
    }
}
