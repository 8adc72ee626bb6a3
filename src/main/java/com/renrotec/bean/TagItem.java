/*
 * Mutable holder that pairs a tag's text, custom-edit flag and index with its TextView.
 */
package com.renrotec.bean;

import android.widget.TextView;

public class TagItem {
    public String tagText;
    public boolean tagCustomEdit;
    public int idx;
    public TextView mView;
}
