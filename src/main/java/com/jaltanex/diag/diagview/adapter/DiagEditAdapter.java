/*
 * Binds editable items as rows of a 1-based number, a label and a text field whose keyboard type,
 * width and starting text come from the item. When a field gains or loses focus while holding
 * non-blank text, the trimmed text is handed to the listener. Row views are inflated once and
 * cached in a holder kept in the view tag. Each bind replaces the field's text, input type and
 * focus handler.
 */
package com.jaltanex.diag.diagview.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltanex.diag.R;
import com.jaltanex.diag.diagview.BaseView;
import com.jaltanex.diag.diagview.model.DiagEditItem;

import java.util.List;

/**
 * Edit列表adapter
 */
public class DiagEditAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiagEditItem> mlist;
    private LayoutInflater mInflater;
    public BaseView.DiagOnClickListener listener;
    /**
     * Input type code 1 selects a number keyboard. Every other code, including the two below,
     * falls into the default plain-text branch.
     */
    private static final int INPUT_NUM = 1;
    private static final int INPUT_HEX = 2;//工程上没用到，具体实现的时候需要加到EditText属性;
    private static final int INPUT_ANY = 3;//工程上没用到，具体实现的时候需要加到EditText属性;

    public DiagEditAdapter(Context context, List<DiagEditItem> mlist) {
        this.mContext = context;
        this.mlist = mlist;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        Hooker hooker;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.diag_edit_item, parent, false);
            hooker = new Hooker();
            hooker.mTextViewId = (TextView) convertView.findViewById(R.id.textViewEditId);
            hooker.mTextViewName = (TextView) convertView.findViewById(R.id.textViewEditName);
            hooker.mEditText = (EditText) convertView.findViewById(R.id.editText1);
            convertView.setTag(hooker);
        } else {
            hooker = (Hooker) convertView.getTag();
        }

        hooker.mTextViewId.setText("" + (i + 1));
        hooker.mTextViewName.setText(mlist.get(i).getText());
        int iInputType;
        switch (mlist.get(i).getInputType()) {
            case INPUT_NUM:
                // Type 1 allows digits, a minus sign and a decimal point.
                iInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            default:
                iInputType = InputType.TYPE_CLASS_TEXT;
        }
        hooker.mEditText.setInputType(iInputType);
        // setMaxEms limits the field's width in ems, not the number of characters that can be
        // typed.
        hooker.mEditText.setMaxEms(mlist.get(i).getMaxlen());
        hooker.mEditText.setText(mlist.get(i).getItemText());
        // A final copy so the anonymous listener can reach this row's field.
        final Hooker focusHooker = hooker;
        // The callback runs both when the field gains focus and when it loses it. It receives only
        // the text, not the row position.
        hooker.mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String editContent = focusHooker.mEditText.getText().toString().trim();
                // Empty or whitespace-only fields are not reported.
                if (!"".equals(editContent) && listener != null) {
                    listener.doSetInputResult(editContent);
                }
            }
                });

        return convertView;
    }

    // 缓存类
    class Hooker {
        public TextView mTextViewId;
        public TextView mTextViewName;
        public EditText mEditText;
    }
}
