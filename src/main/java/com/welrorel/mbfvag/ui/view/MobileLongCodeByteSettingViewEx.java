/*
 * Builds an editing panel for one byte of a long coding, one row per LBit field, and writes each
 * edit back into mByte.lbyte before passing the byte to callback. setData is the entry point and
 * rebuilds every child view from mByte; the toggle and checkbox rows call it again after an edit
 * so colours and check states are redrawn. A field's bit.type picks its form: 0 is a tap-to-toggle
 * label, 1 a checkbox, 2 a choice made in a bottom dialog opened by showSelectDialog, and 3 a
 * number field shown as value x times = product. MyPopupListAdapter supplies the rows of that
 * dialog.
 */
package com.welrorel.mbfvag.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.diag.diagview.lengthcoding.ByteSettingView;
import com.jaltanex.diag.diagview.lengthcoding.LBit;
import com.jaltanex.diag.diagview.lengthcoding.LByte;
import com.jaltanex.diag.utils.Hex;
import com.welrorel.mbfvag.R;

import java.util.ArrayList;
import java.util.List;

public class MobileLongCodeByteSettingViewEx extends ByteSettingView {
    public MobileLongCodeByteSettingViewEx(Context context) {
        super(context);
    }

    public MobileLongCodeByteSettingViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobileLongCodeByteSettingViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(LByte lByte) {
        // Every child is removed first, so each call rebuilds the whole panel; with a null byte
        // the panel stays empty.
        removeAllViews();
        mByte = lByte;
        if (mByte != null) {
            TextView tvId = new TextView(getContext());
            tvId.setText("4)");
            tvId.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
            tvId.setTextColor(Color.BLACK);
            addView(tvId);
            for (final LBit bit : mByte.list) {
                //bit ID
                TextView tv1 = new TextView(getContext());
                LinearLayout hlayout = new LinearLayout(getContext());
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
                tv1.setTextColor(Color.BLACK);
                // A one-bit field is labelled by its index; a wider field shows its range, e.g. id
                // 2 and len 3 give "Bit 2-4".
                if (bit.len == 1) {
                    tv1.setText("Bit " + bit.id);
                } else {
                    tv1.setText("Bit " + bit.id + "-" + (bit.id + bit.len - 1));
                }
                hlayout.setPadding(10, 3, 10, 3);
                hlayout.setOrientation(LinearLayout.HORIZONTAL);
                // Toggle rows get the least right padding; other kinds pad single bits (30) more
                // than ranges (25).
                if (bit.type == 0) {
                    tv1.setPadding(1, 1, 8, 1);
                } else {
                    if (bit.len > 1) {
                        tv1.setPadding(1, 1, 25, 1);
                    } else {
                        tv1.setPadding(1, 1, 30, 1);
                    }
                }
                hlayout.addView(tv1);
                if (bit.type == 0) {
                    // bit GroupView
                    TextView tv2 = new TextView(getContext());
                    tv2.setText("" + bit.text);
                    tv2.setPadding(30, 1, 10, 1);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
                    tv2.setTag(bit);
                    // The colour is the on/off indicator of a toggle row: blue when the value is
                    // nonzero, black when it is 0.
                    if (bit.value == 0) {
                        tv2.setTextColor(Color.BLACK);
                    } else {
                        tv2.setTextColor(Color.BLUE);
                    }

                    tv2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // toggle group status
                            LBit bit1 = (LBit) v.getTag();
                            // Flips the field between 0 and 1; any starting value other than 0
                            // becomes 0.
                            bit1.value = bit1.value == 0 ? 1 : 0;
                            // Copies the new value into bit id and leaves the other bits alone:
                            // the inner XOR is nonzero only where lbyte and the shifted value
                            // differ, and the mask keeps just bit id. E.g. lbyte 0x05, id 1, value
                            // 1: (0x05 ^ 0x02) & 0x02 = 0x02, and 0x05 ^ 0x02 = 0x07.
                            mByte.lbyte = (byte) ((((int) mByte.lbyte) ^ ((mByte.lbyte ^ (bit1.value << bit1.id)) & (1 << bit1.id))));
                            // The rebuild redraws the label in its new colour before the callback
                            // receives the updated byte.
                            setData(mByte);
                            if (callback != null) {
                                callback.setByteData(mByte);
                            }
                        }
                    });
                    hlayout.addView(tv2);
                } else if (bit.type == 1) {
                    // bit CheckBox
                    CheckBox ck = new CheckBox(getContext());
                    ck.setTag(bit);
                    // Only a value of exactly 1 shows as checked. setChecked runs before the
                    // listener is attached, so building the row does not fire onCheckedChanged and
                    // trigger another setData.
                    ck.setChecked(bit.value == 1);
                    ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            LBit bit = (LBit) buttonView.getTag();
                            if (isChecked) {
                                bit.value = 1;
                            } else {
                                bit.value = 0;
                            }
                            // Clears bit id, then XORs the new value into that position. E.g.
                            // lbyte 0x07, id 1, unchecked: 0x07 ^ 0x02 = 0x05, and XOR with 0
                            // keeps 0x05.
                            mByte.lbyte = (byte) (((mByte.lbyte ^ ((1 << bit.id) & mByte.lbyte)) ^ (bit.value << bit.id)));
                            setData(mByte);
                            if (callback != null) {
                                callback.setByteData(mByte);
                            }
                        }
                    });
                    TextView tx2 = new TextView(getContext());
                    tx2.setText("" + bit.text);
                    tx2.setTextColor(Color.BLACK);
                    tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
                    hlayout.addView(ck);
                    hlayout.addView(tx2);

                } else if (bit.type == 2) {
                    final List<String> list = new ArrayList<>();
                    // Options are separated by '$' in bit.text, and each is trimmed before being
                    // stored.
                    String[] str = bit.text.split("\\$");
                    for (String s : str) {
                        list.add(s.trim());
                    }
                    // The current value is shifted back to its bit position, cast to a byte, which
                    // keeps only the low 8 bits, and rendered with Hex.toString. The first option
                    // whose text starts with that rendering is shown; if none matches, the first
                    // option is shown.
                    String query = Hex.toString(new byte[]{(byte) (bit.value << bit.id)}).trim();

                    int pos = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).startsWith(query)) {
                            pos = i;
                            break;
                        }

                    }

                    final TextView tv2 = new TextView(getContext());
                    tv2.setText(list.get(pos));
                    tv2.setTextColor(Color.BLACK);
                    tv2.setTag(bit);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));
                    tv2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectDialog(list, tv2);
                        }
                    });
                    hlayout.addView(tv2);
                } else if (bit.type == 3) {
                    TextView tx2 = new TextView(getContext());
                    tx2.setText("" + bit.text);
                    tx2.setTextColor(Color.BLACK);
                    tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));

                    final EditText et3 = new EditText(getContext());
                    et3.setEnabled(false);
                    // Read-only product of the field value and its multiplier, kept up to date by
                    // the et1 watcher.
                    et3.setText("" + bit.value * bit.times);

                    final EditText et1 = new EditText(getContext());
                    et1.setTag(bit);
                    et1.setText(bit.value + "");
                    et1.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            LBit bit = (LBit) et1.getTag();
                            String x1 = s.toString().trim();
                            // An emptied field is ignored, so the stored value keeps its last
                            // setting while the user retypes.
                            if (x1.length() == 0) {
                                return;
                            }
                            if (ByteSettingView.isNumeric(x1)) {
                                int values;
                                try {
                                    // A numeric string too large for an int becomes
                                    // Integer.MAX_VALUE, so it is caught by the clamp below.
                                    values = Integer.parseInt(x1);
                                } catch (NumberFormatException e) {
                                    values = Integer.MAX_VALUE;
                                }
                                // A field of len bits holds 0 to 2^len - 1. With len 3 the limit
                                // is 7, so typing 9 replaces the text with "7"; that setText fires
                                // onTextChanged again, which stores 7 through the else branch, and
                                // the cursor is then moved to the end.
                                if (values >= (1 << bit.len)) {
                                    et1.setText("" + ((1 << bit.len) - 1));
                                    et1.setSelection(et1.getText().length());
                                    return;
                                }
                                else{
                                    bit.value = values;
                                    // Only et3 is refreshed here rather than calling setData, so
                                    // the EditText being typed into is not removed and rebuilt.
                                    mByte.lbyte = setToByte(bit.id, bit.len, bit.value, mByte.lbyte);
                                    et3.setText("" + bit.value * bit.times);
                                    if (callback != null) {
                                        callback.setByteData(mByte);
                                    }

                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    TextView tx4 = new TextView(getContext());
                    tx4.setText("x");
                    tx4.setTextColor(Color.BLACK);
                    tx4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));

                    EditText et2 = new EditText(getContext());
                    et2.setText("" + bit.times);
                    et2.setEnabled(false);

                    TextView tx3 = new TextView(getContext());
                    tx3.setText("=");
                    tx3.setTextColor(Color.BLACK);
                    tx3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.diag_content_text_size));


                    // The row reads: label, editable value, "x", read-only multiplier, "=",
                    // product; e.g. value 5 with times 3 shows 15.
                    hlayout.addView(tx2);
                    hlayout.addView(et1);
                    hlayout.addView(tx4);
                    hlayout.addView(et2);
                    hlayout.addView(tx3);
                    hlayout.addView(et3);
                }
                // A row of any other type still gets its bit label.
                addView(hlayout);
            }
            invalidate();
        }
    }

    /**
     * Opens a dialog at the bottom of the screen, as wide as the display, listing dataList.
     * Picking an entry updates tv2 and the LBit in its tag, then closes the dialog; Cancel only
     * closes it.
     */
    private void showSelectDialog(final List<String> dataList, final TextView tv2) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.layout_long_code_dialog, null, false);
        final Dialog dialog = new Dialog(getContext(), R.style.DefaultDialog);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = getResources().getDisplayMetrics().widthPixels;
        attributes.gravity = Gravity.BOTTOM;

        ListView listView = contentView.findViewById(R.id.layout_long_code_popup_list);
        TextView cancel = contentView.findViewById(R.id.layout_long_code_popup_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(new MyPopupListAdapter(dataList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String val = dataList.get(position);
                // The label changes before parsing, so if parsing fails it shows the new text
                // while the bit value and the byte stay unchanged and the dialog remains open.
                tv2.setText(val);
                byte selectedByte = 0;
                try {
                    // The first two characters of the trimmed option go to Hex.parseByte; an
                    // option shorter than two characters makes substring throw, and that exception
                    // is caught here as well.
                    selectedByte = Hex.parseByte(val.trim().substring(0, 2));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;

                }
                LBit bit1 = (LBit) tv2.getTag();
                // Masking with 0xFF stops bytes of 0x80 and above from sign-extending before the
                // shift; e.g. 0xA0 with id 5 gives a value of 5.
                bit1.value = ((selectedByte & 0xFF) >> bit1.id);
                // tv2 already shows the choice, so no setData rebuild is done before the callback
                // is notified.
                mByte.lbyte = setToByte(bit1.id, bit1.len, bit1.value, mByte.lbyte);
                if (callback != null) {
                    callback.setByteData(mByte);
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Serves the option strings to the dialog's list. Each row keeps its TextView in the view tag,
     * so recycled rows skip findViewById.
     */
    private class MyPopupListAdapter extends BaseAdapter {
        private List<String> dataList;
        private LayoutInflater inflater;


        public MyPopupListAdapter(List<String> dataList) {
            this.dataList = dataList;
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_long_code_popup_list_item, parent, false);
                tv = convertView.findViewById(R.id.layout_long_code_popup_list_item_tv);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            String s = dataList.get(position);
            tv.setText(s);
            return convertView;
        }
    }
}
