/*
 * Edits a list of coded bytes one byte at a time: tapping a byte tile makes it current, and its
 * value is shown in hex on the tile and in binary and hex fields below. The current byte can be
 * changed in three ways: through the bit-setting view callback, a binary dialog or a hex dialog.
 * Each of these writes lBytes.get(currentId).lbyte and then redraws the fields, and the two dialog
 * paths also recompute every bit's value from the new byte. OK and ESC report 1 and 0 to the
 * diagnostic listener.
 */
package com.welrorel.mbfvag.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.diag.diagview.lengthcoding.ByteSettingView;
import com.jaltanex.diag.diagview.lengthcoding.CodeLayout;
import com.jaltanex.diag.diagview.lengthcoding.GUIDiagLengthCodingView;
import com.jaltanex.diag.diagview.lengthcoding.LBit;
import com.jaltanex.diag.diagview.lengthcoding.LByte;
import com.jaltanex.diag.utils.Hex;
import com.welrorel.mbfvag.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 长编码GUI界面
 */
public class MobileGUILongCodingView extends GUIDiagLengthCodingView {
    public MobileGUILongCodingView(Context context, String viewName) {
        super(context, viewName);
        initActionBar(false, false, false, false, false, false);
    }

    /**
     * Inflates the layout and assigns the inherited lists and views that addBits, refreshEditView
     * and onClick rely on; both lists start empty here.
     */
    protected void initCodingView(Context context) {
        this.setOrientation(VERTICAL);
        tvList = new ArrayList<>();
        lBytes = new ArrayList<>();
        View v = LayoutInflater.from(context).inflate(R.layout.layout_gui_long_code_view, this, false);
        secTipsTextView = (TextView) v.findViewById(R.id.textview2);
        codeLayout = (CodeLayout) v.findViewById(R.id.my_code_layout);
        binEditText = (EditText) v.findViewById(R.id.binary_edittext);
        // The binary and hex fields are clickable rather than edited in place, because onClick
        // opens a filtered dialog for each of them.
        binEditText.setOnClickListener(this);
        hexEditText = (EditText) v.findViewById(R.id.hex_edittext);
        hexEditText.setOnClickListener(this);
        v.findViewById(R.id.ok_button).setOnClickListener(this);
        v.findViewById(R.id.esc_button).setOnClickListener(this);
        byteView = (ByteSettingView) v.findViewById(R.id.byte_setting_view);
        byteView.setByteChangeListener(new ByteSettingView.SettingCallback() {

            // Changes made in the bit-setting view arrive here as a whole byte. Only its value is
            // copied into the current byte before the fields are redrawn.
            @Override
            public void setByteData(LByte data) {
                lBytes.get(currentId).lbyte = data.lbyte;
                refreshEditView();
            }
        });
        this.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        hideSoftInputKeyboard(getContext());
    }

    /**
     * Appends a bit description to the byte at index lbyte and seeds it with that byte's current
     * value. An index outside 0..size-1 is ignored. Adding to byte 0 also loads that byte into the
     * bit-setting view, so the first byte's bits are shown before any tile is clicked.
     */
    public void addBits(int lbyte, int lbit, int btype, int value, int len, String text) {
        if (lbyte >= 0 && lbyte < lBytes.size()) {
            lBytes.get(lbyte).list.add(new LBit(lbit, lBytes.get(lbyte).lbyte, value, btype, len, text));
            if (lbyte == 0) {
                byteView.setData(lBytes.get(0));
            }
        }
    }

    public void addBytes(int id, byte byteValue) {
        super.addBytes(id, byteValue);
    }

    /**
     * Shows the current byte in yellow in three places: in its tile, in the hex field and as
     * exactly eight binary digits. Nothing happens if currentId is past the end of lBytes.
     */
    protected void refreshEditView() {
        if (currentId < lBytes.size()) {
            String hextext = Hex.toString(new byte[]{lBytes.get(currentId).lbyte}).trim();
            tvList.get(currentId).setText(hextext);
            tvList.get(currentId).setTextColor(Color.YELLOW);
            // 默认显示8位长度
            String binaryStr = Integer.toBinaryString(0x000000ff & lBytes.get(currentId).lbyte);
            while (binaryStr.length() < 8) {
                binaryStr = "0" + binaryStr;
            }
            binEditText.setText(String.format("%s", binaryStr));
            binEditText.setTextColor(Color.YELLOW);
            hexEditText.setText(hextext);
            hexEditText.setTextColor(Color.YELLOW);
        }
    }

    public void onClick(View v) {
        // Every tile goes back to green first, so once refreshEditView runs the current tile is
        // the only yellow one.
        for (TextView tv : tvList) {
            tv.setTextColor(Color.GREEN);
        }
        // Byte tiles are the only LinearLayout sources handled here. Their view id is used
        // directly as the index into lBytes, so each tile id must equal its byte position.
        if (v instanceof LinearLayout) {
            currentId = v.getId();
            refreshEditView();
            LByte mByte = lBytes.get(currentId);
            byteView.setData(mByte);
        }
        if (v.getId() == R.id.binary_edittext) {
            final EditText tempEditText = new EditText(getContext());
            tempEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] mInputFilter = new InputFilter[2];
            mInputFilter[0] = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    // Rejects the whole inserted chunk if any character is not 0 or 1, so pasting
                    // 1021 inserts nothing rather than 101.
                    for (int i = start; i < end; i++) {
                        if (source.charAt(i) != '0' && source.charAt(i) != '1') {
                            return "";
                        }
                    }
                    return null;
                }
            };
            mInputFilter[1] = new InputFilter.LengthFilter(8);
            tempEditText.setFilters(mInputFilter);
            tempEditText.setText(binEditText.getText());
            tempEditText.setSelection(tempEditText.getText().toString().trim().length());
            new AlertDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.binary))
                    .setView(tempEditText)
                    .setPositiveButton(getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Empty input leaves the byte unchanged, although the dialog still
                            // closes.
                            if (tempEditText.getText().toString().trim().length() == 0) {
                                return;
                            }
                            // Up to eight binary digits give 0..255, and the cast keeps the low
                            // eight bits. For example, 11111111 is 255 and becomes byte -1, which
                            // refreshEditView shows again as 11111111.
                            lBytes.get(currentId).lbyte = (byte) Integer.parseInt(tempEditText.getText().toString().trim(), 2);
                            refreshEditView();
                            List<LBit> Bits = lBytes.get(currentId).list;
                            // Each bit's value is re-derived from the new byte using its id and
                            // len. The bit-setting view is then reloaded so that it matches the
                            // dialog input.
                            for (LBit b : Bits) {
                                b.value = b.getValueFromByte(b.id, b.len, lBytes.get(currentId).lbyte);
                            }
                            byteView.setData(lBytes.get(currentId));
                        }
                    }).setNegativeButton(getContext().getString(R.string.cancel), null).show();
        } else if (v.getId() == R.id.hex_edittext) {
            final EditText tempEditText = new EditText(getContext());
            // The visible-password text variation lets letters be typed. The filter below limits
            // input to hex digits in either case, and the length filter limits it to two
            // characters.
            tempEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            InputFilter[] mInputFilter = new InputFilter[2];
            mInputFilter[0] = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        if ((source.charAt(i) < '0' || source.charAt(i) > '9') &&
                                (source.charAt(i) < 'a' || source.charAt(i) > 'f') &&
                                (source.charAt(i) < 'A' || source.charAt(i) > 'F')) {
                            return "";
                        }
                    }
                    return null;
                }
            };
            mInputFilter[1] = new InputFilter.LengthFilter(2);
            tempEditText.setFilters(mInputFilter);
            tempEditText.setText(hexEditText.getText());
            tempEditText.setSelection(tempEditText.getText().toString().trim().length());
            new AlertDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.hex))
                    .setView(tempEditText)
                    .setPositiveButton(getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (tempEditText.getText().toString().trim().length() == 0) {
                                return;
                            }
                            // Two hex digits give 0..255: ff parses to 255 and the cast stores -1.
                            // A single digit also works, so a parses to 10.
                            lBytes.get(currentId).lbyte = (byte) Integer.parseInt(tempEditText.getText().toString().trim(), 16);
                            refreshEditView();
                            List<LBit> Bits = lBytes.get(currentId).list;
                            for (LBit b : Bits) {
                                b.value = b.getValueFromByte(b.id, b.len, lBytes.get(currentId).lbyte);
                            }
                            byteView.setData(lBytes.get(currentId));
                        }
                    }).setNegativeButton(getContext().getString(R.string.cancel), null).show();
        } else if (v.getId() == R.id.ok_button) {
            if (diagOnClickListener != null) {
                // OK reports 1 and ESC below reports 0. Nothing is sent when no listener is set.
                diagOnClickListener.doLenthCodeViewButtonClick(1);
            }
        } else if (v.getId() == R.id.esc_button) {
            if (diagOnClickListener != null) {
                diagOnClickListener.doLenthCodeViewButtonClick(0);
            }
        }
    }

}
