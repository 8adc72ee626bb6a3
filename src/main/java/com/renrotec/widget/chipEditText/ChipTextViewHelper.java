/*
 * Keeps the EditText's text as each chosen Friend's nickname plus a separator, in order, followed
 * by freely typed text. show rewrites the whole text with grey-backed names and reports the typed
 * tail. afterTextChanged checks each edit: if the chip prefix is intact it reports the tail, and
 * otherwise it drops the chip the edit broke. Adding or removing a person clears the typed text.
 */
package com.renrotec.widget.chipEditText;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;

import com.renrotec.bean.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chips of a ChipEditText: each chosen person's nickname leads the text, the rest is the
 * typed text; deleting into a chip removes that person.
 */
public class ChipTextViewHelper implements TextWatcher {
    private static final String SEPARATOR = "，";

    public interface OnExtraTextChangedListener {
        void onExtraTextChanged(String extraText);
    }

    public interface OnNameDeletedListener {
        void onNameDeleted(Friend p);
    }

    private final EditText editText;
    private final List<Friend> items = new ArrayList<Friend>();
    private OnExtraTextChangedListener onExtraTextChangedListener;
    private OnNameDeletedListener onNameDeletedListener;
    /**
     * True while show sets the text, so afterTextChanged skips the change it caused itself.
     */
    private boolean updating;

    ChipTextViewHelper(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    public void setOnExtraTextChangedListener(OnExtraTextChangedListener listener) {
        onExtraTextChangedListener = listener;
    }

    public void setOnNameDeletedListener(OnNameDeletedListener listener) {
        onNameDeletedListener = listener;
    }

    public void addItem(Friend p) {
        items.add(p);
        show("");
    }

    public void removeItem(Friend p) {
        items.remove(p);
        show("");
    }

    /**
     * Returns the expected prefix for the first count chips; chips(0) is empty.
     */
    private String chips(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(items.get(i).getNickname()).append(SEPARATOR);
        }
        return sb.toString();
    }

    private void show(String extra) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Friend p : items) {
            int start = text.length();
            text.append(p.getNickname());
            text.setSpan(new BackgroundColorSpan(Color.LTGRAY), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(SEPARATOR);
        }
        text.append(extra);
        updating = true;
        editText.setText(text);
        // Puts the cursor after the last character, so typing continues after the chips.
        editText.setSelection(text.length());
        updating = false;
        extraChanged(extra);
    }

    private void extraChanged(String extra) {
        if (onExtraTextChangedListener != null) {
            onExtraTextChangedListener.onExtraTextChanged(extra);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) {
            return;
        }
        String text = s.toString();
        String all = chips(items.size());
        // With chips A and B the prefix is "A，B，", and text "A，B，x" reports "x". With no items the
        // prefix is empty, so every edit just reports the text.
        if (text.startsWith(all)) {
            extraChanged(text.substring(all.length()));
            return;
        }
        int kept = 0;
        // Deleting back into B gives "A，B": chips(1) still matches and chips(2) does not, so kept
        // is 1 and B is removed. kept always ends below items.size(), because a full match
        // returned above.
        while (kept < items.size() && text.startsWith(chips(kept + 1))) {
            kept++;
        }
        Friend deleted = items.remove(kept);
        if (onNameDeletedListener != null) {
            onNameDeletedListener.onNameDeleted(deleted);
        }
        // Rebuilds the text with the remaining chips; any typed text after the broken chip is
        // dropped.
        show("");
    }
}
