/*
 * Shows the consent dialogs for the privacy policy, the user agreement and UEP data collection,
 * and keeps their outcome in LocalDataHelper flags and version keys. Three static version numbers
 * are compared with the stored accepted versions to detect a changed document.
 * savePrivacyAgreement stores the policy and agreement versions, and the two UEP dialogs store the
 * UEP version when they open. The privacy policy dialog chains into showUserExperienceDialog on
 * agree and passes its listener through, so the caller hears back once both steps are finished or
 * skipped. Each decision also appends a PrivacyRecord, and enableUserExperience switches
 * FridayUtil and Firebase data collection together.
 */
package com.renvivex.swstclient.module.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Locale;

import com.google.firebase.FirebaseApp;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.LocalDataHelper;
import com.renvivex.swstclient.module.base.view.CommonDialog;

import app.AppContext;

public class UserExperienceUtil
{
    private static final String TAG = "UserExperienceUtil";
    /**
     * Current document versions, 1 unless loadVersions overrides them. A change check is true when
     * the stored accepted version is lower, e.g. ppVersion 2 against a stored 1.
     */
    public static int ppVersion = 1;
    public static int userAgreementVersion = 1;
    public static int uepVersion = 1;

    /**
     * The UEP version is written before the dialog is even shown, so isUepChanged returns false
     * from here on whatever the user answers.
     */
    public static void showUepChangeDialog(Context context, DialogInterface.OnDismissListener onDismissListener)
    {
        Logger.debug(TAG, "showUerUEPChangeDialog");
        LocalDataHelper.writeInt("key_uep_version", uepVersion);
        Object[] args = new Object[1];
        Resources resources = context.getResources();
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.uep_content_text, null);
        textView.setGravity(Gravity.START);
        args[0] = resources.getString(R.string.user_experience_plan_title);
        String content = resources.getString(R.string.update_1_terms_content, args);
        // The title is located inside the formatted text; an index of 0 (title at the very start)
        // or -1 (not found) leaves the text without a link.
        int index = content.lastIndexOf((String) args[0]);
        SpannableString ss2 = new SpannableString(content);
        if (index > 0)
        {
            ss2.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(@NonNull View widget)
                {
                    UserExperienceActions.openWebPage((String) args[0], resources.getString(R.string.url_of_user_experience_plan));
                }
            }, index, index + ((String) args[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(ss2);
        // The dialog is not cancelable, so it closes through reject or agree; both set
        // key_is_handle_uep, which makes showUserExperienceDialog return early later, and then
        // switch collection off or on.
        new CommonDialog.Builder(context).setTitle(R.string.update_terms_title).setContentView(textView).setCancelable(false).setNegativeButton(R.string.reject, (dialog, which) ->
        {
            LocalDataHelper.writeBoolean("key_is_handle_uep", true);
            enableUserExperience(false);
        }).setPositiveButton(R.string.agree, (dialog, which) ->
        {
            LocalDataHelper.writeBoolean("key_is_handle_uep", true);
            enableUserExperience(true);
        }).setOnDismissListener(onDismissListener).create().show();
    }

    /**
     * Returns null and calls the listener at once with a null dialog when UEP was already answered
     * or the resource flag disables the dialog; otherwise it returns the shown dialog with the
     * listener attached as its dismiss listener.
     */
    public static Dialog showUserExperienceDialog(Context context, DialogInterface.OnDismissListener onDismissListener)
    {
        if (LocalDataHelper.readBoolean("key_is_handle_uep"))
        {
            Logger.debug(TAG, "Already handle user experience");
            onDismissListener.onDismiss(null);
            return null;
        }

        if (!shouldShowUepDialog(context))
        {
            Logger.debug(TAG, "This customer can not show user experience dialog ");
            onDismissListener.onDismiss(null);
            return null;
        }

        Logger.debug(TAG, "showUserExperienceDialog");
        LocalDataHelper.writeInt("key_uep_version", uepVersion);
        // args[0] is the support email and args[1] the phrase that becomes the link; the format
        // resource decides where each one lands.
        Object[] args = new Object[2];
        Resources resources = context.getResources();
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.uep_content_text, null);
        textView.setGravity(Gravity.START);
        args[1] = resources.getString(R.string.user_experience_plan_dialog_hint_click);
        args[0] = resources.getString(R.string.support_email);

        int privacyPolicyContent = R.string.userexperienceplan_instructions_reminder_app;
        String content = resources.getString(privacyPolicyContent, args);
        // The swap needs both conditions: the per-build resource flag and a system language
        // containing en.
        if (resources.getBoolean(R.bool.revert_user_experience_content) && isEnglishLocale())
        {
            // English text takes the arguments in swapped order
            content = resources.getString(privacyPolicyContent, (String) args[1], (String) args[0]);
        }
        // Only the last occurrence of the phrase is linked, so an earlier repeat of the same words
        // stays plain text.
        int index = content.lastIndexOf((String) args[1]);
        SpannableString ss2 = new SpannableString(content);
        if (index > 0)
        {
            ss2.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(@NonNull View widget)
                {
                    UserExperienceActions.openWebPage((String) args[1], resources.getString(R.string.url_of_privacy_policy));
                }
            }, index, index + ((String) args[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Unlike the other dialogs, the height is a fixed dimension instead of WRAP_CONTENT.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.uep_webview_height)));
        textView.setText(ss2);

        Dialog dialog = new CommonDialog.Builder(context).setTitle(R.string.user_experience_plan_title).setContentView(textView).setCancelable(false).setNegativeButton(R.string.reject, (dialog1, which) ->
        {
            LocalDataHelper.writeBoolean("key_is_handle_uep", true);
            enableUserExperience(false);
        }).setPositiveButton(R.string.agree, (dialog1, which) ->
        {
            LocalDataHelper.writeBoolean("key_is_handle_uep", true);
            enableUserExperience(true);
        }).setOnDismissListener(onDismissListener).create();

        dialog.show();
        return dialog;
    }

    /**
     * Read from a boolean resource, so the answer can differ by build flavor or resource
     * qualifier.
     */
    public static boolean shouldShowUepDialog(Context context)
    {
        return context.getResources().getBoolean(R.bool.default_show_user_experience_dialog);
    }
    public static boolean isPPOrUGChanged()
    {
        return isPrivacyPolicyChanged() || isUserAgreementChanged();
    }

    /**
     * Becomes false once savePrivacyAgreement stores ppVersion under key_privacy_policy_version.
     */
    public static boolean isPrivacyPolicyChanged()
    {
        return ppVersion > LocalDataHelper.readInt("key_privacy_policy_version");
    }

    public static boolean isUserAgreementChanged()
    {
        return userAgreementVersion > LocalDataHelper.readInt("key_user_agreement_version");
    }

    /**
     * key_uep_version is written by both UEP dialogs as soon as they open.
     */
    public static boolean isUepChanged()
    {
        return uepVersion > LocalDataHelper.readInt("key_uep_version");
    }

    /**
     * Picks the text by which documents changed: both uses the two-argument resource with terms as
     * args[0] and policy as args[1]; otherwise the one-argument resource with a single phrase. The
     * final branch is taken whenever the privacy policy has not changed.
     */
    public static void showPPOrUGChangeDialog(Context context, DialogInterface.OnClickListener onRejectClickListener, DialogInterface.OnDismissListener onAgreeClickListener)
    {
        Logger.debug(TAG, "showPPOrUGChangeDialog");
        String content;
        Resources resources = context.getResources();

        boolean both = isPrivacyPolicyChanged() && isUserAgreementChanged();

        // A start left at 0 marks a document that is not in the text; the span checks below
        // require a start above 0, so it gets no link.
        int privacyStart = 0;
        String privacyPolicy = "";
        int termStart = 0;
        String termOfService = "";
        if (both)
        {
            Logger.debug(TAG, "both change");
            Object[] args = new Object[2];
            args[0] = resources.getString(R.string.user_experience_plan_terms_of_service);
            args[1] = resources.getString(R.string.user_experience_plan_privacy_policy);
            content = resources.getString(R.string.update_2_terms_content, args);
            privacyPolicy = (String) args[1];
            privacyStart = content.lastIndexOf(privacyPolicy);

            termOfService = (String) args[0];
            termStart = content.lastIndexOf(termOfService);

        }
        else if (isPrivacyPolicyChanged())
        {
            Logger.debug(TAG, "only privacy policy change");
            Object[] args = new Object[1];
            args[0] = resources.getString(R.string.user_experience_plan_privacy_policy);
            content = resources.getString(R.string.update_1_terms_content, args);
            privacyPolicy = (String) args[0];
            privacyStart = content.lastIndexOf(privacyPolicy);
        }
        else
        {
            Logger.debug(TAG, "only user agreement change");
            Object[] args = new Object[1];
            args[0] = resources.getString(R.string.user_experience_plan_terms_of_service);
            content = resources.getString(R.string.update_1_terms_content, args);
            termOfService = (String) args[0];
            termStart = content.lastIndexOf(termOfService);
        }

        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.uep_content_text, null);
        textView.setGravity(Gravity.START);

        SpannableString spanString = new SpannableString(content);
        final String bt = termOfService;
        final String bp = privacyPolicy;
        if (termStart > 0)
        {
            spanString.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(@NonNull View widget)
                {
                    // The title passed to openWebPage is read again from resources rather than
                    // taken from the phrase found in the text.
                    UserExperienceActions.openWebPage(resources.getString(R.string.user_experience_plan_terms_of_service), resources.getString(R.string.url_of_terms_of_service));
                }
            }, termStart, termStart + bt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (privacyStart > 0)
        {
            spanString.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(@NonNull View widget)
                {
                    UserExperienceActions.openWebPage(resources.getString(R.string.user_experience_plan_privacy_policy), resources.getString(R.string.url_of_privacy_policy));
                }
            }, privacyStart, privacyStart + bp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(spanString);

        // Reject records a decline and calls the reject listener with a null dialog and 0; agree
        // saves the versions and calls the second listener with null. No dismiss listener is
        // attached to this dialog.
        new CommonDialog.Builder(context).setTitle(R.string.update_terms_title).setContentView(textView).setCancelable(false).setNegativeButton(R.string.reject, (dialog, which) ->
        {

            Logger.debug(TAG, "reject PPOrUGChange finish");
            recordPrivacyDecline();
            onRejectClickListener.onClick(null, 0);

        }).setPositiveButton(R.string.agree, (dialog, which) ->
        {
            Logger.debug(TAG, "agree PPOrUGChange continue");
            savePrivacyAgreement();
            onAgreeClickListener.onDismiss(null);
        }).create().show();
    }

    /**
     * Only appends a rejected TYPE_PP_OR_UG record; stored flags and versions stay as they were,
     * so the change checks still report true afterwards.
     */
    private static void recordPrivacyDecline()
    {
        new PrivacyRecord(PrivacyRecord.TYPE_PP_OR_UG, false).save();
    }

    /**
     * Returns at once through agreeListener with a null dialog once the policy was accepted. On
     * agree it saves the versions and hands the same listener to showUserExperienceDialog, so
     * agreeListener fires only after the UEP step is finished or skipped.
     */
    public static void showPrivacyPolicyDialog(Context context, DialogInterface.OnClickListener rejectListener, DialogInterface.OnDismissListener agreeListener)
    {
        if (LocalDataHelper.readBoolean("key_is_privacy_policy_on"))
        {
            Logger.debug(TAG, "Already handle privacy policy");
            agreeListener.onDismiss(null);
            return;
        }

        Logger.debug(TAG, "showPrivacyPolicyDialog");
        Object[] args = new Object[2];
        Resources resources = context.getResources();
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.uep_content_text, null);
        args[0] = resources.getString(R.string.user_experience_plan_terms_of_service);
        args[1] = resources.getString(R.string.user_experience_plan_privacy_policy);
        String content = resources.getString(R.string.userexperienceplan_read_reminder_app, args);
        SpannableString ss2 = new SpannableString(content);
        // indexOf links the first occurrence here, whereas the other dialogs use lastIndexOf.
        int i = content.indexOf((String) args[0]);
        int pri = content.indexOf((String) args[1]);
        if (i > 0)
        {
            ss2.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(@NonNull View widget)
                {
                    UserExperienceActions.openWebPage(resources.getString(R.string.user_experience_plan_terms_of_service), resources.getString(R.string.url_of_terms_of_service));
                }

                // Adds a bold typeface on top of the default link color and underline that the
                // super call applies.
                @Override
                public void updateDrawState(@NonNull TextPaint ds)
                {
                    super.updateDrawState(ds);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }, i, i + ((String) args[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (pri > 0)
        {
            ss2.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(@NonNull View widget)
                {
                    UserExperienceActions.openWebPage(resources.getString(R.string.user_experience_plan_privacy_policy), resources.getString(R.string.url_of_privacy_policy));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds)
                {
                    super.updateDrawState(ds);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }, pri, pri + ((String) args[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss2);
        String title = resources.getString(R.string.user_experience_plan_privacy_policy_title);
        new CommonDialog.Builder(context).setTitle(title).setContentView(textView).setCancelable(false).setNegativeButton(R.string.reject, (dialog, which ) ->
        {
            // Stores false explicitly, then records the decline; rejectListener is null-checked
            // here, unlike the listeners in showPPOrUGChangeDialog.
            LocalDataHelper.writeBoolean("key_is_privacy_policy_on", false);
            recordPrivacyDecline();
            if (rejectListener != null)
            {
                rejectListener.onClick(dialog, which);
            }
        }).setPositiveButton(R.string.agree, (dialog, which) ->
        {
            savePrivacyAgreement();
            showUserExperienceDialog(context, agreeListener);
        }).create().show();
    }

    /**
     * Records the agreement and stores the current policy and agreement versions.
     */
    private static void savePrivacyAgreement()
    {
        // After this, isPrivacyPolicyOn is true and both policy change checks return false until a
        // version field is raised, for example by loadVersions.
        new PrivacyRecord(PrivacyRecord.TYPE_PP_OR_UG, true).save();
        LocalDataHelper.writeBoolean("key_is_privacy_policy_on", true);

        LocalDataHelper.writeInt("key_privacy_policy_version", ppVersion);
        LocalDataHelper.writeInt("key_user_agreement_version", userAgreementVersion);
    }

    /**
     * Only builds the dialog; the caller must show it. Quit disables UEP, while not now passes the
     * caller's listener through unchanged.
     */
    public static Dialog showQuitDialog(Context context, DialogInterface.OnClickListener listener)
    {
        String content = context.getString(R.string.userexperienceplan_quittting_reminder_app, context.getString(R.string.support_email));
        SpannableString ss2 = new SpannableString(content);
        String email = context.getString(R.string.support_email);
        // Bolds the first occurrence of the email; a translation whose text lacks the email is
        // shown plain.
        if (content.contains(email))
        {
            int index = content.indexOf(email);
            ss2.setSpan(new StyleSpan(Typeface.BOLD), index, index + email.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return new CommonDialog.Builder(context).setTitle(R.string.user_experience_plan_title_quit).setMessage(ss2).setMessageGravity(Gravity.START).setCancelable(false).setNegativeButton(R.string.user_experience_quit, (dialog, which) ->
        {
            enableUserExperience(false);
        }).setPositiveButton(R.string.user_experience_not_now, listener).create();
    }

    /**
     * Initializes FridayUtil on enable only if it is not already initialized, releases it on
     * disable, then records the choice, stores key_is_uep_on and sets both the FridayUtil and
     * Firebase collection flags. Each call appends a record, even when the value is unchanged.
     */
    public static void enableUserExperience(boolean enable)
    {
        Logger.debug(TAG, "enableUserExperience:" + enable);
        if (enable && !FridayUtil.isInitialized())
        {
            FridayUtil.initialize(AppContext.getInstance().getContext());
        }

        if (!enable)
        {
            FridayUtil.release();
        }
        new PrivacyRecord(PrivacyRecord.TYPE_UEP, enable).save();
        LocalDataHelper.writeBoolean("key_is_uep_on", enable);
        FridayUtil.setEnabled(enable);
        FirebaseApp.getInstance().setDataCollectionDefaultEnabled(enable);
    }

    /**
     * readIntOrDefault keeps the current value when its key has nothing stored. This must run
     * before the change checks and before any PrivacyRecord is built for overrides to take effect.
     */
    public static void loadVersions()
    {
        ppVersion = LocalDataHelper.readIntOrDefault("key_test1", ppVersion);
        userAgreementVersion = LocalDataHelper.readIntOrDefault("key_test2", userAgreementVersion);
        uepVersion = LocalDataHelper.readIntOrDefault("key_test3", uepVersion);
    }

    /**
     * Reads the system configuration rather than the context's, so a locale set only for the app
     * is not seen; contains matches any language code containing en.
     */
    private static boolean isEnglishLocale()
    {
        Configuration cfg = Resources.getSystem().getConfiguration();
        Locale locale = cfg.locale;
        return locale.getLanguage().contains("en");
    }
    /**
     * Reflects the last value written by enableUserExperience.
     */
    public static boolean isUepOn()
    {
        return LocalDataHelper.readBoolean("key_is_uep_on");
    }

    public static boolean isPrivacyPolicyOn()
    {
        return LocalDataHelper.readBoolean("key_is_privacy_policy_on");
    }

}
