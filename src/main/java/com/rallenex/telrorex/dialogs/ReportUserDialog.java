/*
 * Shows a bottom sheet where a logged-in user picks one of four reasons, adds optional text and
 * reports another user to the server. Everything is set up in the constructor. It styles the
 * window, wires cancel and send, and expands the sheet when it is shown. Sending checks login and
 * text length, prefixes the text with the reason's title and locks the button during the request.
 * A true "result" in the JSON reply closes the sheet, and a false one or a failed request unlocks
 * the button.
 */
package com.rallenex.telrorex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import c.PostStringRequest;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SansEditText;
import com.rallenex.telrorex.views.SansTextViewHover;

import d5.AppUtils;
import d5.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permet à l'utilisateur de reporter un utilisateur.
 */
public class ReportUserDialog extends BottomSheetDialog {

    /**
     * userId is captured by the send handler and posted as the user_id parameter; theme goes
     * unchanged to BottomSheetDialog.
     */
    public ReportUserDialog(@NonNull Context context, int theme, int userId) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the window made transparent, undimmed and full size, only the inflated layout
        // decides how the sheet looks.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dl_report_user);
        setCancelable(true);

        LinearLayoutCompat reportUserLayout = findViewById(R.id.mainLayout);
        // With "stnightmode" true (the default), the layout takes its colour from
        // background_colors at the "bgcoloridv2" index, default 0, which must be a valid position
        // in that array.
        if (AppUtils.getBoolean(context,"stnightmode", true)) {
            if (reportUserLayout != null)
                reportUserLayout.setBackgroundColor(context.getResources().getIntArray(R.array.background_colors)[AppUtils.getInt(context,"bgcoloridv2", 0)]);
        }

        RadioGroup rgReportTypes = findViewById(R.id.rgReportTypes);
        SansEditText seReportText = findViewById(R.id.seReportText);

        SansTextViewHover stvReportSend = findViewById(R.id.stvReportSend);
        SansTextViewHover stvReportCancel = findViewById(R.id.stvCancel);

        stvReportCancel.setOnClickListener(view -> {
            dismiss();
        });

        stvReportSend.setOnClickListener(view -> {
            // Without a login the tap only shows a toast; the text and reason are not read.
            if (!MTApp.isLoggedIn()) {
                AppUtils.showToast(getContext(), context.getString(R.string.must_login), Toast.LENGTH_SHORT);
                return;
            }
            // Length is measured after trimming, so surrounding spaces do not count: 800
            // characters are accepted, 801 rejected, and an empty string passes.
            String reportText = Objects.requireNonNull(seReportText.getText()).toString().trim();
            if (reportText.length() > 800) {
                AppUtils.showToast(getContext(), context.getString(R.string.err_report_text_long), Toast.LENGTH_SHORT);
                return;
            }
            String typeTitle;
            int checkedId = rgReportTypes.getCheckedRadioButtonId();
            // Four buttons map to four titles; the third adds the non-mp3-files reason. When no
            // button is checked the id is -1 and the last branch chooses the offensive-content
            // title.
            if (checkedId == R.id.radioReportType1) {
                typeTitle = context.getString(R.string.spam_unimportant);
            } else if (checkedId == R.id.radioReportType2) {
                typeTitle = context.getString(R.string.copyright_violation);
            } else if (checkedId == R.id.radioReportType3) {
                typeTitle = context.getString(R.string.provide_non_mp3_files);
            } else {
                typeTitle = context.getString(R.string.offensive_prohibited_content);
            }
            String finalMsg = typeTitle + " | " + reportText;

            // Clicks on a disabled view are ignored, which blocks a second submission until a
            // callback below enables the button again.
            stvReportSend.setEnabled(false);
            stvReportSend.setText(context.getString(R.string.sending));

            PostStringRequest postStringRequest = new PostStringRequest(
                    1,
                    AppUtils.getBaseUrl(getContext()) + "v603/report_user.php",
                    response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-boolean "result" makes getBoolean throw
                            // JSONException, which is only printed.
                            boolean result = jsonObject.getBoolean("result");

                            // On true the sheet is dismissed and a long thanks toast follows; on
                            // false the label returns to "send" and the button is usable again.
                            if (result) {
                                dismiss();
                                AppUtils.showToast(getContext(), context.getString(R.string.thanks_for_report), Toast.LENGTH_LONG);
                            } else {
                                AppUtils.showToast(getContext(), context.getString(R.string.err_something_wrong), Toast.LENGTH_SHORT);
                                stvReportSend.setEnabled(true);
                                stvReportSend.setText(context.getString(R.string.send));
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    },
                    error -> {
                        // A request error is handled like a false result: generic toast, button
                        // enabled and relabelled.
                        AppUtils.showToast(getContext(), context.getString(R.string.err_something_wrong), Toast.LENGTH_SHORT);
                        stvReportSend.setEnabled(true);
                        stvReportSend.setText(context.getString(R.string.send));
                    }
            ) {
                // The parameters are built on demand from the user id and the message joined at
                // tap time.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",String.valueOf(userId));
                    params.put("report_text",finalMsg);
                    return params;
                }
            };
            // Queuing through RequestManager returns immediately, and the response or error
            // callback above delivers the result afterwards.
            RequestManager.getInstance().getRequestQueue().addToRequestQueue(postStringRequest);
        });

        // After showing, the sheet is set to STATE_EXPANDED so the full form appears at once;
        // without a design_bottom_sheet view the state is left alone.
        setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }
}
