package com.android.flipViewAds;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import flipview.OverFlipMode;

/**
 * Shows one page of its adapter at a time. A flip is a plain switch to the other page; flipping
 * past the last page goes round to the first. A click on the page reports the page shown.
 */
public class FlipView extends FrameLayout {
    private ListAdapter adapter;
    private int currentPage = 0;
    private View currentView;
    private OnPageClickListener pageClickListener;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change redraws the current page. It does not go back to page 0.
            showPage();
        }
    };

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // A new adapter always starts at page 0 and never receives the old adapter's view to
        // reuse.
        currentPage = 0;
        currentView = null;
        showPage();
    }

    private int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void flipTo(int page) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Wraps in both directions. With 5 pages, page 7 becomes 2 and page -1 becomes 4.
        currentPage = ((page % count) + count) % count;
        showPage();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setPeekNext(boolean peekNext) {
        // a plain switch shows no neighbouring page
    }

    public void setOverFlipMode(OverFlipMode overFlipMode) {
        // flipping past the last page goes round to the first, so there is no over-flip
    }

    /**
     * This overloads View.setOnClickListener, it does not override it. A bare null argument is
     * ambiguous between the two, and calling the View overload replaces this wrapper.
     */
    public void setOnClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported while there are no pages.
                if (pageClickListener != null && getPageCount() > 0) {
                    // Falls back to this FlipView when no page view exists.
                    pageClickListener.onPageClick(currentView != null ? currentView : v, currentPage);
                }
            }
        });
    }

    private void showPage() {
        int count = getPageCount();
        if (count == 0) {
            removeAllViews();
            currentView = null;
            currentPage = 0;
            return;
        }
        // Clamps after the data has shrunk below the current page.
        if (currentPage >= count) {
            currentPage = count - 1;
        }
        // The current view is passed as convertView so the adapter can reuse it.
        View page = adapter.getView(currentPage, currentView, this);
        // The child is replaced only when the adapter returned another view, or when the view was
        // detached from this layout.
        if (page != currentView || page.getParent() != this) {
            removeAllViews();
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        currentView = page;
    }

    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }
}
