/*
 * Search screen that looks up contacts through OOPClassService as the user types and lists the
 * matches. Each text change starts a query on a new background thread, and the results are posted
 * back to the main thread. A result is shown only if the search box still holds the exact text it
 * was queried for, so replies that arrive late or out of order are dropped. Emptying the box
 * clears the list without querying, and touching the list or submitting a non-empty search hides
 * the keyboard.
 */
package com.renrotec.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.adapter.PSContactSearchAdapter;
import com.renrotec.bean.PSContactInfo;
import com.renrotec.db.OOPClassService;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClassSearchActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {
    EditText etSearchContent;

    /**
     * Backing list shared with searchAdapter; it is cleared and refilled in place on the main
     * thread, followed by notifyDataSetChanged.
     */
    List<PSContactInfo> sPsCinfos;
    PSContactSearchAdapter searchAdapter;
    OOPClassService oopService;
    ImageView clearSearch;
    ListView lvSearch;
    InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_search);
        initView();
        oopService = new OOPClassService(this);
    }

    private void initView() {
        //沉浸式
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.status_bar);
            linearLayout.setMinimumHeight(CommonUtil.getStatusBarHeight(getApplicationContext()));
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        etSearchContent = (EditText) findViewById(R.id.et_search);
        manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        etSearchContent.setFocusable(true);
        etSearchContent.setFocusableInTouchMode(true);
        etSearchContent.requestFocus();
        // The keyboard is requested 500 ms after focus rather than at once. The timer runs once,
        // on the Timer's own thread, and is cancelled after its task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                manager.showSoftInput(etSearchContent, 0);
                timer.cancel();
            }
        }, 500);
        etSearchContent.addTextChangedListener(new QueryTextWatcher());
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed (true) even when the query is blank, so the IME's
                // default handling is skipped; every other action returns false.
                boolean action = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        hideSoftKeyboard();
                    }
                    action = true;
                }
                return action;
            }
        });
        lvSearch = (ListView) findViewById(R.id.lv_search);
        clearSearch = (ImageView) findViewById(R.id.search_clear);
        clearSearch.setOnClickListener(this);
        sPsCinfos = new ArrayList<>();
        searchAdapter = new PSContactSearchAdapter(sPsCinfos);
        lvSearch.setAdapter(searchAdapter);
        lvSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false lets the ListView still receive the touch for scrolling and item
                // clicks after the keyboard is dismissed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.search_clear:
                etSearchContent.getText().clear();
                // Clearing the text fires QueryTextWatcher, which hides this button and empties
                // the results, so only the keyboard needs reopening here.
                manager.showSoftInput(etSearchContent, 0);
                break;
        }
    }

    public void hideSoftKeyboard() {
        // The keyboard is hidden through the focused view's window token, so nothing happens while
        // no view has focus.
        if (ClassSearchActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (ClassSearchActivity.this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(ClassSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    class QueryTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs before afterTextChanged; on an empty box it clears the results here, and
            // afterTextChanged then skips the query.
            if (s.length() > 0) {
                clearSearch.setVisibility(View.VISIBLE);
                lvSearch.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                clearSearch.setVisibility(View.INVISIBLE);
                sPsCinfos.clear();
                searchAdapter.notifyDataSetChanged();
                lvSearch.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Each non-empty edit starts its own thread, and nothing cancels earlier ones, so
            // typing "abc" can leave three queries running at once.
            if (!TextUtils.isEmpty(s)) {
                final String query = s.toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The query is trimmed for the lookup, but the untrimmed text is kept
                            // for the staleness check below.
                            final List<PSContactInfo> contactList = oopService.queryAll(query.trim());
                            // A null list leaves the previous results on screen.
                            if (contactList != null) {
                                CommonUtil.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: if the results for "ab" arrive after the box
                                        // has become "abc", the texts differ and the "ab" results
                                        // are ignored.
                                        if (!query.equals(etSearchContent.getText().toString())) {
                                            return;
                                        }
                                        sPsCinfos.clear();
                                        sPsCinfos.addAll(contactList);
                                        searchAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }
}
