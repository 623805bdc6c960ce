/*
 * Robolectric tests for SupportScreenUtil, which reads a design size from the app's manifest
 * metadata and scales pixel values and whole view trees by the ratio between the screen and that
 * design. The util keeps its scale between calls, so every test runs init before asserting.
 * initWithDesign fakes the metadata, and expected values are derived from the current display
 * metrics.
 */
package com.library.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SupportScreenUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each expected ratio is taken from these real screen pixels, so the tests hold for any
	 * default display size.
	 */
	private final DisplayMetrics dm = context.getResources().getDisplayMetrics();

	/** Gives the app's manifest the design size, then runs init. */
	private void initWithDesign(int width, int height) {
		Bundle metaData = new Bundle();
		metaData.putInt("design_width", width);
		metaData.putInt("design_height", height);
		// Writing into the shadowed package info is what lets init find the design size when it
		// reads this app's metadata.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = metaData;
		SupportScreenUtil.init(context);
	}

	@Test
	public void initWithoutDesignMetaDataFollows1920x1080() {
		SupportScreenUtil.init(context);
		assertEquals(dm.heightPixels, SupportScreenUtil.getScaleValue(1080), 1);
		// A package name that is not installed makes the metadata lookup fail, and init is
		// expected to fall back to the same 1080-high default.
		SupportScreenUtil.init(new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return "not.installed";
			}
		});
		assertEquals(dm.heightPixels, SupportScreenUtil.getScaleValue(1080), 1);
	}

	@Test
	public void initFollowsDesignMetaDataAndTakesTheLargerRatio() {
		// Width ratio is 1 and height ratio is 2, so the larger ratio 2 wins and 10 becomes 20;
		// the next call swaps the axes to the same result.
		initWithDesign(dm.widthPixels, dm.heightPixels / 2);
		assertEquals(20, SupportScreenUtil.getScaleValue(10));
		initWithDesign(dm.widthPixels / 2, dm.heightPixels);
		assertEquals(20, SupportScreenUtil.getScaleValue(10));
	}

	@Test
	public void getScaleValuePassesSmallValuesAndRoundsUp() {
		SupportScreenUtil.init(context);
		// A value of 4 comes back unchanged, and WRAP_CONTENT (-2) keeps its layout meaning.
		assertEquals(4, SupportScreenUtil.getScaleValue(4));
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT,
				SupportScreenUtil.getScaleValue(ViewGroup.LayoutParams.WRAP_CONTENT));
		// For example, with a 1920-high screen, 5 becomes ceil(1920 / 1080 * 5) = ceil(8.89) = 9.
		assertEquals((int) Math.ceil(dm.heightPixels / 1080f * 5), SupportScreenUtil.getScaleValue(5));
	}

	@Test
	public void scaleViewScalesEachLeafButNotGroups() {
		// Half the screen size in both axes gives a ratio of 2, so each expected value below is
		// double its input.
		initWithDesign(dm.widthPixels / 2, dm.heightPixels / 2);
		LinearLayout root = new LinearLayout(context);
		View leaf = new View(context);
		leaf.setPadding(10, 11, 12, 13);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(5, 6, 7, 8);
		root.addView(leaf, params);
		LinearLayout nested = new LinearLayout(context);
		nested.setPadding(10, 10, 10, 10);
		root.addView(nested);
		View nestedLeaf = new View(context);
		nested.addView(nestedLeaf, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 50));

		SupportScreenUtil.scaleView(root);
		// A null root must be ignored without throwing.
		SupportScreenUtil.scaleView(null);

		assertEquals(20, leaf.getPaddingLeft());
		assertEquals(22, leaf.getPaddingTop());
		assertEquals(24, leaf.getPaddingRight());
		assertEquals(26, leaf.getPaddingBottom());
		LinearLayout.LayoutParams scaled = (LinearLayout.LayoutParams) leaf.getLayoutParams();
		assertEquals(200, scaled.width);
		// MATCH_PARENT is a flag, not a size, so it must pass through unscaled.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, scaled.height);
		assertEquals(10, scaled.leftMargin);
		assertEquals(12, scaled.topMargin);
		assertEquals(14, scaled.rightMargin);
		assertEquals(16, scaled.bottomMargin);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, nestedLeaf.getLayoutParams().width);
		assertEquals(100, nestedLeaf.getLayoutParams().height);
		// The nested group's padding stays at 10, because only leaf views are scaled.
		assertEquals(10, nested.getPaddingLeft());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void scaleViewScalesTextViewTextAndDrawables() {
		initWithDesign(dm.widthPixels / 2, dm.heightPixels / 2);
		LinearLayout root = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		text.setCompoundDrawablePadding(10);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setSize(10, 20);
		text.setCompoundDrawables(drawable, null, null, null);
		root.addView(text);

		SupportScreenUtil.scaleView(root);

		assertEquals(60f, text.getTextSize(), 0.01f);
		assertEquals(20, text.getCompoundDrawablePadding());
		// The drawable's 10 by 20 size becomes 20 by 40 bounds.
		assertEquals(new Rect(0, 0, 20, 40), text.getCompoundDrawables()[0].getBounds());
	}
}
