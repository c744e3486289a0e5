/*
 * Binds nineteen views under source to HLFragment's fields of the same count. Each view is found
 * by id and cast to its field's declared type, and reset sets all nineteen back to null.
 */
package com.solnevik.calendar.tv.hl.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class HLFragment$$ViewInjector<T extends HLFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted text names the
        // field in that failure's message.
        view = finder.findRequiredView(source, R.id.calendar_date, "field 'mCalendarDate'");
        // castView fails when the found view is not the field's type; here anything that is not a
        // TextView.
        target.mCalendarDate = finder.castView(view, R.id.calendar_date, "field 'mCalendarDate'");
        view = finder.findRequiredView(source, R.id.hl_date, "field 'mHlDate'");
        target.mHlDate = finder.castView(view, R.id.hl_date, "field 'mHlDate'");
        // Each lookup and cast pair stands alone, so their order has no effect on the result.
        view = finder.findRequiredView(source, R.id.date_other, "field 'mDateOther'");
        target.mDateOther = finder.castView(view, R.id.date_other, "field 'mDateOther'");
        view = finder.findRequiredView(source, R.id.date_year, "field 'mDateYear'");
        target.mDateYear = finder.castView(view, R.id.date_year, "field 'mDateYear'");
        // date_anim goes into an ImageView field, which HLFragment fills with a zodiac drawable.
        view = finder.findRequiredView(source, R.id.date_anim, "field 'mDateAnim'");
        target.mDateAnim = finder.castView(view, R.id.date_anim, "field 'mDateAnim'");
        // mYi, mJi, mJiSheng, mTaiSheng and mXiongShen are BreakTextView fields, so these five
        // casts need that widget type, not a plain TextView.
        view = finder.findRequiredView(source, R.id.text_yi, "field 'mYi'");
        target.mYi = finder.castView(view, R.id.text_yi, "field 'mYi'");
        view = finder.findRequiredView(source, R.id.text_ji, "field 'mJi'");
        target.mJi = finder.castView(view, R.id.text_ji, "field 'mJi'");
        view = finder.findRequiredView(source, R.id.wu_xin, "field 'mWuXin'");
        target.mWuXin = finder.castView(view, R.id.wu_xin, "field 'mWuXin'");
        view = finder.findRequiredView(source, R.id.chong_sha, "field 'mChongsha'");
        target.mChongsha = finder.castView(view, R.id.chong_sha, "field 'mChongsha'");
        view = finder.findRequiredView(source, R.id.zhi_sheng, "field 'mZhiSheng'");
        target.mZhiSheng = finder.castView(view, R.id.zhi_sheng, "field 'mZhiSheng'");
        // almanac_scjx must be an SCJXShowView, the type whose initData HLFragment calls.
        view = finder.findRequiredView(source, R.id.almanac_scjx, "field 'mScjxView'");
        target.mScjxView = finder.castView(view, R.id.almanac_scjx, "field 'mScjxView'");
        view = finder.findRequiredView(source, R.id.jian_chu, "field 'mJianChu'");
        target.mJianChu = finder.castView(view, R.id.jian_chu, "field 'mJianChu'");
        view = finder.findRequiredView(source, R.id.ji_sheng, "field 'mJiSheng'");
        target.mJiSheng = finder.castView(view, R.id.ji_sheng, "field 'mJiSheng'");
        view = finder.findRequiredView(source, R.id.tai_shen, "field 'mTaiSheng'");
        target.mTaiSheng = finder.castView(view, R.id.tai_shen, "field 'mTaiSheng'");
        view = finder.findRequiredView(source, R.id.xiong_sheng, "field 'mXiongShen'");
        target.mXiongShen = finder.castView(view, R.id.xiong_sheng, "field 'mXiongShen'");
        view = finder.findRequiredView(source, R.id.pengzhu, "field 'mPengzhu'");
        target.mPengzhu = finder.castView(view, R.id.pengzhu, "field 'mPengzhu'");
        view = finder.findRequiredView(source, R.id.xing_xiu, "field 'mXingXiu'");
        target.mXingXiu = finder.castView(view, R.id.xing_xiu, "field 'mXingXiu'");
        // festival_view is a TextView that HLFragment toggles between GONE and VISIBLE.
        view = finder.findRequiredView(source, R.id.festival_view, "field 'mFestView'");
        target.mFestView = finder.castView(view, R.id.festival_view, "field 'mFestView'");
        // terms_image is an ImageView that HLFragment switches between visible and invisible.
        view = finder.findRequiredView(source, R.id.terms_image, "field 'mTermsImage'");
        target.mTermsImage = finder.castView(view, R.id.terms_image, "field 'mTermsImage'");
    }

    @Override
    public void reset(T target) {
        target.mCalendarDate = null;
        target.mHlDate = null;
        target.mDateOther = null;
        target.mDateYear = null;
        target.mDateAnim = null;
        target.mYi = null;
        target.mJi = null;
        target.mWuXin = null;
        target.mChongsha = null;
        target.mZhiSheng = null;
        target.mScjxView = null;
        target.mJianChu = null;
        target.mJiSheng = null;
        target.mTaiSheng = null;
        target.mXiongShen = null;
        target.mPengzhu = null;
        target.mXingXiu = null;
        target.mFestView = null;
        target.mTermsImage = null;
    }
}
