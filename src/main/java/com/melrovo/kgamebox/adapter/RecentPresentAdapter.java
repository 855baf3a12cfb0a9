/*
 * Lists recent presents as rows showing an icon, a name and a count. Each row's views are reused
 * through a RecentPresentHolder kept in the row's tag.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.UserRecentPresentRes;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class RecentPresentAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<UserRecentPresentRes> presents;

    public RecentPresentAdapter(BaseActivity activity, List<UserRecentPresentRes> presents) {
        this.activity = activity;
        this.presents = presents;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView and getItem, which index the list
        // directly, are not called for it.
        int count = 0;
        if (presents != null) {
            count = presents.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return presents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecentPresentHolder holder;
        if (view == null) {
            // The row is inflated from the activity and its three views are looked up once.
            // Recycled rows take the holder back from their tag.
            view = View.inflate(activity, R.layout.recent_present_item, null);
            holder = new RecentPresentHolder();
            holder.presentIcon = (ImageView) view.findViewById(R.id.iv_recent_present);
            holder.presentName = (TextView) view.findViewById(R.id.tv_recent_present_name);
            holder.presentCount = (TextView) view.findViewById(R.id.tv_recent_present_num);
            view.setTag(holder);
        } else {
            holder = (RecentPresentHolder) view.getTag();
        }
        UserRecentPresentRes present = presents.get(i);
        // Icons load with the shared wait options from ImageLoaderUtil, the same options the
        // banner pager uses.
        ImageLoader.getInstance().displayImage(present.getPresentThumb(), holder.presentIcon, ImageLoaderUtil.getWaitOptions());
        holder.presentName.setText(present.getPresentName());
        // The count is shown with an x prefix, so 3 appears as "x3", formatted in the default
        // locale.
        holder.presentCount.setText(String.format(Locale.getDefault(), "x%d", present.getCount()));
        return view;
    }

    private static class RecentPresentHolder {
        ImageView presentIcon;
        TextView presentName;
        TextView presentCount;
    }
}
