// Stand-in for the MuPDF viewer's PageAdapter: one plain text view per page that names the page and
// the document it would render.
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;

    public PageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core == null ? 0 : core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Gives a text label naming the page, where MuPDF's own adapter returns a view that
        // renders the page.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText("Page " + (position + 1) + " / " + getCount() + " (" + core.getMimeType() + ", "
                + core.getSize() + " bytes)");
        return view;
    }
}
