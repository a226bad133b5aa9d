/*
 * Stand-in for the support library's ViewPager, whose served release lacks the listener type e:
 * a small working pager that keeps the current page and its neighbours made through the adapter,
 * lays them side by side with the margin between them, and follows a horizontal drag.
 */
package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    /** Page-change listener: a(state) on drag state changes, a(position, offset) while scrolling, b(position) on a new page. */
    public interface e {
        void a(int state);

        void a(int position, float offset);

        void b(int position);
    }

    private final SparseArray<Object> items = new SparseArray<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private e listener;
    private int currentItem;
    private int pageMargin;
    private boolean laidOut;
    private boolean dragging;
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        this.requestLayout();
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        this.requestLayout();
    }

    public void setOnPageChangeListener(e listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if(this.adapter == null || this.adapter.getCount() == 0) {
            return;
        }

        item = Math.max(0, Math.min(item, this.adapter.getCount() - 1));
        boolean changed = item != this.currentItem;
        this.currentItem = item;
        if(changed && this.listener != null) {
            this.listener.b(item);
        }

        // Before the first layout the pages are made there, after any saved state is restored.
        if(this.laidOut) {
            this.populate();
            this.scrollTo(item * this.pageWidth(), 0);
        }
        this.requestLayout();
    }

    private int pageWidth() {
        return this.getWidth() + this.pageMargin;
    }

    /** Makes the current page and its neighbours through the adapter, and destroys the rest. */
    private void populate() {
        if(this.adapter == null) {
            return;
        }

        this.adapter.startUpdate(this);
        int count = this.adapter.getCount();
        for(int i = this.items.size() - 1; i >= 0; --i) {
            int position = this.items.keyAt(i);
            if(Math.abs(position - this.currentItem) > 1 || position >= count) {
                this.adapter.destroyItem(this, position, this.items.valueAt(i));
                this.items.removeAt(i);
            }
        }

        for(int position = Math.max(0, this.currentItem - 1); position <= Math.min(count - 1, this.currentItem + 1); ++position) {
            if(this.items.get(position) == null) {
                this.items.put(position, this.adapter.instantiateItem(this, position));
            }
        }

        this.adapter.setPrimaryItem(this, this.currentItem, this.items.get(this.currentItem));
        this.adapter.finishUpdate(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!this.laidOut) {
            this.laidOut = true;
            this.populate();
        }

        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);
        for(int i = 0; i < this.getChildCount(); ++i) {
            this.getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for(int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            for(int j = 0; j < this.items.size(); ++j) {
                if(this.adapter.isViewFromObject(child, this.items.valueAt(j))) {
                    int childLeft = this.items.keyAt(j) * this.pageWidth();
                    child.layout(childLeft, 0, childLeft + right - left, bottom - top);
                }
            }
        }

        if(!this.dragging) {
            this.scrollTo(this.currentItem * this.pageWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
        }

        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - this.downX) > this.touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.adapter == null || this.pageWidth() <= 0) {
            return false;
        }

        int start = this.currentItem * this.pageWidth();
        float dx = event.getX() - this.downX;
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if(!this.dragging) {
                    this.dragging = true;
                    this.reportState(1);
                }

                int max = (this.adapter.getCount() - 1) * this.pageWidth();
                int scrollX = Math.max(0, Math.min(max, start - (int)dx));
                this.scrollTo(scrollX, 0);
                if(this.listener != null) {
                    this.listener.a(scrollX / this.pageWidth(), (scrollX % this.pageWidth()) / (float)this.pageWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(!this.dragging) {
                    return true;
                }
                this.dragging = false;
                this.reportState(2);
                // A drag past a third of the page settles on the next or previous page.
                int target = this.currentItem;
                if(event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > this.getWidth() / 3) {
                    target += dx < 0 ? 1 : -1;
                }
                this.setCurrentItem(target, true);
                this.reportState(0);
                return true;
            default:
                return true;
        }
    }

    private void reportState(int state) {
        if(this.listener != null) {
            this.listener.a(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("position", this.currentItem);
        if(this.adapter != null) {
            state.putParcelable("adapterState", this.adapter.saveState());
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle)state;
        bundle.setClassLoader(this.getClass().getClassLoader());
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        if(this.adapter != null) {
            this.adapter.restoreState(bundle.getParcelable("adapterState"), this.getClass().getClassLoader());
        }
        this.currentItem = bundle.getInt("position");
        this.requestLayout();
    }
}
