/*
 * Splits two tab-separated records into fields and prints them side by side by index, so the
 * fields where they differ stand out.
 */
package com.taobao.main;

import org.apache.commons.lang3.StringUtils;

public class StringTest {


    public static void main(String[] args) {
    	StrCompare();
    }

    public static void StrCompare() {
        // The two literals are one nearly identical record each, and both end with a tab.
        String str1 = "41121790563\t宝宝趣味八音阶手敲琴 婴幼儿益智早教八音琴音乐玩具1-2-3岁\ti3/TB1JuboGpXXXXcAXFXXXXXXXXXX_!!0-item_pic.jpg\t910\t广东省 深圳市\t484\t示例商家\t50023626\t79.00\tb\t2063738122\t示例商家\t13\t910195502,910195501,910193300,910242588,910242573,910242594,910242595,940166075\t1354\t0\t300594012\t\tbeiens/贝恩施 3028 3028\t0\t3126\t1\t7263\t4225\t4.85\t10000\t901\t907 1035 1163 1478 1483 2049 2059 3974 4166 17665 17857 17921 20161 29250 55682 100013478 205013478 2443 53954 2635 20289 2251 2507 28866 4811 1675 1803 15554 4614 4678\t2443 53954 2635 20289 2251 2507 28866 4811 1675 1803 15554 4614 4678\t2784\t1507 1507\t6080106888482140799 6054667440715121962\t1,2,4,8,16,32,64,128\t1043\t\t221\t79.00 79.00\ti4/2063738122/TB2Di48bpXXXXbrXXXXXXXXXXXX_!!2063738122.jpg\t79.00\t\t11.90 11.90\t11.90 11.90\t\t11.90 11.80 11.90\t6080106888482140799 6091981609776629034 6054667440715121962\t\t25\t50023626 50023625 50008876 25 0\t";
        String str2 = "41121790563\t宝宝趣味八音阶手敲琴 婴幼儿益智早教八音琴音乐玩具1-2-3岁\ti3/TB1JuboGpXXXXcAXFXXXXXXXXXX_!!0-item_pic.jpg\t910\t广东省 深圳市\t484\t示例商家\t50023626\t79.00\tb\t2063738122\t示例商家\t13\t910195502,910195501,910193300,910242588,910242573,910242594,910242595,940166075\t1365\t0\t300594012\t\tbeiens/贝恩施 3028 3028\t0\t3126\t1\t7249\t4225\t4.85\t10000\t901\t907 1035 1163 1478 1483 2049 2059 3974 4166 17665 17857 17921 20161 29250 55682 100013478 205013478 2443 53954 2635 20289 2251 2507 28866 4811 1675 1803 15554 4614 4678\t2443 53954 2635 20289 2251 2507 28866 4811 1675 1803 15554 4614 4678\t2784\t1507 1507\t6080106888482140799 6054667440715121962\t1,2,4,8,16,32,64,128\t1043\t\t221\t79.00 79.00\ti4/2063738122/TB2Di48bpXXXXbrXXXXXXXXXXXX_!!2063738122.jpg\t79.00\t\t11.90 11.90\t11.90 11.90\t\t11.90 11.80 11.90\t6080106888482140799 6091981609776629034 6054667440715121962\t\t25\t50023626 50023625 50008876 25 0\t";
        // The PreserveAllTokens variant keeps an empty token for each pair of adjacent tabs and
        // for the trailing tab, so field positions line up. StringUtils.split would merge those
        // empty fields and shift every later index.
        String[] array1 = StringUtils.splitByWholeSeparatorPreserveAllTokens(str1, "\t");
        String[] array2 = StringUtils.splitByWholeSeparatorPreserveAllTokens(str2, "\t");
        // Runs to the longer array and prints null for a side that has no field at that index; the
        // brackets make empty and space-only fields visible.
        for (int i =0 ; i<Math.max(array1.length, array2.length);i++){
            System.out.println("index=" + i + ",a1=[" + (i>=array1.length?null:array1[i]) + "],a2=[" + (i>=array2.length?null:array2[i]) + "]");
        }


    }

}
