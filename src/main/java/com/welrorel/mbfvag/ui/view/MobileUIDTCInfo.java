/*
 * Shows a list of diagnostic trouble codes with code, description and state in each row, and
 * passes row taps and button presses to listeners inherited from UIDTCInfo. The constructor
 * installs MyEcuInfoAdapterEx as dtcListAdapter, and infoInit later attaches it to the inflated
 * list and sends each row tap to diagOnClickListener with that row's id. addButton and
 * addSearchButton build the bottom buttons from the same layout and margins. The search button
 * sends the selected row's code together with the "name" argument of DiagFragment.mInstance.
 */
package com.welrorel.mbfvag.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.aframework.ui.DebugLog;
import com.jaltanex.diag.diagview.DiagFragment;
import com.jaltanex.diag.diagview.UIDTCInfo;
import com.welrorel.mbfvag.R;

public class MobileUIDTCInfo extends UIDTCInfo {
    public MobileUIDTCInfo(Context context) {
        super(context);
        initActionBar(false, false, false, false, false, false);
        dtcListAdapter = new MyEcuInfoAdapterEx();
    }

    @Override
    protected boolean supportPartsInfo() {
        // Reports to the base class that parts information is not supported by this view.
        return false;
    }

    @Override
    public void infoInit(String title, boolean bool, String cmd) {
        setTitle(title);
        hasState = bool;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dtc_info, null);
        // The list-level search view is hidden here, and each row's search view is hidden in the
        // adapter.
        view.findViewById(R.id.dtcInfoSearch).setVisibility(GONE);
        dtcListView = view.findViewById(R.id.dtcInfoList);
        dtcListView.setAdapter(dtcListAdapter);
        // Taps are ignored until diagOnClickListener is set; they report the item's id, not its
        // list position.
        dtcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (diagOnClickListener != null)
                    diagOnClickListener.doDtcInfoItemClick(infoList.get(position).id);
            }
        });
        addView(view);
    }

    @Override
    protected Button addButton(int index, boolean enable, String text, LinearLayout buttonContainer) {
        Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.underbutton_item, buttonContainer, false);

        button.setText(text);
        // The plain tag carries the button index for this view's shared onClick. The keyed tag
        // under R.id.enable stores the enabled flag separately, so the two tags do not overwrite
        // each other.
        button.setTag(index);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same margin from diag_tip_text_pading is applied on all four sides, matching
        // addSearchButton.
        int m = getResources().getDimensionPixelSize(R.dimen.diag_tip_text_pading);
        params.setMargins(m, m, m, m);
        buttonContainer.addView(button, params);
        button.setEnabled(enable);
        button.setTag(R.id.enable, enable);
        return button;
    }

    @Override
    protected Button addSearchButton(LinearLayout buttonContainer) {
        Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.underbutton_item, buttonContainer, false);
        button.setText(getResources().getString(R.string.dtc_info_search));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing without dtcIndexClick. Otherwise the tag text is the fragment's
                // "name" argument, a space, and the code of the row returned by getSelect, e.g.
                // "ECU1 P0101". The button itself is then passed on, so the receiver reads that
                // text from its tag.
                if (dtcIndexClick != null) {
                    String name = DiagFragment.mInstance.getArguments().getString("name");
                    ClickTag tag = new ClickTag();
                    tag.info = name + " " + infoList.get(((MyEcuInfoAdapter) dtcListAdapter).getSelect()).code;
                    v.setTag(tag);
                    dtcIndexClick.onClick(v);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int m = getResources().getDimensionPixelSize(R.dimen.diag_tip_text_pading);
        params.setMargins(m, m, m, m);
        buttonContainer.addView(button, params);
        return button;
    }

    protected class MyEcuInfoAdapterEx extends MyEcuInfoAdapter {
        protected MyEcuInfoAdapterEx() {
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dtc_info_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Logs the bound item on every call, including when a recycled view is reused.
            DebugLog.d("DTCInfo getItem", infoList.get(position).toString());

            holder.tvId.setText(infoList.get(position).code);
            holder.tvDesc.setText(infoList.get(position).desc);
            holder.tvState.setText(infoList.get(position).state);
            holder.search.setVisibility(GONE);
            // Even rows are grey and odd rows white, so row 0 is grey and row 1 is white. The
            // colour is set on every bind because recycled views keep whatever colour they were
            // last given.
            convertView.setBackgroundColor(position%2 == 0 ?  0xffcccccc : 0xffffffff);

            return convertView;
        }

        /**
         * Looks up the row's child views once per inflated row and is stored in the row's tag.
         */
        class ViewHolder {
            public TextView tvId;
            public TextView tvDesc;
            public TextView tvState;
            public TextView tvSearch;
            public ImageView imgSearch;
            public View search;

            public ViewHolder(View itemView) {
                tvId = itemView.findViewById(R.id.dtcInfoId);
                tvDesc = itemView.findViewById(R.id.dtcInfoDesc);
                tvState = itemView.findViewById(R.id.dtcInfoState);
                tvSearch = itemView.findViewById(R.id.dtcInfoSearch_txt);
                imgSearch = itemView.findViewById(R.id.dtcInfoSearch_btn);
                search = itemView.findViewById(R.id.dtcInfoSearch);
            }
        }
    }
}
