package com.solnevik.calendar.tv.dream;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solnevik.calendar.tv.R;
import com.solnevik.calendar.tv.base.BaseActivity;

public class DreamActivity extends BaseActivity {
    private DreamsDialog dreamsDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream);

        // All content is shown in a dialog fragment tagged "mDreamDialog"; a new one is created on
        // every onCreate.
        dreamsDialog = new DreamsDialog();
        dreamsDialog.show(getSupportFragmentManager(), "mDreamDialog");
    }
}
