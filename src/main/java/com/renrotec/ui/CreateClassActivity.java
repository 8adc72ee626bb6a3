/*
 * First step of class creation, which checks that the trimmed school and class names are not
 * empty. It then passes both names to CreateClassNextActivity under request code 200. It finishes
 * itself once that screen returns RESULT_OK, and other code can reach the live instance through a
 * static field.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.util.CommonUtil;

public class CreateClassActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initHeadView to the most recently created instance and cleared when that instance is
     * destroyed.
     */
    public static CreateClassActivity createClassInstance = null;
    EditText etSchName;
    EditText etClaName;

    @Override
    public void initHeadView(View headView) {
        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvTitle.setText("创建班级");
        createClassInstance = this;
    }

    @Override
    public void getDate() {
        createLoadedView();
    }

    private void createLoadedView() {
        // The inflated form replaces whatever flBase currently holds.
        View v = CommonUtil.inflate(R.layout.activity_create_class);
        etSchName = (EditText) v.findViewById(R.id.et_input_school_name);
        etClaName = (EditText) v.findViewById(R.id.et_input_class_name);
        v.findViewById(R.id.bt_next).setOnClickListener(this);
        flBase.removeAllViews();
        flBase.addView(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                getInfo();
                break;
        }
    }

    private void getInfo() {
        String schName = etSchName.getText().toString().trim();
        // Both names are trimmed first, so input made only of spaces is rejected with a prompt.
        if (TextUtils.isEmpty(schName)) {
            showErrorMsg("你是哪个学校的呀？");
            return;
        }
        String claName = etClaName.getText().toString().trim();
        if (TextUtils.isEmpty(claName)) {
            showErrorMsg("你是哪个班级的呀？");
            return;
        }

        Intent intent = new Intent(CreateClassActivity.this, CreateClassNextActivity.class);
        intent.putExtra("SchoolName", schName);
        intent.putExtra("ClassName", claName);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful creation closes this screen; backing out of the next step returns here
        // with the names still entered.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points to this instance, so a newer instance's
        // reference survives an older one's destruction.
        if (createClassInstance == this) {
            createClassInstance = null;
        }
    }
}
