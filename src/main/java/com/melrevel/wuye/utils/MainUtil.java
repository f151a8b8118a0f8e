/*
 * Gathers small static helpers that share no state: clearing cached repair lists from preferences,
 * joining strings with commas, styling and formatting money amounts, showing a bottom toast, and
 * testing payment type codes.
 */
package com.melrevel.wuye.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;

import com.melrevel.wuye.baoixu_tianyueheng.utils.ToastTils;
import com.melrevel.wuye.ui.UIUtil;
import com.silinkeji.wuguan.R;

import java.util.List;

public class MainUtil {

    /**
     * Removes the three cached repair-list JSON entries (in progress, unpaid, done), so later
     * reads find no cached copy under these keys.
     */
    public static void clearShareCacheData(){
        PreferenceUtil.get().remove("baoxiuJson_doing");
        PreferenceUtil.get().remove("baoxiuJson_unpaid");
        PreferenceUtil.get().remove("baoxiuJson_done");
    }

    public static String formatByComma(List<String> arr){
        // A null or empty list gives null rather than an empty string.
        if (arr==null||arr.isEmpty()){
            return null;
        }
        StringBuilder sb=new StringBuilder();
        for (int i=0;i<arr.size();i++){
            // Adding a separator only once the builder has text avoids a leading comma, e.g.
            // ["a","b","c"] gives "a,b,c" with no spaces.
            if (sb.length()>0){
                sb.append(",");
            }
            sb.append(arr.get(i));
        }
        return sb.toString();
    }

    public static SpannableStringBuilder formatTotalAmount(String amt){
        // Uses the app's total-amount color from resources.
        return formatTotalAmount(amt, UIUtil.getColor(R.color.totalamout));
    }

    public static SpannableStringBuilder formatTotalAmount(String amt, int color){
        SpannableStringBuilder ssb=new SpannableStringBuilder("￥"+amt);

        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        // This color span is inclusive at its end, so text appended later also takes the color,
        // while the bold span below does not grow; e.g. "12.50" becomes "￥12.50", six characters,
        // all colored and bold.
        ssb.setSpan(fcs, 0, ("￥"+amt).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ("￥"+amt).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    public static String formatDouble(double d) {
        // Rounds to two decimals in the default locale, e.g. 3.14159 gives "3.14"; some locales
        // print a comma as the decimal separator.
        return String.format("%.2f", d);
    }

    public static void showTipToast(Context c, String msg){
        ToastTils.showInfoToast(c,msg, Gravity.BOTTOM);
    }

    // ------------------------收费－支付－时－缴费类型
    public static boolean isRepairTaskPay(int type){
        // Type 1 marks a repair-task payment and type 2 a bill payment; any other value matches
        // neither check.
        return type==1;
    }

    public static boolean isBillPay(int type){
        return type==2;
    }


}
