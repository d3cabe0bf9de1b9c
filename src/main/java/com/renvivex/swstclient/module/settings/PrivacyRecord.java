/*
 * Builds one consent decision: its type, whether it was accepted, the three version numbers copied
 * from UserExperienceUtil's static fields at construction, and a formatted timestamp. save hands
 * the finished record to PrivacyUtil.Companion.appendRecord along with the application context
 * taken from AppContext, so a record can be created and saved from code that holds no context.
 */
package com.renvivex.swstclient.module.settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.AppContext;

public class PrivacyRecord
{
    public static String TYPE_PP_OR_UG = "type_pp_or_ug";
    public static String TYPE_UEP = "type_UEP";
    public String time;
    public String type;
    public int versionPP;
    public int versionUG;
    public int versionUEP;
    public boolean agree;

    public PrivacyRecord(String type, boolean agree)
    {
        this.type = type;
        // The versions are captured when the record is built, so a later change to the
        // UserExperienceUtil fields, for example through loadVersions, does not alter records
        // already created.
        versionPP = UserExperienceUtil.ppVersion;
        versionUG = UserExperienceUtil.userAgreementVersion;
        versionUEP = UserExperienceUtil.uepVersion;
        this.agree = agree;
        Long now = System.currentTimeMillis();
        // SimpleDateFormat uses the default time zone, so the text is local wall-clock time at
        // second resolution with no zone marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        time = dateFormat.format(new Date(Long.parseLong(String.valueOf(now))));
    }

    public void save()
    {
        PrivacyUtil.Companion.appendRecord(AppContext.getInstance().getContext(), this);
    }

    @Override
    public String toString()
    {
        return "PrivacyRecord{" + "time=" + time + ", type='" + type + ", versionPP=" + versionPP + ", versionUG=" + versionUG + ", versionUEP=" + versionUEP + ", agree=" + agree + '}';
    }
}
