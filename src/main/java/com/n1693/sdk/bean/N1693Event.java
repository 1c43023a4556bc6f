/*
 * Event-name constants passed to N1693Sdk.logEvent by the helpers. Each string value is what the
 * analytics networks receive, unless GameSdkHelper.logEvent renames it for a particular network.
 */
package com.n1693.sdk.bean;

public class N1693Event {
    public final static String role = "role";
    public final static String uninstall = "uninstall";
    public final static String active = "active";
    /**
     * GameSdkHelper.roleLevelEvent chooses each level_achieved value only when the role level
     * string equals the number exactly. Levels in between log nothing.
     */
    public final static String level_achieved_2 = "level_achieved_2";
    public final static String level_achieved_6 = "level_achieved_6";
    public final static String level_achieved_8 = "level_achieved_8";
    public final static String level_achieved_10 = "level_achieved_10";
    public final static String level_achieved_20 = "level_achieved_20";
    public final static String level_achieved_30 = "level_achieved_30";
    public final static String level_achieved_40 = "level_achieved_40";
    public final static String level_achieved_50 = "level_achieved_50";
    public final static String level_achieved_60 = "level_achieved_60";
    public final static String level_achieved_70 = "level_achieved_70";
    public final static String level_achieved_80 = "level_achieved_80";
    public final static String level_achieved_90 = "level_achieved_90";
    public final static String level_achieved_100 = "level_achieved_100";
    public final static String complete_registartion = "complete_registration";
    public final static String ads_3times = "ads_3times";
    public final static String day2_retention = "day2_retention";
    public final static String monthly_card = "monthly_card";
    public final static String higher_monthly_card = "higher_monthly_card";
    public final static String growth_fund = "growth_fund";
    public final static String first_purchase = "first_purchase";
    public final static String purchase_3rd = "purchase_3rd";
    public final static String purchase = "purchase";
    /**
     * These are logged after purchase only when the stored pay amount equals 0.99, 4.99 or 9.99
     * exactly. The constant names drop the dot, but the values keep it.
     */
    public final static String purchase_099 = "purchase_0.99";
    public final static String purchase_499 = "purchase_4.99";
    public final static String purchase_999 = "purchase_9.99";
    /**
     * The value has no fb_ prefix. GameSdkHelper sends fb_mobile_tutorial_completion only to
     * Facebook and uses af_ and Singular names for the other networks.
     */
    public final static String fb_mobile_tutorial_completion = "mobile_tutorial_completion";
    public final static String giftcode = "giftcode";
    public final static String ad_impression  = "ad_impression";
}
