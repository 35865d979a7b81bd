/*
 * Binds the dialog_policy layout: the inflate methods inflate it and pass the root to bind. bind
 * looks up twelve required child views by id in a fixed order and either builds the binding with
 * all of them or throws an exception naming the first id that is missing. The root view itself
 * must be a ConstraintLayout.
 */
package com.meldelor.admodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meldelor.admodule.R;

public final class DialogPolicyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollView a1j;

  @NonNull
  public final TextView btnAgree;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final LinearLayout dz1;

  @NonNull
  public final ConstraintLayout l48;

  @NonNull
  public final TextView ocz;

  @NonNull
  public final TextView ocz1;

  @NonNull
  public final TextView refText2;

  @NonNull
  public final TextView refText3;

  @NonNull
  public final LinearLayout ske;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; this is what makes
   * each field non-null.
   */
  private DialogPolicyBinding(@NonNull ConstraintLayout rootView, @NonNull NestedScrollView a1j,
      @NonNull TextView btnAgree, @NonNull TextView btnCancel, @NonNull LinearLayout dz1,
      @NonNull ConstraintLayout l48, @NonNull TextView ocz, @NonNull TextView ocz1,
      @NonNull TextView refText2, @NonNull TextView refText3, @NonNull LinearLayout ske,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.a1j = a1j;
    this.btnAgree = btnAgree;
    this.btnCancel = btnCancel;
    this.dz1 = dz1;
    this.l48 = l48;
    this.ocz = ocz;
    this.ocz1 = ocz1;
    this.refText2 = refText2;
    this.refText3 = refText3;
    this.ske = ske;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the binding controls attachment itself. Passing the parent
    // still lets it supply layout parameters.
    View root = inflater.inflate(R.layout.dialog_policy, parent, false);
    if (attachToParent) {
      // attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPolicyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so when a break leaves the block it still holds the id that
    // was not found.
    missingId: {
      id = R.id.a1j;
      NestedScrollView a1j = ViewBindings.findChildViewById(rootView, id);
      if (a1j == null) {
        break missingId;
      }

      id = R.id.btn_agree;
      TextView btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.dz1;
      LinearLayout dz1 = ViewBindings.findChildViewById(rootView, id);
      if (dz1 == null) {
        break missingId;
      }

      id = R.id.l48;
      ConstraintLayout l48 = ViewBindings.findChildViewById(rootView, id);
      if (l48 == null) {
        break missingId;
      }

      id = R.id.ocz;
      TextView ocz = ViewBindings.findChildViewById(rootView, id);
      if (ocz == null) {
        break missingId;
      }

      id = R.id.ocz1;
      TextView ocz1 = ViewBindings.findChildViewById(rootView, id);
      if (ocz1 == null) {
        break missingId;
      }

      id = R.id.ref_text2;
      TextView refText2 = ViewBindings.findChildViewById(rootView, id);
      if (refText2 == null) {
        break missingId;
      }

      id = R.id.ref_text3;
      TextView refText3 = ViewBindings.findChildViewById(rootView, id);
      if (refText3 == null) {
        break missingId;
      }

      id = R.id.ske;
      LinearLayout ske = ViewBindings.findChildViewById(rootView, id);
      if (ske == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new DialogPolicyBinding((ConstraintLayout) rootView, a1j, btnAgree, btnCancel, dz1,
          l48, ocz, ocz1, refText2, refText3, ske, tvDesc, tvTitle);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the exact
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
