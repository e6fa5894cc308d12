/*
 * A VIN entry screen built on the framework's acquire-VIN view. It inflates its own layout into
 * the inherited fields and handles taps on the read button, the OK button and the list icon. Read
 * and OK report 0 and 1 to the inherited diagOnClickListener, but OK only does so when the entered
 * VIN has at least 17 characters; otherwise it plays an error animation on the entry field. VINs
 * passed to addVinItem build a list without duplicates, which is offered in a single-choice
 * dialog; the chosen VIN fills the text field.
 */
package com.welrorel.mbfvag.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.aframework.common.ToastHelper;
import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.diag.diagview.GUIDiagAcquireVin;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.tools.AnimationUtil;

import java.util.ArrayList;

public class MobileGUIDiagAcquireVin extends GUIDiagAcquireVin {
    private View editLayout;
    /**
     * Created in initDialog with a tips title and an OK button that has no listener.
     */
    private MotorcycleDialog motorcycleDialog;
    /**
     * Index into vinList of the last choice tapped in the list dialog; it starts at 0 and is kept
     * between openings of the dialog.
     */
    private int selectItemId = 0;
    private Context context;

    public MobileGUIDiagAcquireVin(Context context, String title) {
        super(context, title);
        this.context = context;
        initActionBar(false, false, false, false, false, false,false);
        // Replaces the inherited vinList with a new empty list, which addVinItem then fills.
        vinList=new ArrayList<>();
    }

    @Override
    protected void initBodyView(Context context) {
        // Fills the inherited fields with views from this layout and makes this view the click
        // handler for the read, OK and list buttons.
        inflate(context, R.layout.acquire_vin, this);
        infoText = (TextView) findViewById(R.id.vin_info);
        editLayout = findViewById(R.id.vin_layout_edit);
        vinEditText = (EditText) findViewById(R.id.vin_edittext);
        vinItemView = (ImageView) findViewById(R.id.show_vin_item);
        vinItemView.setOnClickListener(this);
        readButton = (Button) findViewById(R.id.read_button);
        okButton = (Button) findViewById(R.id.ok_button);
        readButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        initDialog(context);
    }

    private void initDialog(Context context) {
        motorcycleDialog = new MotorcycleDialog(context);
        motorcycleDialog.setTitle(R.string.public_tips);
        motorcycleDialog.setOKButton(R.string.public_ok, null);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.read_button) {
            readVin();
        } else if (i == R.id.ok_button) {
            String vin = getVinText();
            // The length is only a lower bound: a 16-character VIN plays the error animation,
            // while an 18-character one is accepted.
            if (!TextUtils.isEmpty(vin) && vin.length() >= 17) {
                if (diagOnClickListener != null) {
                    // Sends 1 for confirm; readVin sends 0 for read.
                    diagOnClickListener.doVinViewButtonClick(1);
                }
            } else {
                editLayout.startAnimation(AnimationUtil.getErrorAnimation(100, 5));
            }
        } else if (i == R.id.show_vin_item) {
            showVinListDialog(context);
        }
    }

    private void showVinListDialog(Context context) {
        // An empty list shows a no-data toast instead of a dialog.
        if (vinList.isEmpty()) {
            ToastHelper.show(R.string.publicNoData);
        } else {
            String[] itemList = new String[vinList.size()];
            vinList.toArray(itemList);
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.selete_item).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Applies selectItemId, so if nothing new was tapped, the choice made earlier
                    // is used again.
                    setVinText(vinList.get(selectItemId));
                }
            }).setNegativeButton(R.string.cancel,null).setSingleChoiceItems(itemList, selectItemId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Changes on every tap, even when the dialog is then cancelled.
                    selectItemId = which;
                }
            })
                    .create();
            dialog.show();
        }
    }

    private void readVin() {
        if (diagOnClickListener != null) {
            diagOnClickListener.doVinViewButtonClick(0);
        }
    }

    @Override
    public void setVinText(String vinStr) {
        super.setVinText(vinStr);
        DebugLog.d(getClass().getName(),"setVinText: "+vinStr);
    }

    /**
     * Shows each vinList entry as one plain text row, inflating a new row on every call instead of
     * reusing convertView.
     */
    private class VinListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private VinListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return vinList.size();
        }

        @Override
        public Object getItem(int position) {
            return vinList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            textView.setText(vinList.get(position));
            return textView;
        }
    }

    @Override
    public void addVinItem(String vinItm) {
        // Null and empty strings are ignored, and so are duplicates, so each VIN keeps the
        // position where it first arrived.
        if(!TextUtils.isEmpty(vinItm)&&!vinList.contains(vinItm)){
            vinList.add(vinItm);
        }
    }
}
