/*
 * Shows a row of bytes as two-digit hex cells and lets the user edit one selected byte at a time,
 * through the bit-field editor, a binary dialog or a hex dialog. Callers fill it with addBytes and
 * then attach bit fields to bytes already added with addBits. The selected index currentId points
 * into both tvList and lBytes, and it comes from the clicked cell's view id, so ids must follow
 * insertion order. Each edit writes into lBytes at currentId, and refreshEditView then redraws
 * that cell and the binary and hex fields. OK and Esc, and onBack, report 1 or 0 to
 * diagOnClickListener.
 */
package com.jaltanex.diag.diagview.lengthcoding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;
import com.jaltanex.diag.utils.Hex;

import java.util.ArrayList;
import java.util.List;

public class GUIDiagLengthCodingView extends BaseView implements View.OnClickListener {
    /**
     * One hex cell per added byte, kept parallel to lBytes by index.
     */
    protected List<TextView> tvList;
    protected List<LByte> lBytes;
    protected CodeLayout codeLayout;
    protected TextView bitIdTextView;
    protected TextView secTipsTextView;
    protected EditText binEditText;
    protected EditText hexEditText;
    protected TextView lengthCodeText;
    protected ByteSettingView byteView;
    /**
     * Index of the selected byte; it starts at 0, so the first byte added is the one shown first.
     */
    protected int currentId = 0;

    public GUIDiagLengthCodingView(Context context, String title) {
        super(context);
        setTitle(title);
        initActionBar(true, false, false, false, false, false);
        initCodingView(context);
    }

    protected void initCodingView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        tvList = new ArrayList<TextView>();
        lBytes = new ArrayList<LByte>();
        View view = LayoutInflater.from(context).inflate(R.layout.lengthcode_view_layout, null);
        secTipsTextView = (TextView) view.findViewById(R.id.textview2);
        codeLayout = (CodeLayout) view.findViewById(R.id.my_code_layout);
        bitIdTextView = (TextView) view.findViewById(R.id.tv_bit_id);
        binEditText = (EditText) view.findViewById(R.id.binary_edittext);
        binEditText.setOnClickListener(this);
        hexEditText = (EditText) view.findViewById(R.id.hex_edittext);
        hexEditText.setOnClickListener(this);
        lengthCodeText = (TextView) view.findViewById(R.id.text_length_code);
        view.findViewById(R.id.ok_button).setOnClickListener(this);
        view.findViewById(R.id.esc_button).setOnClickListener(this);
        view.findViewById(R.id.prev_button).setOnClickListener(this);
        view.findViewById(R.id.next_button).setOnClickListener(this);
        byteView = (ByteSettingView) view.findViewById(R.id.byte_setting_view);
        // Edits in the bit editor copy only the new byte value into the selected entry; the LByte
        // passed in is not stored.
        byteView.setByteChangeListener(new ByteSettingView.SettingCallback() {
            @Override
            public void setByteData(LByte byteData) {
                lBytes.get(currentId).lbyte = byteData.lbyte;
                refreshEditView();
            }
        });
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        hideSoftInputKeyboard(getContext());
    }

    public void setTips(String tips) {
        if (tips != null && !tips.isEmpty()) {
            secTipsTextView.setText(tips);
        }
    }

    public void addBytes(int id, byte value) {
        // Masking with 0xFF stops sign extension: byte -1 would otherwise give "ffffffff", but
        // here it gives "ff", which becomes "FF"; value 0x0A gives "a", padded to "0A".
        String hexStr = Integer.toHexString(value & 0xFF);
        if (hexStr.length() == 1) {
            hexStr = "0" + hexStr;
        }
        hexStr = hexStr.toUpperCase();
        TextView textHex = new TextView(getContext());
        textHex.setText(hexStr);
        textHex.setGravity(Gravity.CENTER);
        textHex.setBackgroundColor(Color.BLACK);
        textHex.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (float) getContext().getResources().getDimensionPixelSize(R.dimen.diag_lcode_code_text_size));
        textHex.setTextColor(Color.GREEN);
        textHex.setPadding(6, 1, 6, 1);
        tvList.add(textHex);

        LByte mByte = new LByte();
        mByte.lbyte = value;
        mByte.list = new ArrayList<>();
        lBytes.add(mByte);

        // The cell is 2.2 times the text-size dimension wide, so 20px text gives a cell 44px wide.
        int w = getContext().getResources().getDimensionPixelSize(R.dimen.diag_lcode_code_text_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (w * 2.2), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(1, 1, 1, 1);
        LinearLayout hexLayout = new LinearLayout(getContext());
        hexLayout.setOnClickListener(this);
        // The container's id is the byte index; onClick treats any clicked LinearLayout as a cell
        // and takes this id as currentId, so ids must be 0, 1, 2… in the order the bytes are
        // added.
        hexLayout.setId(id);
        hexLayout.addView(textHex, layoutParams);
        codeLayout.addView(hexLayout);
        // 初始化第0个字节
        if (id == 0) {
            refreshEditView();
        }
    }

    public void addBits(int byteid, int bit, int obj, int times, int len, String text) {
        // A byte id outside the added range is ignored without error.
        if (byteid >= 0 && byteid < lBytes.size()) {
            // The LBit takes the byte's current value and extracts its own field from it when
            // built.
            lBytes.get(byteid).list.add(new LBit(bit, lBytes.get(byteid).lbyte, times, obj, len, text));
            // Byte 0 is sent to the bit editor again after each new field, so the editor shows the
            // full list.
            if (byteid == 0) {
                byteView.setData(lBytes.get(0));
            }
            // The full hex string is captured once, on the first field added while the text is
            // empty; later byte edits do not update it.
            if (lengthCodeText != null && lengthCodeText.getText().toString().trim().equals("")) {
                initLengCodeText();
            }
        }
    }

    /**
     * Joins the current cell texts, so it reflects edits; cells "0A" and "FF" give "0AFF".
     */
    public String LengthCodeText() {
        StringBuffer hexText = new StringBuffer();
        for (TextView tv : tvList) {
            hexText.append(tv.getText());
        }
        return hexText.toString();
    }

    protected void refreshEditView() {
        // Does nothing while no byte exists at currentId.
        if (currentId < lBytes.size()) {
            String hexText = Hex.toString(new byte[]{lBytes.get(currentId).lbyte}).trim();
            tvList.get(currentId).setText(hexText);
            // Yellow marks the selected cell; onClick first turns all cells back to green.
            tvList.get(currentId).setTextColor(Color.YELLOW);
            bitIdTextView.setText("Byte " + currentId);
            bitIdTextView.setTextColor(Color.GREEN);
            // Left-pads to 8 digits: 5 gives "101", which becomes "00000101".
            String binStr = Integer.toBinaryString(lBytes.get(currentId).lbyte & 0xFF);
            while (binStr.length() < 8) {
                binStr = "0" + binStr;
            }
            binEditText.setText(String.format("%s", binStr));
            binEditText.setTextColor(Color.YELLOW);
            hexEditText.setText(hexText);
            hexEditText.setTextColor(Color.YELLOW);
        }
    }

    protected void initLengCodeText() {
        StringBuffer hexText = new StringBuffer();
        // Text is set on every pass, so the view ends with the whole joined string.
        for (TextView tv : tvList) {
            hexText.append(tv.getText());
            lengthCodeText.setText(hexText);
            lengthCodeText.setTextColor(Color.YELLOW);
        }
    }

    public void hideSoftInputKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clears the previous highlight before another cell may be selected.
        for (TextView tv : tvList) {
            tv.setTextColor(Color.GREEN);
        }
        if (v instanceof LinearLayout) {
            currentId = v.getId();
            refreshEditView();
            LByte mByte = lBytes.get(currentId);
            byteView.setData(mByte);
        }
        if (v.getId() == R.id.binary_edittext) {
            final EditText tempEditText = new EditText(getContext());
            tempEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // If any character in an inserted chunk is not 0 or 1, the whole chunk is rejected.
            // Eight digits at most keeps the parsed value within 0..255, so "11111111" gives 255,
            // which casts to byte -1.
            tempEditText.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                            for (int i = start; i < end; i++) {
                                if (src.charAt(i) != '0' && src.charAt(i) != '1') {
                                    return "";
                                }
                            }
                            return null;
                        }
                    },
                    new InputFilter.LengthFilter(8)
            });
            tempEditText.setText(binEditText.getText());
            tempEditText.setSelection(tempEditText.getText().toString().trim().length());
            new AlertDialog.Builder(getContext())
                    .setTitle(bitIdTextView.getText().toString() + "," + getContext().getString(R.string.binary))
                    .setView(tempEditText)
                    .setPositiveButton(getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String input = tempEditText.getText().toString().trim();
                            // Empty input leaves the byte unchanged.
                            if (input.isEmpty()) {
                                return;
                            }
                            lBytes.get(currentId).lbyte = (byte) Integer.parseInt(input, 2);
                            refreshEditView();
                            List<LBit> bits = lBytes.get(currentId).list;
                            // Each field is recomputed from the new byte, so the bit editor
                            // matches the typed value.
                            for (LBit b : bits) {
                                b.value = b.getValueFromByte(b.id, b.len, lBytes.get(currentId).lbyte);
                            }
                            byteView.setData(lBytes.get(currentId));
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (v.getId() == R.id.hex_edittext) {
            final EditText tempEditText = new EditText(getContext());
            tempEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            tempEditText.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                            for (int i = start; i < end; i++) {
                                // Accepts 0-9, a-f and A-F; with two characters at most, "A5"
                                // parses to 165, which casts to byte -91.
                                if (!(src.charAt(i) >= '0' && src.charAt(i) <= '9') && !(src.charAt(i) >= 'a' && src.charAt(i) <= 'f') && !(src.charAt(i) >= 'A' && src.charAt(i) <= 'F')) {
                                    return "";
                                }
                            }
                            return null;
                        }
                    },
                    new InputFilter.LengthFilter(2)
            });
            tempEditText.setText(hexEditText.getText());
            tempEditText.setSelection(tempEditText.getText().toString().trim().length());
            new AlertDialog.Builder(getContext())
                    .setTitle(bitIdTextView.getText().toString() + "," + getContext().getString(R.string.hex))
                    .setView(tempEditText)
                    .setPositiveButton(getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String input = tempEditText.getText().toString().trim();
                            if (input.isEmpty()) {
                                return;
                            }
                            lBytes.get(currentId).lbyte = (byte) Integer.parseInt(input, 16);
                            refreshEditView();
                            List<LBit> bits = lBytes.get(currentId).list;
                            for (LBit b : bits) {
                                b.value = b.getValueFromByte(b.id, b.len, lBytes.get(currentId).lbyte);
                            }
                            byteView.setData(lBytes.get(currentId));
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (v.getId() == R.id.ok_button) {
            // OK reports 1; Esc and onBack report 0.
            if (diagOnClickListener != null) {
                diagOnClickListener.doLenthCodeViewButtonClick(1);
            }
        } else if (v.getId() == R.id.esc_button) {
            if (diagOnClickListener != null) {
                diagOnClickListener.doLenthCodeViewButtonClick(0);
            }
        } else if (v.getId() == R.id.prev_button) {
            // Prev stops at 0 and Next stops at the last index, but both still redraw and resend
            // the current byte.
            if (currentId > 0) {
                currentId--;
            }
            refreshEditView();
            byteView.setData(lBytes.get(currentId));
        }else if (v.getId() == R.id.next_button) {
            if (currentId < lBytes.size() - 1) {
                currentId++;
            }
            refreshEditView();
            byteView.setData(lBytes.get(currentId));
        }
    }

    public void onBack() {
        if (diagOnClickListener != null) {
            diagOnClickListener.doLenthCodeViewButtonClick(0);
        }
    }
}
