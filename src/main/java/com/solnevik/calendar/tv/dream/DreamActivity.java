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

        // All content is shown in a dialog fragment tagged "mDreamDialog". It is created on the
        // first onCreate; a recreated activity keeps the one its fragment manager restores.
        if (savedInstanceState == null) {
            dreamsDialog = new DreamsDialog();
            dreamsDialog.show(getSupportFragmentManager(), "mDreamDialog");
        }
    }
}
