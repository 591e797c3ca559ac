/*
 * ArrayAdapter of domain names that inflates list rows and reuses them through a view holder kept
 * in each row's tag. Each row's inner domain layout gets the constructor's click listener once,
 * when the row is first inflated. Every getView call then only rewrites the name text for the
 * given position.
 */
package com.teamdev.projects.screens.domains.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;

import java.util.List;

public class DomainAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final View.OnClickListener onClickListener;
    private List<String> objects;

    public DomainAdapter(Context context, List<String> objects, View.OnClickListener onClickListener) {
        super(context, R.layout.list_item_domain, objects);
        this.context = context;
        this.objects = objects;
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DomainViewHolder holder;
        if (convertView == null) {
            // The context is cast to Activity to get its layout inflater, so a non-Activity
            // context throws ClassCastException here.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_domain, null);
            holder = new DomainViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.domain_layout);
            holder.domainName = (TextView) convertView.findViewById(R.id.domain_name);
            holder.layout.setOnClickListener(onClickListener);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder and listener, so only its name text needs
            // updating.
            holder = (DomainViewHolder) convertView.getTag();
        }
        // Reads from the list passed to the constructor, the same list handed to ArrayAdapter.
        holder.domainName.setText(objects.get(position));
        return convertView;
    }

    private static class DomainViewHolder {
        public LinearLayout layout;
        public TextView domainName;
    }

}
