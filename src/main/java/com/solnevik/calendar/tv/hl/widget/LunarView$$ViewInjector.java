/*
 * ButterKnife injector that binds LunarView's six view fields to child views by id and clears them
 * on reset.
 */
package com.solnevik.calendar.tv.hl.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendar.tv.R;

public class LunarView$$ViewInjector<T extends com.solnevik.calendar.tv.hl.widget.LunarView> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails if the id is absent from the source, and castView converts the
		// view to the field's type; the quoted text names the field in the error message.
		view = finder.findRequiredView(source, R.id.lunar_date, "field 'mDateView'");
		target.mDateView = finder.castView(view, R.id.lunar_date, "field 'mDateView'");
		view = finder.findRequiredView(source, R.id.lunar_info, "field 'mDateInfo'");
		target.mDateInfo = finder.castView(view, R.id.lunar_info, "field 'mDateInfo'");
		view = finder.findRequiredView(source, R.id.lunar_yi, "field 'mLunarYi'");
		target.mLunarYi = finder.castView(view, R.id.lunar_yi, "field 'mLunarYi'");
		view = finder.findRequiredView(source, R.id.lunar_ji, "field 'mLunarJi'");
		target.mLunarJi = finder.castView(view, R.id.lunar_ji, "field 'mLunarJi'");
		view = finder.findRequiredView(source, R.id.festival_view, "field 'mFestival'");
		target.mFestival = finder.castView(view, R.id.festival_view, "field 'mFestival'");
		view = finder.findRequiredView(source, R.id.terms_image, "field 'mTermsImage'");
		target.mTermsImage = finder.castView(view, R.id.terms_image, "field 'mTermsImage'");
	}

	/**
	 * Nulls every bound field so the target no longer holds its views.
	 */
	@Override public void reset(T target) {
		target.mDateView = null;
		target.mDateInfo = null;
		target.mLunarYi = null;
		target.mLunarJi = null;
		target.mFestival = null;
		target.mTermsImage = null;
	}
}
