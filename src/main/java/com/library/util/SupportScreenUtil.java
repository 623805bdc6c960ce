/*
 * Scales views laid out for a design draft to fit the real screen. init reads the screen's pixel
 * size and the design size from the app's manifest meta-data, which defaults to 1920 by 1080, and
 * stores one shared ratio in scale. scaleView then walks a view tree. For each leaf view it
 * multiplies padding, layout size, margins, text size and compound drawable bounds by that ratio
 * through getScaleValue. init must run first, or scale stays 1.0 and nothing changes.
 */
package com.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
* @ClassName: SupportScreenUtil 
* @Description: Android的多分辨率适配，根据设计稿的大小按比例拉升控件
*/ 

public final class SupportScreenUtil {
	private static final String TAG = "SupportScreenUtil";
	private static final String KEY_DESIGN_WIDTH = "design_width";
	private static final String KEY_DESIGN_HEIGHT = "design_height";
	
	/**
	 * Shared by every call and set only by init, so it stays 1.0 until init runs.
	 */
	private static float scale = 1.0f;
	public static void init(Context context){
		Resources resources = context.getResources();  
		DisplayMetrics dm = resources.getDisplayMetrics(); 
		
		//实际手机屏幕宽高，单位像素
		int actualWidth = dm.widthPixels;
		int actualHeight = dm.heightPixels;
		int[] designs = getDesignWidthAndHeight(context);
		float scaleWidth =  (float) actualWidth / designs[0];
		float scaleHeight = (float) actualHeight / designs[1];
		// The larger of the two ratios is kept. For a 1080 by 1920 screen against the 1920 by 1080
		// default, width gives 0.5625 and height about 1.778, so scale becomes about 1.778.
		scale =  scaleWidth >= scaleHeight ? scaleWidth: scaleHeight;
	}
	/**
	 * 获取设计稿的尺寸
	 */
	private static int[] getDesignWidthAndHeight(Context context){
		PackageManager packageManager = context.getPackageManager(); 
		int[] designs =  { 1920,1080 }; 
		try { 
				ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA); 
				if ( null != appInfo && null != appInfo.metaData) {
					// Each key falls back to its default on its own, so width and height can come
					// from different sources.
					designs[0] = appInfo.metaData.getInt(KEY_DESIGN_WIDTH, designs[0]); 
					designs[1] = appInfo.metaData.getInt(KEY_DESIGN_HEIGHT, designs[1]); 
			    }
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the defaults are returned unchanged, so init still produces a ratio.
			Log.e(TAG, "获取设计稿尺寸失败:" + e.getMessage());
		}
		return designs;
	}
	
	public static void scaleView(View view){  
		if (null == view){
			return;
		}
		// Only leaf views are scaled, so a ViewGroup's own padding and layout params are left
		// untouched. Running this twice on the same tree scales every leaf twice.
		if ( view instanceof ViewGroup ){
			ViewGroup parent = (ViewGroup)view;  
	 		int size = parent.getChildCount();  
	 		for( int i = 0 ; i < size; i++ ){  
	 			scaleView(parent.getChildAt(i));  
	 		}  
		}
	    else {
	    	scaleNormalView(view);
		}
	}  
	
	private static void scaleNormalView(View normalView){  
		scaleViewSize(normalView);
		if ( normalView instanceof TextView){
			scaleTextView((TextView)normalView);
		} 
		 
	}  
	
	//缩放view的尺寸
	private static void scaleViewSize(View view){
		int left = getScaleValue(view.getPaddingLeft());
		int right = getScaleValue(view.getPaddingRight());
		int top = getScaleValue(view.getPaddingTop());
		int bottom = getScaleValue(view.getPaddingBottom());
		view.setPadding(left, top, right, bottom);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if ( null != layoutParams){
			layoutParams.width = getScaleValue(layoutParams.width);
			layoutParams.height = getScaleValue(layoutParams.height);
			if ( layoutParams instanceof ViewGroup.MarginLayoutParams){
				ViewGroup.MarginLayoutParams marginLayoutParams =  (ViewGroup.MarginLayoutParams)layoutParams ; 
				marginLayoutParams.leftMargin = getScaleValue(marginLayoutParams.leftMargin);
				marginLayoutParams.rightMargin = getScaleValue(marginLayoutParams.rightMargin);
				marginLayoutParams.topMargin = getScaleValue(marginLayoutParams.topMargin);
				marginLayoutParams.bottomMargin = getScaleValue(marginLayoutParams.bottomMargin);
			}
			// Setting the params again makes the view pick up the changed width, height and
			// margins.
			view.setLayoutParams(layoutParams);
		}
	}
	
	//缩放文本占据的空间尺寸
	private static void scaleTextView(TextView textView){  
		//计算文字大小
		float size= textView.getTextSize() * scale;  
		// getTextSize already returns pixels, so the pixel unit keeps the screen density from
		// being applied a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		//计算 drawablePadding
		 textView.setCompoundDrawablePadding(getScaleValue(textView.getCompoundDrawablePadding()));
		
		//缩放文本的Drawable
        Drawable[] drawables = textView.getCompoundDrawables(); 
        // The array is ordered left, top, right, bottom, matching the parameter order.
        setTextViewCompoundDrawables(textView,drawables[0],drawables[1],drawables[2],drawables[3]);
	} 
	
	/**
	 * 设置文本框的4个方向的图标
	 */
	private static void setTextViewCompoundDrawables(TextView textView, Drawable leftDrawable, Drawable topDrawable,
            Drawable rightDrawable, Drawable bottomDrawable){
        if ( null != leftDrawable){
        	scaleDrawableBounds(leftDrawable);
        }
        if ( null != rightDrawable){
        	scaleDrawableBounds(rightDrawable);
        }
        if ( null != topDrawable){
        	scaleDrawableBounds(topDrawable);
        }
        if ( null != bottomDrawable){
        	scaleDrawableBounds(bottomDrawable);
        }
        // setCompoundDrawables draws each icon with the bounds set above, not at its intrinsic
        // size.
        textView.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
	}
	
	/**
	 * 按比例设置Drawable的显示大小
	 */
	private static void scaleDrawableBounds(Drawable drawable){
		int width  = getScaleValue(drawable.getIntrinsicWidth());
		int height = getScaleValue(drawable.getIntrinsicHeight());
		drawable.setBounds(0, 0, width, height);
	}
	
	//按比例获取实际的值
	public static int getScaleValue(int designValue){
		// Values of 4 or less pass through unchanged. This keeps zero, the negative layout
		// constants MATCH_PARENT and WRAP_CONTENT, and a drawable's -1 intrinsic size intact.
		// Larger values round up: with scale 1.5, 7 becomes ceil(10.5) = 11.
		return (designValue <= 4) ? designValue : (int) Math.ceil(scale * designValue);
	}
}
