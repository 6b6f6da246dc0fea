/*
 * Stand-in for the pull-to-refresh list of the same name (outside code that no registry serves):
 * a ListView whose pull-down at the top calls onRefresh, and whose footer, once enabled, calls
 * onLoadMore. It adds no header, so the positions onItemClick gets are those of the adapter's rows.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String LOAD_MORE = "加载更多";
	private static final String LOADING = "加载中...";

	private IXListViewListener listener;
	private TextView footer;
	private boolean refreshing;
	private float downY;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && footer == null) {
			footer = new TextView(getContext());
			footer.setText(LOAD_MORE);
			footer.setPadding(0, 30, 0, 30);
			footer.setGravity(android.view.Gravity.CENTER);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && LOAD_MORE.equals(footer.getText().toString())) {
						footer.setText(LOADING);
						listener.onLoadMore();
					}
				}
			});
			addFooterView(footer, null, false);
		}
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		if (footer != null) {
			footer.setText(LOAD_MORE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			if (atTop && !refreshing && listener != null
					&& ev.getY() - downY > 100 * getResources().getDisplayMetrics().density) {
				refreshing = true;
				listener.onRefresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
