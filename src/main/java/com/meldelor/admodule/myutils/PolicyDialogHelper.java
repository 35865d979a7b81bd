/*
 * Runs the privacy consent flow as two chained dialogs: a policy dialog pinned to the bottom and,
 * if the user declines it, a centered retention dialog that gives a second chance. Each dialog
 * builds its content in initData, attaches clickable spans to fixed character ranges of string
 * resources, and forwards link taps to the caller's IPolicyDialogCallback. Agreeing in either
 * dialog records consent through AppStatusProcessor, reports a tracking event and calls onSure.
 * Declining the second dialog reports an event and calls onCancel. The callback may be null; then
 * every callback call is skipped, but consent and tracking still happen.
 */
package com.meldelor.admodule.myutils;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.meldelor.admodule.IPolicyDialogCallback;
import com.meldelor.admodule.R;
import com.meldelor.admodule.control.event.SzTrackEvents;
import com.meldelor.admodule.control.manager.ControlManager;
import com.meldelor.admodule.databinding.DialogPolicyBinding;
import com.meldelor.admodule.databinding.DialogRetentionV3Binding;
import com.meldelor.admodule.dialog.BasePrivacyBindingDialog;
import com.meldelor.admodule.outstatus.AppStatusProcessor;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class PolicyDialogHelper {


    /**
     * Builds and shows the first consent dialog; touching outside cannot dismiss it, so the user
     * must press agree or cancel.
     */
    public static void showPolicyDialog(Activity activity, IPolicyDialogCallback dialogCallback) {
        BasePrivacyBindingDialog<DialogPolicyBinding> dialog = new BasePrivacyBindingDialog<DialogPolicyBinding>(activity) {

            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Runs the base dialog's hideBottomUIMenu each time the window is attached, after
                // the superclass handling.
                hideBottomUIMenu();
            }

            @Override
            public DialogPolicyBinding getViewBinding() {
                return DialogPolicyBinding.inflate(getLayoutInflater());
            }

            @Override
            public void initData() {
                dialogBinding.btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before notifying, so the caller's onSure runs with the dialog
                        // already gone; consent is then recorded and agree_privacy1 reported, in
                        // that order.
                        dismiss();
                        if (dialogCallback != null) {
                            dialogCallback.onSure();
                        }
                        // 通知APP隐私协议同意
                        AppStatusProcessor.statusAgreePolicy();

                        ControlManager.reportAppLog(SzTrackEvents.agree_privacy1);
                    }
                });
                dialogBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining does not end the flow: after disagree_privacy1 is reported,
                        // the same activity and callback are passed to the retention dialog, so
                        // the caller hears nothing until that second dialog resolves.
                        dismiss();
                        ControlManager.reportAppLog(SzTrackEvents.disagree_privacy1);
                        PolicyDialogHelper.showRetentionPrivacyDialog(activity, dialogCallback);
                    }
                });

                dialogBinding.tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
                dialogBinding.tvTitle.setFocusable(false);

                // Colors only the app name: the span starts at index 4, right after the
                // four-character greeting, and runs to the end; e.g. a six-character name gives a
                // title of length 10 and a span over 4..10.
                String title = "欢迎使用" + AppUtils.getAppName();
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#66A8FF")), 4, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                dialogBinding.tvTitle.setText(spannableString);

                // The link ranges are hard-coded character offsets into str_desc_policy: user
                // policy 10..18 and privacy policy 19..25, end exclusive. Editing that string
                // means updating these numbers, and a text shorter than 25 characters makes
                // setSpan throw.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(activity.getString(R.string.str_desc_policy));
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (dialogCallback != null) {
                            dialogCallback.onClickUserPolicy();

                        }
                    }

                    // Overriding without calling super sets only the color, so the link is drawn
                    // without the default underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#2b43f0"));
                    }
                }, 10, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (dialogCallback != null) {
                            dialogCallback.onClickPrivacyPolicy();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#2b43f0"));
                    }
                }, 19, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
                // highlight hides the color otherwise shown while a link is pressed.
                dialogBinding.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                dialogBinding.tvDesc.setHighlightColor(activity.getResources().getColor(R.color.color_transparent));
                dialogBinding.tvDesc.setText(spannableStringBuilder);
                dialogBinding.getRoot().getMeasuredHeight();
                // Stretches the window to the full screen width with content-driven height, so
                // together with the BOTTOM gravity the dialog spans edge to edge along the lower
                // screen edge.
                WindowManager.LayoutParams windowParams = getWindow().getAttributes();
                windowParams.width = ScreenUtils.getScreenWidth();
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(windowParams);
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Second-chance dialog reached from the first dialog's cancel button; it is centered, and
     * touching outside does not dismiss it.
     */
    public static void showRetentionPrivacyDialog(Activity activity, IPolicyDialogCallback dialogCallback) {
        BasePrivacyBindingDialog<DialogRetentionV3Binding> dialog = new BasePrivacyBindingDialog<DialogRetentionV3Binding>(activity) {

            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                hideBottomUIMenu();
            }

            @Override
            public DialogRetentionV3Binding getViewBinding() {
                return DialogRetentionV3Binding.inflate(getLayoutInflater());
            }

            @Override
            public void initData() {
                dialogBinding.btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here consent is recorded and agree_privacy2 reported before onSure, the
                        // reverse of the first dialog, so consent is already stored when the
                        // caller's callback runs.
                        dismiss();
                        // 通知APP隐私协议同意
                        AppStatusProcessor.statusAgreePolicy();
                        ControlManager.reportAppLog(SzTrackEvents.agree_privacy2);
                        if (dialogCallback != null) {
                            dialogCallback.onSure();
                        }
                    }
                });
                dialogBinding.btnExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exit is the only path that reaches onCancel; disagree_privacy2 is
                        // reported first.
                        dismiss();
                        ControlManager.reportAppLog(SzTrackEvents.disagree_privacy2);
                        if (dialogCallback != null) {
                            dialogCallback.onCancel();
                        }
                    }
                });

                // Uses the same fixed-offset scheme as the first dialog, on retention_tips: user
                // policy 3..9 and privacy policy 10..16, end exclusive. The text must be at least
                // 16 characters long.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(activity.getString(R.string.retention_tips));
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (dialogCallback != null) {
                            dialogCallback.onClickUserPolicy();

                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#21C894"));
                    }
                }, 3, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (dialogCallback != null) {
                            dialogCallback.onClickPrivacyPolicy();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#21C894"));

                    }
                }, 10, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                dialogBinding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                dialogBinding.tvContent.setHighlightColor(activity.getResources().getColor(R.color.color_transparent));
                dialogBinding.tvContent.setText(spannableStringBuilder);
            }
        };

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

}
