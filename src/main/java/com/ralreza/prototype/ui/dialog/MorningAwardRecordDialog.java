/*
 * Shows one past award record. show writes the record, and the user's result if there is one, into
 * the arguments as protobuf bytes, so they survive the fragment being recreated. onCreateDialog
 * parses them back to build the title and message.
 */
package com.ralreza.prototype.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.dalsaro.mtykx.R;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardDetail;
import com.ralreza.prototype.data.proto.MorningAwardProto.UserAward;

/** One past award: its figures and, when known, how the user did in it. */
public class MorningAwardRecordDialog extends DialogFragment {
    public static final String TAG = "MorningAwardRecord";

    public static void show(FragmentManager fm, AwardDetail record, UserAward userAward) {
        Bundle args = new Bundle();
        args.putByteArray("record", record.toByteArray());
        // A null userAward leaves the award key out, and onCreateDialog reads that as an unknown
        // result.
        if (userAward != null) {
            args.putByteArray("award", userAward.toByteArray());
        }
        MorningAwardRecordDialog dialog = new MorningAwardRecordDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            AwardDetail record = AwardDetail.parseFrom(getArguments().getByteArray("record"));
            byte[] award = getArguments().getByteArray("award");
            // The default text, kept when the award key is absent.
            String result = getString(R.string.big_award_record_unknown);
            if (award != null) {
                UserAward userAward = UserAward.parseFrom(award);
                // The format string gets the user's multiply and flag values, in that order.
                result = getString(R.string.big_award_record_format, userAward.getMultiply(), userAward.getFlag());
            }
            // The message lines are: joinIn; then carveUp and carveUpDate, joined by a space; then
            // the result.
            return new AlertDialog.Builder(getActivity()).setTitle(record.getTitle())
                    .setMessage(record.getJoinIn() + "\n" + record.getCarveUp() + " " + record.getCarveUpDate() + "\n" + result)
                    .setPositiveButton(android.R.string.ok, null).create();
        } catch (InvalidProtocolBufferException e) {
            // The bytes come from toByteArray in show. The parse exception is rethrown unchecked
            // because onCreateDialog declares no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
